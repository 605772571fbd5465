// Stand-in for the app's backend (which can't be had here): accounts and sessions (login, new-device
// check, register, SMS codes, login passwords), app version and config pages, balance and points,
// plates, identity upload and the device log upload.
package server;

import java.util.List;
import java.util.Map;

final class ApiAccount {
    static final String WWW = "http://www.parking.example";

    private ApiAccount() {
    }

    static void register() {
        StandInServer.on("login", ApiAccount::login);
        StandInServer.on("updatemobilecode", ApiAccount::updateMobileCode);
        StandInServer.on("checkmemberno", ApiAccount::checkMemberNo);
        StandInServer.on("getsafecode", ApiAccount::getSafeCode);
        StandInServer.on("checksafecode", ApiAccount::checkSafeCode);
        StandInServer.on("register", ApiAccount::registerUser);
        StandInServer.on("resetloginpwd", ApiAccount::resetLoginPwd);
        StandInServer.on("updateloginpwd", ApiAccount::updateLoginPwd);
        StandInServer.on("getappversion", ApiAccount::appVersion);
        StandInServer.on("getconfigurl", r -> Reply.ok(J.o("parkrule", WWW + "/App/parkrule.html", "help",
                WWW + "/App/help.html", "aboutus", WWW + "/App/aboutus.html", "parknews", WWW
                        + "/Information/ParkInfromation.aspx?method=getparkinfor", "serveraddress", "https://app.parking.example:6699/")));
        StandInServer.on("gethfivepageurl", r -> Reply.ok(J.o("PageUrl", WWW + "/App/h5/" + r.p("pagetype") + ".html")));
        StandInServer.on("balanceinquiry", r -> withUser(r, u -> Reply.ok(J.o("price", J.money(u.balance)))));
        StandInServer.on("getuserpoints", r -> withUser(r, u -> Reply.ok(J.o("Points", String.valueOf(u.points)))));
        StandInServer.on("getbindplate", r -> withUser(r, u -> Reply.ok(J.o("items", plates(u)))));
        StandInServer.on("bindplatenumber", ApiAccount::bindPlate);
        StandInServer.on("unbindplatenumber", ApiAccount::unbindPlate);
        StandInServer.on("identifycheck", ApiAccount::identifyCheck);
        StandInServer.on("updatemebcer", ApiAccount::uploadIdentity);
        StandInServer.on("addapplog", ApiAccount::appLog);
    }

    interface UserHandler {
        Reply run(Store.User u) throws Exception;
    }

    static Reply withUser(Req r, UserHandler h) throws Exception {
        Store.User u = r.user();
        return u == null ? Reply.fail("no_user", "用户不存在") : h.run(u);
    }

    static Map<String, Object> loginData(Store.User u, String sid) {
        return J.o("SID", sid, "ParkId", u.id, "LoginName", u.phone, "OveragePrice", J.money(u.balance),
                "UserType", 1, "UserSex", true, "SystemTime", Store.dash(Store.now()));
    }

    /** Phone + password MD5; a phone model other than the account's usual one needs an SMS check first. */
    static Reply login(Req r) {
        Store.User u = Store.byPhone(r.p("mobileno"));
        Map<String, Object> time = J.o("SystemTime", Store.dash(Store.now()));
        if (u == null) {
            return Reply.fail("no_user", "该手机号码尚未注册", time);
        }
        if (!Store.pwMatches(u.pwdMd5, r.p("pwd"))) {
            return Reply.fail("pwd_error", "手机号码或密码错误", time);
        }
        String model = r.p("phonetype");
        if (!model.isEmpty()) {
            if (u.device.isEmpty()) {
                u.device = model;
            } else if (!u.device.equals(model)) {
                u.pendingDevice = model;
                return Reply.fail("device_change", "登录设备与常用设备不匹配,请验证手机号码", loginData(u, null));
            }
        }
        return Reply.ok("登录成功", loginData(u, Store.newSession(u)));
    }

    /** Confirms a login from a new device with the Change_Mobile code; the device becomes the usual one. */
    static Reply updateMobileCode(Req r) {
        Store.User u = r.user();
        if (u == null) {
            return Reply.fail("no_user", "用户不存在");
        }
        String err = Store.checkSms(r.p("safeno"), r.p("safecode"), u.phone);
        if (err != null) {
            return Reply.fail(err);
        }
        if (u.pendingDevice != null) {
            u.device = u.pendingDevice;
            u.pendingDevice = null;
        }
        return Reply.ok("验证成功", loginData(u, Store.newSession(u)));
    }

    static Reply checkMemberNo(Req r) {
        if (Store.byPhone(r.p("mobileno")) != null) {
            return Reply.fail("registered", "该手机号码已被注册", J.o());
        }
        return Reply.ok("该手机号码可以注册", J.o());
    }

