// Stand-in for the app's backend (which can't be had here): the wallet: recharge limits, pay password
// (set, change, check with remaining tries and lock at 10, reset by SMS), bank cards (quick-pay
// contract, CCB card), recharges (card ones raise the balance; third-party ones stay unpaid, as the
// payment stand-ins answer), bills and their details, withdrawals.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Maps each wallet action name to a handler with StandInServer.on, and the handlers that need a
 * logged-in user do their work inside ApiAccount.withUser, reading and changing the users, cards,
 * recharges, bills and transfers kept in Store's static state. Two-step flows need their calls in
 * order: queryPayPwd sends the code that resetPayPwd checks, contract without verifycode sends the
 * code that the same call with verifycode checks, and checkMobileAndBank sends the code that
 * bindBank checks. A user's cards are told apart by kind, "quick" or "ccb", and card() returns the
 * first card of that kind in list order. credit() raises the balance and records a type "1" bill,
 * while transfer() lowers the balance and records a type "7" bill.
 */
final class ApiWallet {

    private ApiWallet() {
    }

    static void register() {
        StandInServer.on("getrechargelimit", r -> Reply.ok(J.o("SingleMinPrice", J.money(Store.seed.limits.min),
                "SingleMaxPrice", J.money(Store.seed.limits.max), "TotalMaxPrice", J.money(Store.seed.limits.total),
                "IsRecharge", true, "RechargeTip", Store.seed.limits.tip)));
        StandInServer.on("haspaypwdandbank", ApiWallet::hasPayPwdAndBank);
        StandInServer.on("updatepaypwd", ApiWallet::updatePayPwd);
        StandInServer.on("checkpaypwd", r -> ApiAccount.withUser(r, u -> {
            Reply bad = Store.payCheck(u, r.p("paypwd"));
            return bad != null ? bad : Reply.ok("支付密码正确", J.o());
        }));
        StandInServer.on("querypaypwd", ApiWallet::queryPayPwd);
        StandInServer.on("resetpaypwd", ApiWallet::resetPayPwd);
        StandInServer.on("getbanktypelist", r -> Reply.ok(J.o("items", Store.seed.banks, "credit", Store.seed.creditBanks)));
        StandInServer.on("contract", ApiWallet::contract);
        StandInServer.on("bankcardbinding", ApiWallet::bankCardBinding);
        StandInServer.on("checkmobileandbank", ApiWallet::checkMobileAndBank);
        StandInServer.on("bindbank", ApiWallet::bindBank);
        StandInServer.on("memberpurse", ApiWallet::memberPurse);
        StandInServer.on("contractcancel", ApiWallet::contractCancel);
        StandInServer.on("payrecharge", ApiWallet::payRecharge);
        StandInServer.on("getrecharge", ApiWallet::getRecharge);
        StandInServer.on("recharge", ApiWallet::ccbRecharge);
        StandInServer.on("getbilldetailslist", ApiWallet::billList);
        StandInServer.on("queryfeedetail", ApiWallet::feeDetail);
        StandInServer.on("newsaveusertransfer", ApiWallet::transfer);
        StandInServer.on("transferhistorylist", ApiWallet::transferHistory);
    }

    /** A card number as sent: plain digits, or FormatUtils' Base64 of them. */
    static String cardNo(String sent) {
        String s = sent.replace(" ", "");
        if (s.matches("\\d+")) {
            return s;
        }
        String plain = Store.b64text(s);
        return plain != null ? plain.replace(" ", "") : s;
    }

    static Store.Card card(Store.User u, String kind) {
        for (Store.Card c : u.cards) {
            if (kind == null || kind.equals(c.kind)) {
                return c;
            }
        }
        return null;
    }

    static String bankName(String code) {
        for (Store.Bank b : Store.seed.banks) {
            if (b.bank_code.equals(code)) {
                return b.bank_name;
            }
        }
        return "银行卡";
    }

