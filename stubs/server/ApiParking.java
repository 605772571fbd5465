// Stand-in for the app's backend (which can't be had here): the map (road sections, car parks and
// outlets near a point), berths and tariffs, parking at a berth, the parking state, next-day time,
// arrears, parking records, and the road section search by district / area / keyword.
package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class ApiParking {

    private ApiParking() {
    }

    static void register() {
        StandInServer.on("getbearbyberthpark", ApiParking::nearby);
        StandInServer.on("getparkingdetails", ApiParking::parkingDetails);
        StandInServer.on("berthstatus", ApiParking::berthStatus);
        StandInServer.on("getparkprice", ApiParking::parkPrice);
        StandInServer.on("parkapply", ApiParking::parkApply);
        StandInServer.on("parking", ApiParking::parkState);
        StandInServer.on("bespeakapply", ApiParking::bespeakApply);
        StandInServer.on("getuserbespeak", ApiParking::userBespeak);
        StandInServer.on("bespeakcancel", ApiParking::bespeakCancel);
        StandInServer.on("getarrearslist", ApiParking::arrearsList);
        StandInServer.on("arrearspay", ApiParking::arrearsPay);
        StandInServer.on("noapplyarrearspay", ApiParking::arrearsPay);
        StandInServer.on("getorderlist", ApiParking::orderList);
        StandInServer.on("getparkbilllist", ApiParking::lotBillList);
        StandInServer.on("parkingrecord", ApiParking::parkingRecord);
        StandInServer.on("getparkbilldetails", ApiParking::lotBillDetails);
        StandInServer.on("getcanton", r -> Reply.ok(J.o("items", places(Store.seed.cantons, null, "Canton"))));
        StandInServer.on("getarea", r -> Reply.ok(J.o("items", places(Store.seed.areas, r.p("CantonId"), "Area"))));
        StandInServer.on("getbusiareabycanton", r -> Reply.ok(J.o("items", places(Store.seed.busiAreas, r.p("CantonId"), "BusinessArea"))));
        StandInServer.on("getsection", r -> sections(r, "area", r.p("AreaId")));
        StandInServer.on("getsectionbybusiarea", r -> sections(r, "busi", r.p("BusinessAreaCode")));
        StandInServer.on("getsectionbykeywords", r -> sections(r, "key", r.p("keywords")));
        StandInServer.on("paginggetsectioninfo", r -> sections(r, "all", ""));
        StandInServer.on("getsectionbyid", ApiParking::sectionById);
    }

    // ---- shapes the models read ----
    static Map<String, Object> rule(String st, String et, String unit, double price) {
        return J.o("stime", st, "etime", et, "unit", unit, "price", Store.num(price));
    }

    /** RulesInfo: half-hour prices in the day window ("times..."), a price per time outside it ("numbers..."). */
    static Map<String, Object> rules(Store.Section s) {
        Store.Tariff t = Store.tariff(s);
        return J.o("time", t.dayStart + "-" + t.dayEnd, "price", Store.num(t.smallHalf),
                "timessmallcar", rule(t.dayStart, t.dayEnd, "30", t.smallHalf), "timesbigcar", rule(t.dayStart, t.dayEnd, "30", t.bigHalf),
                "numberssmallcar", rule(t.dayEnd, t.dayStart, "1", t.smallNight), "numbersbigcar", rule(t.dayEnd, t.dayStart, "1", t.bigNight));
    }

    static List<Object> feeTime(Store.Section s) {
        List<Object> l = J.list();
        l.add(J.o("sTime", Store.tariff(s).dayStart, "eTime", Store.tariff(s).dayEnd));
        return l;
    }

    static Map<String, Object> roadInfo(Store.Section s) {
        int v = Store.vacant(s);
        return J.o("SectionId", s.id, "SectionName", s.name, "SeationAddress", s.address, "Longitude", String.valueOf(s.lon),
                "Latitude", String.valueOf(s.lat), "BerthTotal", String.valueOf(s.berths), "BerthVacant", String.valueOf(v),
                "BerthType", s.type, "ChargingRules", rules(s), "FeeTime", feeTime(s), "imgtype", Store.imgType(v, s.berths),
                "AreaId", s.area);
    }

    /** TimepriceEntity rows of a road section's tariff, for the car park detail screen. */
    static List<Object> timeprice(Store.Section s) {
        Store.Tariff t = Store.tariff(s);
        List<Object> l = J.list();
        String day = t.dayStart + "-" + t.dayEnd;
        String night = t.dayEnd + "-" + t.dayStart;
        l.add(J.o("methodname", "小型车", "timeperiod", day, "limit", "", "rates", one("每半小时", Store.num(t.smallHalf) + "元")));
        l.add(J.o("methodname", "小型车", "timeperiod", night, "limit", "", "rates", one("每次", Store.num(t.smallNight) + "元")));
        l.add(J.o("methodname", "大型车", "timeperiod", day, "limit", "", "rates", one("每半小时", Store.num(t.bigHalf) + "元")));
        l.add(J.o("methodname", "大型车", "timeperiod", night, "limit", "", "rates", one("每次", Store.num(t.bigNight) + "元")));
        return l;
    }

    private static List<Object> one(String time, String price) {
        List<Object> l = J.list();
        l.add(J.o("time", time, "price", price));
        return l;
    }

    static Map<String, Object> lotInfo(Store.Lot l) {
        return J.o("parkid", l.id, "parkName", l.name, "parkPoint", l.lat + "," + l.lon, "parkTypeName", l.type,
                "allCarNum", String.valueOf(l.total), "parkAddress", l.address, "chargPileNum", String.valueOf(l.piles),
                "vacantNum", String.valueOf(l.vacant), "cityArea", l.canton, "freeDesc", l.free, "imgtype", Store.imgType(l.vacant, l.total),
                "isRecord", "0", "dayFeeRule", J.o("begintime", l.day.get(0), "endTime", l.day.get(1), "feeRuleInfo", l.day.get(2)),
                "nightFeeRule", J.o("begintime", l.night.get(0), "endTime", l.night.get(1), "feeRuleInfo", l.night.get(2)));
    }

    static Map<String, Object> outletInfo(Store.Outlet o) {
        return J.o("Address", o.address, "Latitude", o.lat, "Longitude", o.lon, "Outlets", o.name, "OutletsId", o.id, "CantonName", o.canton);
    }

    // ---- map ----
    /** Road sections, car parks and outlets within Distance metres of the point, nearest first. */
    static Reply nearby(Req r) {
        double lat = r.num("Latitude", Double.NaN);
        double lon = r.num("Longitude", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            return Reply.fail("位置信息不正确");
        }
        double radius = r.num("Distance", 1500);
        List<Store.Section> ss = new ArrayList<>();
        for (Store.Section s : Store.seed.sections) {
            if (Store.distance(lat, lon, s.lat, s.lon) <= radius) {
                ss.add(s);
            }
        }
        ss.sort(Comparator.comparingDouble(s -> Store.distance(lat, lon, s.lat, s.lon)));
        List<Store.Lot> ls = new ArrayList<>();
        for (Store.Lot l : Store.seed.lots) {
            if (Store.distance(lat, lon, l.lat, l.lon) <= radius) {
                ls.add(l);
            }
        }
        ls.sort(Comparator.comparingDouble(l -> Store.distance(lat, lon, l.lat, l.lon)));
        List<Store.Outlet> os = new ArrayList<>();
        for (Store.Outlet o : Store.seed.outlets) {
            if (Store.distance(lat, lon, o.lat, o.lon) <= radius) {
                os.add(o);
            }
        }
        os.sort(Comparator.comparingDouble(o -> Store.distance(lat, lon, o.lat, o.lon)));
        List<Object> roads = J.list();
        for (Store.Section s : ss) {
            roads.add(roadInfo(s));
        }
        List<Object> lots = J.list();
        for (Store.Lot l : ls) {
            lots.add(lotInfo(l));
        }
        List<Object> outlets = J.list();
        for (Store.Outlet o : os) {
            outlets.add(outletInfo(o));
        }
        Map<String, Object> data = J.items(roads);
        data.put("parkdata", J.items(lots));
        data.put("outletdata", J.items(outlets));
        return Reply.ok(data);
    }

    /** A car park's detail (ResRoadList7); a road section id gives the section in the same shape. */
    static Reply parkingDetails(Req r) {
        String id = r.p("parkid");
        List<Object> items = J.list();
        Store.Lot l = Store.lot(id);
        Store.Section s = Store.section(id);
        if (l != null) {
            List<Object> doors = J.list();
            for (Store.Entrance e : l.entrances) {
                doors.add(J.o("name", e.name, "type", e.type, "latitude", e.lat, "longitude", e.lon));
            }
            items.add(J.o("ParkId", l.id, "ParkName", l.name, "Longitude", String.valueOf(l.lon), "Latitude", String.valueOf(l.lat),
                    "BerthTotal", String.valueOf(l.total), "Place", l.place, "BerthVacant", String.valueOf(l.vacant),
                    "TypeDescribe", l.type, "ParkAddress", l.address, "Charge", String.valueOf(l.piles), "timeprice", l.rates, "Entrance", doors));
        } else if (s != null) {
            items.add(J.o("ParkId", s.id, "ParkName", s.name, "Longitude", String.valueOf(s.lon), "Latitude", String.valueOf(s.lat),
                    "BerthTotal", String.valueOf(s.berths), "Place", Store.areaName(s), "BerthVacant", String.valueOf(Store.vacant(s)),
                    "TypeDescribe", "路边停车", "ParkAddress", s.address, "Charge", "0", "timeprice", timeprice(s), "Entrance", J.list()));
        } else {
            return Reply.fail("停车场不存在");
        }
        return Reply.ok(J.items(items));
    }

    // ---- berths and prices ----
    /** msg "空闲" for a free berth, "占用" when another car is on it; the caller's own car: code is_parking. */
    static Reply berthStatus(Req r) {
        String b = Store.findBerth(r.p("berthcode"));
        if (b == null) {
            return Reply.fail("no_berth", "泊位号不存在", J.o());
        }
        Store.Section s = Store.sectionOfBerth(b);
        Store.Tariff t = Store.tariff(s);
        // No "times"/"numbers": ResParkLoad would read them as rules, ResPark (次日续时) "times" as a string.
        Map<String, Object> data = J.o("sectionname", s.name, "feecontent", Store.feeContent(s), "price", Store.num(t.smallHalf),
                "timessmallcar", rule(t.dayStart, t.dayEnd, "30", t.smallHalf), "timesbigcar", rule(t.dayStart, t.dayEnd, "30", t.bigHalf),
                "numberssmallcar", rule(t.dayEnd, t.dayStart, "1", t.smallNight), "numbersbigcar", rule(t.dayEnd, t.dayStart, "1", t.bigNight));
        Store.Order here = Store.activeAt(b);
        Store.User u = r.user();
        if (here != null && u != null && u.id.equals(here.userId)) {
            // Free to its own parker for renewal (续费) of a temporary parking.
            return "temp".equals(here.kind) ? Reply.ok("空闲", data) : Reply.fail("is_parking", "正在停车", data);
        }
        return Reply.ok(Store.free(b) ? "空闲" : "占用", data);
    }

    static long tomorrowMorning() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 7);
        c.set(Calendar.MINUTE, 30);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static String duration(int minutes) {
        return minutes / 60 > 0 ? minutes / 60 + "小时" + (minutes % 60 > 0 ? minutes % 60 + "分钟" : "") : minutes + "分钟";
    }

    /**
     * Price of parktimes minutes from now (stype=Bespeak: from 7:30 tomorrow; a renewal of the asker's parking at this
     * berth: from its end, as renew charges it); parkapply uses the last one asked.
     */
    static Reply parkPrice(Req r) {
        String b = Store.findBerth(r.p("berthcode"));
        if (b == null) {
            return Reply.fail("no_berth", "泊位号不存在", J.o());
        }
        int minutes = (int) r.num("parktimes", 0);
        if (minutes <= 0) {
            return Reply.fail("请选择停车时长");
        }
        String type = "2".equals(r.p("vehicletype")) ? "2" : "1";
        boolean bespeak = "bespeak".equalsIgnoreCase(r.p("stype"));
        Store.User u = r.user();
        Store.Order here = Store.activeAt(b);
        boolean renewal = !bespeak && here != null && u != null && u.id.equals(here.userId) && "temp".equals(here.kind);
        long start = bespeak ? tomorrowMorning() : renewal ? here.end : Store.now();
        long end = start + minutes * Store.MINUTE;
        if (u != null && !bespeak) {
            Store.quotes.put(u.id + "|" + b, new String[]{String.valueOf(minutes), type});
        }
        double price = Store.price(Store.sectionOfBerth(b), type, start, minutes);
        String text = bespeak ? Store.day(start) + " " + Store.hm(start) + "-" + Store.hm(end) : duration(minutes);
        return Reply.ok(J.o("price", price, "starttime", Store.dash(start), "endTime", Store.dash(end), "parktime", text, "isbuy", "1", "tip", ""));
    }

    static Map<String, Object> parkData(Store.Order o) {
        Store.Section s = Store.section(o.sectionId);
        return J.o("times", String.valueOf(o.minutes), "price", J.money(o.price), "sTime", Store.dash(o.start), "eTime", Store.dash(o.end),
                "ordercode", o.code, "BerthCode", o.berth, "SectionName", s.name, "AreaName", Store.areaName(s), "endTime", Store.dash(o.end),
                "endtype", "1", "VehicleType", ApiAccount.typeName(o.type), "EndParkTime", Store.dash(o.end));
    }

    static Store.Order newOrder(Store.User u, String berth, String plate, String type, String kind, long start, int minutes, double price) {
        Store.Order o = new Store.Order();
        o.code = Store.nextCode("TJ");
        o.userId = u.id;
        o.phone = u.phone;
        o.plate = plate;
        o.berth = berth;
        o.sectionId = Store.berths.get(berth);
        o.type = type;
        o.kind = kind;
        o.start = start;
        o.addTime = Store.now();
        o.minutes = minutes;
        o.end = start + minutes * Store.MINUTE;
        o.actualEnd = o.end;
        o.price = price;
        Store.orders.add(o);
        return o;
    }

    /**
     * Parks at a berth: no unpaid arrears, a free berth, no current parking; the fee for the last duration
     * priced for this berth (else an hour) comes off the balance. islongcarretalapply=1 parks on a monthly card.
     * At the account's own temporary parking it is a renewal.
     */
    static Reply parkApply(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            String b = Store.findBerth(r.p("berthcode"));
            if (b == null) {
                return Reply.fail("no_berth", "泊位号不存在", J.o());
            }
            if (!Store.unpaidArrears(u.id, null).isEmpty()) {
                return Reply.fail("arrearage", "当前有欠费待补缴订单,无法停车,请先补缴欠费", J.o());
            }
            Store.Order here = Store.activeAt(b);
            if (here != null && u.id.equals(here.userId)) {
                return "temp".equals(here.kind) ? renew(u, here) : Reply.fail("is_parking", "您已在该泊位停车", J.o());
            }
            if (!Store.free(b)) {
                return Reply.fail("berth_busy", "该泊位已被占用,请选择其他泊位", J.o());
            }
            String type = "2".equals(r.p("vehicletype")) ? "2" : "1";
            String plate = r.p("platenumber");
            if ("1".equals(r.p("islongcarretalapply"))) {
                return ApiService.monthPark(u, b, plate, r.p("sectionid"));
            }
            if (Store.activeOf(u.id, "temp", "bespeak") != null) {
                return Reply.fail("is_parking", "您已正在停车", J.o());
            }
            String[] q = Store.quotes.get(u.id + "|" + b);
            int minutes = q == null ? 60 : Integer.parseInt(q[0]);
            double price = Store.price(Store.sectionOfBerth(b), type, Store.now(), minutes);
            if (u.balance < price) {
                return Reply.fail("less_money", "您的余额不足，是否充值", J.o("price", J.money(price)));
            }
            u.balance = Store.round2(u.balance - price);
            u.points += (int) price;
            Store.Order o = newOrder(u, b, plate, type, "temp", Store.now(), minutes, price);
            Store.bill(u, "4", false, price, o.code, "");
            return Reply.ok("停车成功", parkData(o));
        });
    }

    /** Renewal (续费) of the current temporary parking: the last duration and car type priced for this berth is added at its end. */
    static Reply renew(Store.User u, Store.Order o) {
        String[] q = Store.quotes.get(u.id + "|" + o.berth);
        int minutes = q == null ? 60 : Integer.parseInt(q[0]);
        double price = Store.price(Store.section(o.sectionId), q == null ? o.type : q[1], o.end, minutes);
        if (u.balance < price) {
            return Reply.fail("less_money", "您的余额不足，是否充值", J.o("price", J.money(price)));
        }
        u.balance = Store.round2(u.balance - price);
        o.minutes += minutes;
        o.end += minutes * Store.MINUTE;
        o.actualEnd = o.end;
        o.price = Store.round2(o.price + price);
        Store.bill(u, "5", false, price, o.code, "");
        return Reply.ok("续费成功", parkData(o));
    }

    static boolean pendingBespeak(Store.Order o, String userId) {
        return "bespeak".equals(o.kind) && !o.cancelled && userId.equals(o.userId) && o.end > Store.now();
    }

    /** Balance, arrears flag, next-day flag and the current parking (short berth code, as the next-day screen takes it) with its remaining seconds. */
    static Reply parkState(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            long now = Store.now();
            Store.Order t = Store.activeOf(u.id, "temp", "bespeak");
            boolean bespeak = false;
            List<Object> months = J.list();
            for (Store.Order o : Store.orders) {
                if ("bespeak".equals(o.kind) && o.start > now && pendingBespeak(o, u.id)) {
                    bespeak = true;
                }
                if ("month".equals(o.kind) && u.id.equals(o.userId) && Store.active(o, now)) {
                    Store.Section s = Store.section(o.sectionId);
                    months.add(J.o("BerthCode", o.berth, "OrderCode", o.code, "RemainTime", (int) ((o.end - now) / 1000),
                            "SectionId", s.id, "SectionName", s.name, "PlateNumber", o.plate, "price", "月卡", "EndParkTime", Store.dash(o.end)));
                }
            }
            String msg = t == null && months.isEmpty() ? "未停车" : "正在停车";
            Map<String, Object> d = J.o("msg", msg, "OveragePrice", Store.round2(u.balance),
                    "ArrearsStatus", Store.unpaidArrears(u.id, null).isEmpty() ? "0" : "1", "IsBespeak", bespeak ? "1" : "0");
            if (t != null) {
                Store.Section s = Store.section(t.sectionId);
                d.put("BerthCode", t.berth.substring(2));
                d.put("OrderCode", t.code);
                d.put("RemainTime", (int) Math.max(0, (t.end - now) / 1000));
                d.put("EndParkTime", Store.dash(t.end));
                d.put("price", J.money(t.price));
                d.put("SectionId", s.id);
                d.put("SectionName", s.name);
                d.put("PlateNumber", t.plate);
            }
            Map<String, Object> longCard = J.o("count", months.size(), "items", months);
            d.put("LongCarRetalOrder", longCard);
            d.put("parkbuild", J.o("count", 0, "items", J.list()));
            return Reply.ok(msg, d);
        });
    }

    // ---- next-day time ----
    /** Buys time from 7:30 tomorrow at a berth (pay password); one open order per account. */
    static Reply bespeakApply(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            String b = Store.findBerth(r.p("berthcode"));
            if (b == null) {
                return Reply.fail("no_berth", "泊位号不存在", J.o());
            }
            int minutes = (int) r.num("time", 0);
            if (minutes <= 0) {
                return Reply.fail("购买时长不允许为0");
            }
            for (Store.Order o : Store.orders) {
                if (pendingBespeak(o, u.id)) {
                    return Reply.fail("您已申请次日续时，请勿重复申请");
                }
            }
            Reply bad = Store.payCheck(u, r.p("paypwd"));
            if (bad != null) {
                return bad;
            }
            Store.Order cur = Store.activeOf(u.id, "temp");
            String type = cur != null ? cur.type : "1";
            long start = tomorrowMorning();
            double price = Store.price(Store.sectionOfBerth(b), type, start, minutes);
            if (u.balance < price) {
                return Reply.fail("less_money", "您的余额不足，请先充值", J.o());
            }
            u.balance = Store.round2(u.balance - price);
            Store.Order o = newOrder(u, b, cur != null ? cur.plate : "", type, "bespeak", start, minutes, price);
            Store.bill(u, "5", false, price, o.code, "");
            return Reply.ok("次日续时申请成功", parkData(o));
        });
    }

    static Reply userBespeak(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            for (Store.Order o : Store.orders) {
                if (pendingBespeak(o, u.id)) {
                    Store.Section s = Store.section(o.sectionId);
                    return Reply.ok(J.o("ApplyDuration", String.valueOf(o.minutes), "ApplyTime", Store.dash(o.start),
                            "AreaName", Store.areaName(s), "SectionName", s.name, "BerthCode", o.berth,
                            "ParkTime", Store.day(o.start) + " " + Store.hm(o.start) + "-" + Store.hm(o.end), "PayPrice", J.money(o.price)));
                }
            }
            return Reply.fail("no_data", "您还没有次日续时申请", J.o());
        });
    }

    /** Cancels a next-day order before it starts; the price goes back to the balance. */
    static Reply bespeakCancel(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            for (Store.Order o : Store.orders) {
                if (pendingBespeak(o, u.id) && o.start > Store.now()) {
                    o.cancelled = true;
                    u.balance = Store.round2(u.balance + o.price);
                    Store.bill(u, "2", true, o.price, o.code, "");
                    return Reply.ok("次日续时申请已取消", J.o("OveragePrice", J.money(u.balance)));
                }
            }
            return Reply.fail("没有可取消的次日续时申请");
        });
    }

    // ---- arrears ----
    static int actualMinutes(Store.Order o) {
        return (int) ((o.actualEnd - o.start) / Store.MINUTE);
    }

    static Map<String, Object> arrears(Store.Order o) {
        Store.Section s = Store.section(o.sectionId);
        return J.o("ArrearsOrderCode", o.code, "PlateNumber", o.plate, "BerthCode", o.berth, "StartParkingTime", Store.slash(o.start),
                "EndParkingTime", Store.slash(o.actualEnd), "ApplyDuration", String.valueOf(o.minutes), "ArrearsPrice", J.money(o.arrears),
                "IsDouble", "1", "ParkDuration", String.valueOf(actualMinutes(o)), "ActualDuration", String.valueOf(actualMinutes(o)),
                "AddTime", Store.slash(o.actualEnd), "SectionName", s.name, "AreaName", Store.areaName(s));
    }

    /** Unpaid arrears of the account (parkuserid) or of a plate (platenumber). */
    static Reply arrearsList(Req r) {
        List<Store.Order> list;
        if (r.has("platenumber")) {
            list = Store.unpaidArrears(null, r.p("platenumber"));
        } else {
            Store.User u = r.user();
            if (u == null) {
                return Reply.fail("no_user", "用户不存在");
            }
            list = Store.unpaidArrears(u.id, null);
        }
        List<Object> items = J.list();
        for (Store.Order o : list) {
            items.add(arrears(o));
        }
        return Reply.ok(J.items(items));
    }

    /** Pays an order's arrears (the account's own, or one found by plate) from the balance, with the pay password. */
    static Reply arrearsPay(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            Store.Order o = Store.order(r.p("ordercode"));
            if (o == null || o.arrears <= 0) {
                return Reply.fail("no_order", "欠费订单不存在", J.o());
            }
            if (o.arrearsPaid) {
                return Reply.fail("paid", "该订单已缴费", J.o());
            }
            Reply bad = Store.payCheck(u, r.p("paypwd"));
            if (bad != null) {
                return bad;
            }
            if (u.balance < o.arrears) {
                return Reply.fail("less_money", "您账户余额不足,请先充值", J.o());
            }
            u.balance = Store.round2(u.balance - o.arrears);
            o.arrearsPaid = true;
            o.arrearsPaidAt = Store.now();
            Store.bill(u, "3", false, o.arrears, o.code, "");
            return Reply.ok("缴费成功", J.o("OveragePrice", J.money(u.balance)));
        });
    }

    // ---- records ----
    /** 1 parking, 3 arrears to pay, 4 done. */
    static String status(Store.Order o) {
        return o.arrears > 0 && !o.arrearsPaid ? "3" : Store.active(o, Store.now()) ? "1" : "4";
    }

    static Reply orderList(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            List<Store.Order> mine = new ArrayList<>();
            for (Store.Order o : Store.orders) {
                if (u.id.equals(o.userId) && !o.cancelled && o.start <= Store.now()) {
                    mine.add(o);
                }
            }
            mine.sort((a, b) -> Long.compare(b.start, a.start));
            List<Object> items = J.list();
            for (Store.Order o : mine) {
                Store.Section s = Store.section(o.sectionId);
                boolean done = !Store.active(o, Store.now());
                String end = done ? Store.dash(o.actualEnd) : "";
                items.add(J.o("OrderStatus", status(o), "BargainOrderId", o.code, "BargainOrderCode", o.code, "AddTime", Store.dash(o.start),
                        "StartParkingTime", Store.dash(o.start), "EndParkingTime", end, "BerthStartParkingTime", Store.dash(o.start),
                        "BerthEndParkingTime", end, "AreaName", Store.areaName(s), "SectionName", s.name, "BerthCode", o.berth,
                        "PlateNumber", o.plate, "ApplyPrice", J.money(o.price), "ActualPrice", J.money(o.price + (o.arrearsPaid ? o.arrears : 0)),
                        "ArrearsPrice", J.money(o.arrears), "RefundPrice", "0.00", "ActualDuration", done ? String.valueOf(actualMinutes(o)) : "",
                        "ApplyActualDuration", String.valueOf(o.minutes), "ApplyActualDuration1", String.valueOf(o.minutes),
                        "ApplyMethod", "month".equals(o.kind) ? "月卡" : "APP", "MobileNumber", o.phone, "ParkUserId", u.id,
                        "ParkId", s.id, "RFIDCode", "", "ProposalForm", "1"));
            }
            return Reply.ok(J.items(items));
        });
    }

    static Reply lotBillList(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            List<Object> items = J.list();
            for (int i = Store.lotBills.size() - 1; i >= 0; i--) {
                Store.LotBill b = Store.lotBills.get(i);
                if (u.id.equals(b.userId)) {
                    Store.Lot l = Store.lot(b.lotId);
                    items.add(J.o("OrderStatus", b.end <= Store.now() ? "1" : "0", "BargainOrderCode", b.code, "AddTime", Store.dash(b.start),
                            "StartParkingTime", Store.dash(b.start), "EndParkingTime", Store.dash(b.end), "SectionName", l.name,
                            "AreaName", l.canton, "BerthCode", "", "PlateNumber", b.plate, "ActualPrice", J.money(b.price), "ParkId", l.id));
                }
            }
            return Reply.ok(J.items(items));
        });
    }

    /** One roadside order (ResStopOne). */
    static Reply parkingRecord(Req r) {
        Store.Order o = Store.order(r.p("bargainorder"));
        if (o == null) {
            return Reply.fail("no_data", "订单不存在", J.o());
        }
        Store.Section s = Store.section(o.sectionId);
        boolean done = !Store.active(o, Store.now());
        String end = done ? Store.dash(o.actualEnd) : "";
        List<Object> items = J.list();
        items.add(J.o("BargainOrderCode", o.code, "BillDetailsType", "4", "ParkingTime", Store.dash(o.start), "DetailsPrice", J.money(o.price),
                "ActualPrice", J.money(o.price), "BerthStartParkingTime", Store.dash(o.start), "ArrearsStatus", "0"));
        if (o.arrears > 0) {
            items.add(J.o("BargainOrderCode", o.code, "BillDetailsType", "3", "ParkingTime", Store.dash(o.end), "DetailsPrice", J.money(o.arrears),
                    "ActualPrice", o.arrearsPaid ? J.money(o.arrears) : "0.00", "BerthStartParkingTime", Store.dash(o.start),
                    "ArrearsStatus", o.arrearsPaid ? "1" : "0"));
        }
        boolean owing = o.arrears > 0 && !o.arrearsPaid;
        return Reply.ok(J.o("BargainOrderCode", o.code, "SectionId", s.id, "SectionName", s.name, "AreaName", Store.areaName(s),
                "StartParkingTime", Store.dash(o.start), "EndParkingTime", end, "ActualDuration", done ? String.valueOf(actualMinutes(o)) : "",
                "ParkingTime", Store.dash(o.start), "AmountPayable", J.money(o.price + o.arrears), "Discount", 0.0,
                "ActualPrice", J.money(o.price + (o.arrearsPaid ? o.arrears : 0)), "DetailsPrice", J.money(owing ? o.arrears : o.price),
                "BerthStartParkingTime", Store.dash(o.start), "BerthEndParkingTime", end, "ApplyDuration", String.valueOf(o.minutes),
                "items", items, "BerthCode", o.berth, "BillDetailsCode", o.code, "PayType", "1", "FeeContent", Store.feeContent(s),
                "InvoiceStatus", o.invoiced || o.mailed ? "已开票" : "未开票", "PlateNumber", o.plate));
    }

    static Reply lotBillDetails(Req r) {
        for (Store.LotBill b : Store.lotBills) {
            if (b.code.equals(r.p("ordercode"))) {
                Store.Lot l = Store.lot(b.lotId);
                String minutes = String.valueOf((b.end - b.start) / Store.MINUTE);
                return Reply.ok(J.o("BargainOrderCode", b.code, "SectionId", l.id, "SectionName", l.name, "AreaName", l.canton,
                        "StartParkingTime", Store.dash(b.start), "EndParkingTime", Store.dash(b.end), "ActualDuration", minutes,
                        "ParkingTime", Store.dash(b.start), "AmountPayable", J.money(b.price), "Discount", 0.0, "ActualPrice", J.money(b.price),
                        "DetailsPrice", J.money(b.price), "BerthStartParkingTime", Store.dash(b.start), "BerthEndParkingTime", Store.dash(b.end),
                        "ApplyDuration", minutes, "items", J.list(), "BerthCode", "", "BillDetailsCode", b.code, "PayType", "1",
                        "FeeContent", l.day.get(2), "InvoiceStatus", "未开票", "PlateNumber", b.plate));
            }
        }
        return Reply.fail("no_data", "订单不存在", J.o());
    }

    // ---- road section search ----
    static List<Object> places(List<Store.Place> list, String canton, String kind) {
        List<Object> items = J.list();
        for (Store.Place p : list) {
            if (canton == null || canton.equals(p.canton)) {
                items.add(J.o(kind + "Id", p.id, kind + "Code", p.code, kind + "Name", p.name));
            }
        }
        return items;
    }

    /** Sections by area, business area, keyword or all (paged by PageSize/PageIndex); count = records found, from which the app works out its pages. */
    static Reply sections(Req r, String by, String value) {
        List<Object> found = J.list();
        for (Store.Section s : Store.seed.sections) {
            boolean hit = "all".equals(by) || ("area".equals(by) && s.area.equals(value)) || ("busi".equals(by) && s.busi.equalsIgnoreCase(value))
                    || ("key".equals(by) && !value.isEmpty() && (s.name.contains(value) || s.address.contains(value)));
            if (hit) {
                found.add(roadInfo(s));
            }
        }
        int size = (int) r.num("PageSize", Math.max(1, found.size()));
        int page = (int) r.num("PageIndex", 1);
        List<Object> items = J.list();
        for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) {
            items.add(found.get(i));
        }
        return Reply.ok(J.o("count", String.valueOf(found.size()), "items", items));
    }

    static Reply sectionById(Req r) {
        Store.Section s = Store.section(r.p("SectionId"));
        if (s == null) {
            return Reply.fail("路段不存在");
        }
        Map<String, Object> d = roadInfo(s);
        List<Object> rules = J.list();
        rules.add(rules(s));
        d.put("ChargingRules", rules);
        d.put("timeprice", timeprice(s));
        d.put("exitdoor", J.list());
        return Reply.ok(d);
    }
}