    /** A new 6-digit code per phone and message type; the reply carries it, as the app reads it. */
    static Reply getSafeCode(Req r) {
        String phone = r.p("mobileno");
        String type = r.p("msgtype");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("手机号码格式不正确");
        }
        boolean known = Store.byPhone(phone) != null;
        if ("Find_LoginPWD".equals(type) && !known) {
            return Reply.fail("no_user", "该手机号码尚未注册");
        }
        if ("Login_CheckCode".equals(type) && known) {
            return Reply.fail("registered", "该手机号码已被注册");
        }
        Store.Sms s = Store.newSms(phone, type);
        return Reply.ok("验证码已发送", J.o("safeno", s.safeno, "safecode", s.code));
    }

    static Reply checkSafeCode(Req r) {
        String err = Store.checkSms(r.p("safeno"), r.p("safecode"), null);
        if (err != null) {
            return Reply.fail("code_error", err, J.o());
        }
        return Reply.ok("验证成功", J.o("safeno", r.p("safeno"), "safecode", r.p("safecode")));
    }

    /** With an SMS code (loginpwd MD5), or the older way with a pay password instead. */
    static Reply registerUser(Req r) {
        String phone = r.p("mobileno");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("手机号码格式不正确");
        }
        if (Store.byPhone(phone) != null) {
            return Reply.fail("registered", "该手机号码已被注册");
        }
        if (!r.has("loginpwd")) {
            return Reply.fail("请设置登录密码");
        }
        if (r.has("safeno") || r.has("safecode") || !r.has("paypwd")) {
            String err = Store.checkSms(r.p("safeno"), r.p("safecode"), phone);
            if (err != null) {
                return Reply.fail(err);
            }
        }
        Store.User u = new Store.User();
        u.id = String.valueOf(Store.seed.nextUserId++);
        u.phone = phone;
        u.pwdMd5 = Store.pwMd5(r.p("loginpwd"));
        u.payMd5 = r.has("paypwd") ? Store.pwMd5(r.p("paypwd")) : null;
        u.regTime = Store.now();
        Store.users.put(u.id, u);
        return Reply.ok("注册成功", J.o("ParkUserId", u.id, "UserStatus", "1", "MobileNumber", phone, "LoginPwd", u.pwdMd5,
                "SystemTime", Store.dash(Store.now()), "SID", Store.newSession(u)));
    }

    static Reply resetLoginPwd(Req r) {
        Store.User u = Store.byPhone(r.p("mobileno"));
        if (u == null) {
            return Reply.fail("no_user", "该手机号码尚未注册");
        }
        String err = Store.checkSms(r.p("safeno"), r.p("safecode"), u.phone);
        if (err != null) {
            return Reply.fail(err);
        }
        if (!r.has("loginpwd")) {
            return Reply.fail("请输入新密码");
        }
        u.pwdMd5 = Store.pwMd5(r.p("loginpwd"));
        return Reply.ok("密码重置成功", J.o());
    }

    static Reply updateLoginPwd(Req r) throws Exception {
        return withUser(r, u -> {
            if (!Store.pwMatches(u.pwdMd5, r.p("oldpwd"))) {
                return Reply.fail("pwd_error", "原登录密码不正确", J.o());
            }
            if (!r.has("newpwd")) {
                return Reply.fail("请输入新密码");
            }
            u.pwdMd5 = Store.pwMd5(r.p("newpwd"));
            return Reply.ok("登录密码修改成功", J.o());
        });
    }

    /** flag 0 up to date, 1 newer version, 2 forced (below the minimum version code). */
    static Reply appVersion(Req r) {
        Store.Version v = Store.seed.version;
        int code = (int) r.num("versioncode", 0);
        int flag = code < v.minCode ? 2 : code < v.code ? 1 : 0;
        return Reply.ok(flag == 0 ? "已是最新版本" : "发现新版本", J.o("flag", flag,
                "version_msg", flag == 0 ? "已更新到最新版本！" : "发现新版本" + v.name + "\n" + v.msg,
                "download_url", WWW + v.apk, "versionname", v.name, "versioncode", String.valueOf(v.code)));
    }

    static String typeName(String type) {
        return "2".equals(type) ? "大型车" : "1".equals(type) ? "小型车" : "未绑定";
    }

    static List<Object> plates(Store.User u) {
        List<Object> list = J.list();
        for (Store.Plate p : u.plates) {
            list.add(J.o("ParkUserId", u.id, "PlateNumber", p.plate, "VehicleType", p.type, "VehicleTypeName", typeName(p.type)));
        }
        return list;
    }

    static Store.Plate plate(Store.User u, String plate) {
        for (Store.Plate p : u.plates) {
            if (p.plate.equalsIgnoreCase(plate)) {
                return p;
            }
        }
        return null;
    }

    static boolean boundElsewhere(String plate, Store.User me) {
        for (Store.User u : Store.users.values()) {
            if (u != me && plate(u, plate) != null) {
                return true;
            }
        }
        return false;
    }

    /** Binds a plate, or with oldplatenumber changes it (the same plate: changes its vehicle type). */
    static Reply bindPlate(Req r) throws Exception {
        return withUser(r, u -> {
            String plate = r.p("platenumber").toUpperCase();
            String old = r.p("oldplatenumber").toUpperCase();
            String type = r.has("vehicletype") ? r.p("vehicletype") : "1";
            if (!plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
                return Reply.fail("车牌号码格式不正确");
            }
            if (!old.isEmpty()) {
                Store.Plate p = plate(u, old);
                if (p == null) {
                    return Reply.fail("原车牌未绑定");
                }
                if (!old.equals(plate) && (plate(u, plate) != null || boundElsewhere(plate, u))) {
                    return Reply.fail("该车牌已被绑定");
                }
                p.plate = plate;
                p.type = type;
                return Reply.ok("修改成功", J.o());
            }
            if (plate(u, plate) != null) {
                return Reply.fail("该车牌已绑定");
            }
            if (boundElsewhere(plate, u)) {
                return Reply.fail("该车牌已被其他账户绑定");
            }
            if (u.plates.size() >= 3) {
                return Reply.fail("最多可绑定3个车牌");
            }
            u.plates.add(new Store.Plate(plate, type));
            return Reply.ok("绑定成功", J.o());
        });
    }

    static Reply unbindPlate(Req r) throws Exception {
        return withUser(r, u -> {
            Store.Plate p = plate(u, r.p("platenumber"));
            if (p == null) {
                return Reply.fail("该车牌未绑定");
            }
            u.plates.remove(p);
            return Reply.ok("解绑成功", J.o());
        });
    }

    /** Review state moves on with time: 1 first review, 2 second review (after 10 min), 3 passed (after 20 min). */
    static Map<String, Object> identity(Store.Identity id) {
        long mins = (Store.now() - id.time) / Store.MINUTE;
        String status = mins < 10 ? "1" : mins < 20 ? "2" : "3";
        String content = mins < 10 ? "资料已提交，等待初审" : mins < 20 ? "初审已通过，等待复审" : "审核通过";
        String card = id.idCard.length() > 7 ? id.idCard.substring(0, 3) + "***********" + id.idCard.substring(id.idCard.length() - 4) : id.idCard;
        return J.o("UserName", id.name, "IdCard", card, "PlateNumber", id.plate, "VerifyStatus", status, "VerifyContent", content);
    }

    static Reply identifyCheck(Req r) throws Exception {
        return withUser(r, u -> u.identity == null ? Reply.fail("cer_parameter", "您还未进行实名认证", J.o())
                : Reply.ok(identity(u.identity)));
    }

    /** Multipart POST: name, ID number (Base64), plate (the app appends file digests to it) and the photos. */
    static Reply uploadIdentity(Req r) throws Exception {
        return withUser(r, u -> {
            String idCard = Store.b64text(r.p("idcard"));
            String plate = r.p("platenumber").replaceAll("([0-9a-f]{32})+$", "");
            if (r.p("username").isEmpty()) {
                return Reply.fail("请输入姓名");
            }
            if (idCard == null || !idCard.matches("\\d{15}|\\d{17}[0-9Xx]")) {
                return Reply.fail("身份证号码不正确");
            }
            if (!r.parts.containsKey("idCardScanFilePath") || !r.parts.containsKey("idCardScanAntiFilePath")) {
                return Reply.fail("请上传身份证正反面照片");
            }
            Store.Identity id = new Store.Identity();
            id.name = r.p("username");
            id.idCard = idCard;
            id.plate = plate;
            id.time = Store.now();
            for (Map.Entry<String, byte[]> e : r.parts.entrySet()) {
                id.parts.put(e.getKey(), e.getValue().length);
            }
            u.identity = id;
            return Reply.ok("资料提交成功，请等待审核", identity(id));
        });
    }

    static Reply appLog(Req r) {
        byte[] file = r.parts.get("Filedata");
        Store.appLogs.add(J.o("phonetype", r.p("phonetype"), "phonesystem", r.p("phonesystem"), "version", r.p("version"),
                "bytes", file == null ? 0 : file.length, "time", Store.dash(Store.now())));
        return Reply.ok("上传成功", J.o());
    }
}