    /** PayPwd "1" when set; BankCard: the bound card of banktype ("01" the CCB card, else a quick-pay card). */
    static Reply hasPayPwdAndBank(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            Store.Card c = card(u, "01".equals(r.p("banktype")) ? "ccb" : "quick");
            return Reply.ok(J.o("PayPwd", u.payMd5 == null ? "" : "1", "BankCard", c == null ? "" : c.no, "IsBindBank", c == null ? "0" : "1",
                    "BankPhone", c == null ? "" : c.phone, "bankName", c == null ? "" : c.bankName, "Binding", c == null ? "no" : "yes",
                    "cardno", c == null ? "" : c.no, "wapRechargeType", "5"));
        });
    }

    /** Sets the pay password (oldpwd empty, none set yet) or changes it (old one checked, tries counted). */
    static Reply updatePayPwd(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            String newPwd = r.p("newpwd");
            String plain = Store.b64text(newPwd);
            if (newPwd.isEmpty() || (plain != null && !plain.matches("\\d{6}"))) {
                return Reply.fail("支付密码须为6位数字");
            }
            if (u.payMd5 != null) {
                if (!r.has("oldpwd")) {
                    return Reply.fail("已设置支付密码，请输入原支付密码");
                }
                Reply bad = Store.payCheck(u, r.p("oldpwd"));
                if (bad != null) {
                    return bad.msg.startsWith("支付密码不正确") ? Reply.fail(bad.code, "原支付密码不正确", bad.data) : bad;
                }
            }
            boolean first = u.payMd5 == null;
            u.payMd5 = Store.pwMd5(newPwd);
            u.payErrors = 0;
            return Reply.ok(first ? "支付密码设置成功" : "支付密码修改成功", J.o());
        });
    }

    /** Sends the code to reset the pay password; bankno, when given, must be the bound card. */
    static Reply queryPayPwd(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            if (u.payMd5 == null) {
                return Reply.fail("您还未设置支付密码");
            }
            if (r.has("bankno")) {
                boolean mine = false;
                for (Store.Card c : u.cards) {
                    mine |= c.no.equals(cardNo(r.p("bankno")));
                }
                if (!mine) {
                    return Reply.fail("银行卡号与绑定的银行卡不一致");
                }
            }
            Store.Sms s = Store.newSms(u.phone, "Find_PayPWD");
            return Reply.ok("验证码已发送", J.o("chekcode", s.code, "safeno", s.safeno));
        });
    }

    static Reply resetPayPwd(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            String err = Store.checkSms(r.p("safeno"), r.p("safecode"), u.phone);
            if (err != null) {
                return Reply.fail(err);
            }
            if (!r.has("paypwd")) {
                return Reply.fail("请输入新支付密码");
            }
            u.payMd5 = Store.pwMd5(r.p("paypwd"));
            u.payErrors = 0;
            return Reply.ok("支付密码重置成功", J.o());
        });
    }

    /** Quick-pay card contract in two steps: without verifycode an SMS goes to mobileno; with it the card is bound. */
    static Reply contract(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            String no = cardNo(r.p("cardno"));
            String phone = r.p("mobileno").replace(" ", "");
            if (!no.matches("\\d{12,19}")) {
                return Reply.fail("银行卡号不正确");
            }
            if (!phone.matches("1\\d{10}")) {
                return Reply.fail("手机号码格式不正确");
            }
            if (!r.has("verifycode")) {
                Store.Sms s = Store.newSms(phone, "Bank_Bind");
                return Reply.ok("验证码已发送", J.o("safeno", s.safeno, "safecode", s.code));
            }
            String err = Store.checkSms("", r.p("verifycode"), phone);
            if (err != null) {
                return Reply.fail(err);
            }
            for (Store.Card c : u.cards) {
                if (c.no.equals(no)) {
                    return Reply.fail("该银行卡已绑定");
                }
            }
            Store.Card c = new Store.Card();
            c.no = no;
            c.bankCode = r.p("banktype");
            c.bankName = bankName(c.bankCode);
            c.phone = phone;
            c.holder = r.p("cardholder");
            c.kind = "quick";
            c.cardType = r.p("cardtype");
            u.cards.add(c);
            return Reply.ok("银行卡绑定成功", J.o("resultstatus", "1"));
        });
    }

    static Reply bankCardBinding(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            Store.Card c = card(u, "quick");
            return Reply.ok(J.o("Binding", c == null ? "no" : "yes", "wapRechargeType", "5", "cardno", c == null ? "" : c.no,
                    "bankName", c == null ? "" : c.bankName, "BankCard", c == null ? "" : c.no));
        });
    }

    /** CCB card binding, step one: the code goes to the phone given for the card. */
    static Reply checkMobileAndBank(Req r) {
        String phone = r.p("mobileno").replace(" ", "");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("手机号码格式不正确");
        }
        if (!cardNo(r.p("bankcode")).matches("\\d{12,19}")) {
            return Reply.fail("银行卡号不正确");
        }
        Store.Sms s = Store.newSms(phone, "Bank_Bind");
        return Reply.ok("验证码已发送", J.o("safeno", s.safeno, "safecode", s.code));
    }

    static Reply bindBank(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            String phone = r.p("bankphone").replace(" ", "");
            String err = Store.checkSms(r.p("safeno"), r.p("safecode"), phone);
            if (err != null) {
                return Reply.fail(err);
            }
            String no = cardNo(r.p("bankcard"));
            Store.Card old = card(u, "ccb");
            if (old != null) {
                u.cards.remove(old);
            }
            Store.Card c = new Store.Card();
            c.no = no;
            c.bankCode = r.has("banktype") ? r.p("banktype") : "01";
            c.bankName = bankName(c.bankCode);
            c.phone = phone;
            c.holder = "";
            c.kind = "ccb";
            c.cardType = "0";
            u.cards.add(c);
            return Reply.ok("银行卡绑定成功", J.o());
        });
    }

    static Reply memberPurse(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            List<Object> items = J.list();
            for (Store.Card c : u.cards) {
                items.add(J.o("BankType", c.bankCode, "CardNo", Store.mask(c.no), "BankCard", c.no, "OveragePrice", J.money(u.balance),
                        "bank_name", c.bankName));
            }
            if (items.isEmpty()) {
                items.add(J.o("BankType", "", "CardNo", "", "BankCard", "", "OveragePrice", J.money(u.balance), "bank_name", ""));
            }
            return Reply.ok(J.o("OveragePrice", J.money(u.balance), "items", items));
        });
    }

    static Reply contractCancel(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            String no = cardNo(r.p("bankcard"));
            for (Store.Card c : new ArrayList<>(u.cards)) {
                if (c.no.equals(no)) {
                    u.cards.remove(c);
                    return Reply.ok("解绑成功", J.o("OveragePrice", J.money(u.balance), "items", J.list()));
                }
            }
            return Reply.fail("该银行卡未绑定");
        });
    }

    static Store.Recharge newRecharge(Store.User u, double amount, String type, String channel) {
        Store.Recharge c = new Store.Recharge();
        c.no = Store.nextCode("CZ");
        c.userId = u.id;
        c.amount = Store.round2(amount);
        c.type = type;
        c.channel = channel;
        c.time = Store.now();
        Store.recharges.add(c);
        return c;
    }

    static void credit(Store.User u, Store.Recharge c) {
        c.paid = true;
        u.balance = Store.round2(u.balance + c.amount);
        Store.bill(u, "1", true, c.amount, c.no, c.channel);
    }

    /**
     * With paypwd: a recharge from the bound quick-pay card, paid at once. Without: an order for a payment
     * app (type 6 Alipay, 3 WeChat, 11 BOC web, else a pay number), which stays unpaid until paid there.
     */
    static Reply payRecharge(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            double amount = r.num("price", 0);
            String err = Store.checkLimits(u, amount);
            if (err != null) {
                return Reply.fail(err);
            }
            String type = r.p("type");
            if (r.has("paypwd")) {
                Store.Card c = card(u, "quick");
                if (c == null || (r.has("cardno") && !c.no.equals(cardNo(r.p("cardno"))))) {
                    return Reply.fail("no_card", "请先绑定银行卡", J.o());
                }
                Reply bad = Store.payCheck(u, r.p("paypwd"));
                if (bad != null) {
                    return bad;
                }
                Store.Recharge rc = newRecharge(u, amount, type, "2");
                credit(u, rc);
                return Reply.ok("充值成功", J.o("payno", rc.no, "rechargeno", rc.no, "redirecturl", "", "token", ""));
            }
            Store.Recharge rc = newRecharge(u, amount, type, "2");
            String fee = J.money(amount);
            if ("6".equals(type)) {
                String info = "partner=\"stand-in\"&out_trade_no=\"" + rc.no + "\"&subject=\"账户充值\"&total_fee=\"" + fee + "\"";
                return Reply.ok(J.o("orderinfo", rc.no, "credential", J.o("orderinfo", StandInServer.encode(info))));
            }
            if ("3".equals(type)) {
                return Reply.ok(J.o("channel", "wx", "orderinfo", rc.no, "credential", J.o("appid", "wxstandin", "partnerid", "1900000000",
                        "noncestr", Store.digits(16), "prepayid", "wx" + rc.no, "wx_sign", Reply.md5(rc.no), "timestamp",
                        String.valueOf(Store.now() / 1000))));
            }
            if ("11".equals(type)) {
                return Reply.ok(J.o("orderinfo", rc.no, "boc_redirecturl", StandInServer.encode(ApiAccount.WWW + "/Pay/Boc?rechargeno=" + rc.no
                        + "&amount=" + fee)));
            }
            return Reply.ok(J.o("payno", rc.no, "rechargeno", rc.no, "redirecturl", "", "token", ""));
        });
    }

    static Reply getRecharge(Req r) {
        for (Store.Recharge c : Store.recharges) {
            if (c.no.equals(r.p("rechargeno"))) {
                Store.User u = Store.users.get(c.userId);
                return Reply.ok(c.paid ? "充值成功" : "充值未完成", J.o("result", c.paid ? "1" : "0", "overageprice", J.money(u.balance)));
            }
        }
        return Reply.fail("充值订单不存在");
    }

    /** Recharge from the bound CCB card (pay password). */
    static Reply ccbRecharge(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            Store.Card c = card(u, "ccb");
            if (c == null) {
                return Reply.fail("no_card", "请先绑定建设银行卡", J.o());
            }
            double amount = r.num("price", 0);
            String err = Store.checkLimits(u, amount);
            if (err != null) {
                return Reply.fail(err);
            }
            Reply bad = Store.payCheck(u, r.p("paypwd"));
            if (bad != null) {
                return bad;
            }
            credit(u, newRecharge(u, amount, "ccb", "3"));
            return Reply.ok("充值成功", J.o("OveragePrice", J.money(u.balance)));
        });
    }

    // ---- bills ----
    static String refSection(Store.Bill b, boolean area) {
        Store.Order o = Store.order(b.ref);
        if (o == null) {
            for (Store.MonthCard m : Store.monthCards) {
                if (m.id.equals(b.ref)) {
                    return area ? Store.areaName(Store.section(m.sectionId)) : Store.section(m.sectionId).name;
                }
            }
            return "";
        }
        Store.Section s = Store.section(o.sectionId);
        return area ? Store.areaName(s) : s.name;
    }

    static Reply billList(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            List<Store.Bill> mine = new ArrayList<>();
            for (Store.Bill b : Store.bills) {
                if (u.id.equals(b.userId)) {
                    mine.add(b);
                }
            }
            mine.sort((a, b) -> Long.compare(b.time, a.time));
            List<Object> items = J.list();
            for (Store.Bill b : mine) {
                Store.Order o = Store.order(b.ref);
                items.add(J.o("AddTime", Store.slash(b.time), "AreaName", refSection(b, true), "BerthCode", o == null ? "" : o.berth,
                        "BillDetailsType", b.type, "ChildID", b.id, "DetailsPrice", J.money(b.amount), "PriceType", b.in ? "1" : "2",
                        "SectionName", refSection(b, false)));
            }
            return Reply.ok(J.items(items));
        });
    }

    /** One bill line's detail (ResOrderDetail), by its id and type. */
    static Reply feeDetail(Req r) {
        Store.Bill b = null;
        for (Store.Bill x : Store.bills) {
            if (x.id.equals(r.p("id"))) {
                b = x;
            }
        }
        if (b == null) {
            return Reply.fail("账单不存在");
        }
        Map<String, Object> d = J.o("BargainOrderCode", "", "BerthCode", "", "ApplyDuration", "", "ApplyMethod", "APP", "AddTime", Store.dash(b.time),
                "PayPrice", "0.00", "ApplyActualDuration", "", "AreaName", refSection(b, true), "SectionName", refSection(b, false),
                "ParkingTime", "", "OverDuration", "", "ReturnDuration", "", "ArrearsPrice", "0.00", "ArrearsTime", "", "RefundPrice", "0.00",
                "RefundTime", "", "RechargePrice", "", "RechargeStatus", "", "RechargeTime", "", "RechargeType", "", "RechargeOrderID", "",
                "RechargeChannel", "", "ADDTIME", Store.dash(b.time));
        Store.Order o = Store.order(b.ref);
        if (o != null) {
            d.put("BargainOrderCode", o.code);
            d.put("BerthCode", o.berth);
            d.put("ApplyDuration", String.valueOf(o.minutes));
            d.put("ParkingTime", Store.dash(o.start));
            d.put("ApplyActualDuration", String.valueOf(ApiParking.actualMinutes(o)));
            d.put("PayPrice", J.money(o.price));
            d.put("ApplyMethod", "month".equals(o.kind) ? "月卡" : "APP");
            if (o.arrears > 0) {
                d.put("OverDuration", String.valueOf(Math.max(0, ApiParking.actualMinutes(o) - o.minutes)));
                d.put("ArrearsPrice", J.money(o.arrears));
                d.put("ArrearsTime", o.arrearsPaid ? Store.dash(o.arrearsPaidAt) : "");
            }
            if ("2".equals(b.type)) {
                d.put("RefundPrice", J.money(b.amount));
                d.put("RefundTime", Store.dash(b.time));
                d.put("ReturnDuration", String.valueOf(o.minutes));
            }
        } else if ("1".equals(b.type)) {
            d.put("RechargePrice", J.money(b.amount));
            d.put("RechargeStatus", "1");
            d.put("RechargeTime", Store.dash(b.time));
            d.put("RechargeType", b.channel);
            d.put("RechargeOrderID", b.ref);
            d.put("RechargeChannel", b.channel);
        } else {
            d.put("PayPrice", J.money(b.amount));
            d.put("RefundPrice", J.money(b.amount));
            d.put("RefundTime", Store.dash(b.time));
        }
        return Reply.ok(d);
    }

    // ---- withdrawals ----
    /** Moves money out of the balance to a bank card (refundmethod 1) or Alipay (2), the fee taken out of it
     *  (the app shows the amount less the fee as 实际到账); pay password checked. */
    static Reply transfer(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            double money = r.num("transfermoney", 0);
            double fee = r.num("bankpoundage", 0);
            if (money <= 0) {
                return Reply.fail("请输入提现金额");
            }
            if (money > u.balance) {
                return Reply.fail("提现金额超过账户余额");
            }
            Reply bad = Store.payCheck(u, r.p("paypwd"));
            if (bad != null) {
                return bad;
            }
            Store.Transfer t = new Store.Transfer();
            t.code = Store.nextCode("TX");
            t.userId = u.id;
            t.method = "2".equals(r.p("refundmethod")) ? "2" : "1";
            t.bank = r.p("refundbank");
            t.card = cardNo(r.p("bankcard"));
            t.alipay = Store.b64text(r.p("alipaynumber")) != null ? Store.b64text(r.p("alipaynumber")) : r.p("alipaynumber");
            t.money = Store.round2(money);
            t.poundage = fee;
            t.time = Store.now();
            Store.transfers.add(t);
            u.balance = Store.round2(u.balance - money);
            Store.bill(u, "7", false, money, t.code, "");
            return Reply.ok("提现申请已提交，请等待审核", J.o("OveragePrice", J.money(u.balance)));
        });
    }

    static Reply transferHistory(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            List<Object> items = J.list();
            for (int i = Store.transfers.size() - 1; i >= 0; i--) {
                Store.Transfer t = Store.transfers.get(i);
                if (u.id.equals(t.userId)) {
                    items.add(J.o("UserLogOffCode", t.code, "LogOffParkUserId", u.id, "LogOffStatus", "审核中", "LogOffTime", Store.dash(t.time),
                            "AccountName", u.identity == null ? "" : u.identity.name, "BankCard", Store.mask(t.card), "RefundMoney", J.money(t.money),
                            "RefundBank", t.bank, "FailCause", "", "AliPayAccount", t.alipay, "RefundMethod", t.method));
                }
            }
            Map<String, Object> d = J.o("NowTime", Store.day(Store.now()), "items", items);
            return items.isEmpty() ? new Reply("1", "no_data", "暂无提现记录", d) : Reply.ok(d);
        });
    }
}
