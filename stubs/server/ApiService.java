// Stand-in for the app's backend (which can't be had here): service outlets, invoices (roadside
// e-invoices from paid orders not yet invoiced, and mailed paper invoices), complaints, and monthly
// cards (sections for rent, cards per account/plate, apply, renew, park, suspend with refund).
package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

final class ApiService {

    private ApiService() {
    }

    static void register() {
        StandInServer.on("getserviceoutlets", r -> {
            List<Object> items = J.list();
            for (Store.Outlet o : Store.seed.outlets) {
                items.add(ApiParking.outletInfo(o));
            }
            return Reply.ok(J.items(items));
        });
        StandInServer.on("addcomplain", r -> ApiAccount.withUser(r, u -> {
            if (!r.has("comcontent")) {
                return Reply.fail("请输入投诉内容");
            }
            u.complaints.add(Store.dash(Store.now()) + " " + r.p("comcontent"));
            return Reply.ok("您的投诉已提交成功，我们将尽快为您处理！", J.o());
        }));
        StandInServer.on("getinvoicesummoney", ApiService::invoiceSum);
        StandInServer.on("invoiceapply", ApiService::invoiceApply);
        StandInServer.on("getinvoiceapplyhistory", ApiService::invoiceHistory);
        StandInServer.on("getinvoiceprice", ApiService::mailPrice);
        StandInServer.on("applyinvoice", ApiService::mailApply);
        StandInServer.on("getinvoice", ApiService::mailCurrent);
        StandInServer.on("cancelinvoiceapply", ApiService::mailCancel);
        StandInServer.on("updateinvoiceaddress", ApiService::mailAddress);
        StandInServer.on("getprintedinvoice", ApiService::mailPrinted);
        StandInServer.on("getinvoicedetail", ApiService::mailPayments);
        StandInServer.on("getparkinfor", Pages::newsList);
        StandInServer.on("getsectionlist", ApiService::rentSections);
        StandInServer.on("getuserlongcarretalinfo", ApiService::userCards);
        StandInServer.on("getbindplatenumberinfo", ApiService::plateUnit);
        StandInServer.on("getmonthmoney", ApiService::monthMoney);
        StandInServer.on("handlelongcarretal", ApiService::applyCard);
        StandInServer.on("longcarretalrenew", ApiService::renewCard);
        StandInServer.on("getoutageinfo", ApiService::outageInfo);
        StandInServer.on("longcarretaloutage", ApiService::stopCard);
    }

    // ---- roadside e-invoices ----
    /** Paid, finished roadside orders of the account not invoiced yet. */
    static List<Store.Order> invoiceable(Store.User u) {
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : Store.orders) {
            if (u.id.equals(o.userId) && !o.cancelled && !o.invoiced && !o.mailed && o.price > 0
                    && !Store.active(o, Store.now()) && o.end <= Store.now()) {
                list.add(o);
            }
        }
        return list;
    }

    static Reply invoiceSum(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            double sum = 0;
            List<Object> order = J.list();
            for (Store.Order o : invoiceable(u)) {
                double paid = o.price + (o.arrearsPaid ? o.arrears : 0);
                sum += paid;
                order.add(J.o("BerthCode", o.berth, "SectionName", Store.section(o.sectionId).name, "ApplyTime", Store.dash(o.start),
                        "ActualPrice", J.money(paid)));
            }
            List<Object> now = J.list();
            for (Store.EInvoice e : Store.einvoices) {
                if (u.id.equals(e.userId) && "1".equals(e.status)) {
                    now.add(J.o("applyDate", Store.dash(e.time), "validateNum", e.validateNum, "mobilePhone", e.phone,
                            "remarks", "发票抬头：" + e.title, "invoiceMoney", J.money(e.money)));
                }
            }
            return Reply.ok(J.o("summoney", J.money(sum), "order", order, "noworder", now));
        });
    }

    /** Applies for an e-invoice of up to the invoiceable sum; the orders then count as invoiced. */
    static Reply invoiceApply(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            String title = r.p("title");
            if (title.contains("%")) {
                title = StandInServer.decode(title);
            }
            List<Store.Order> list = invoiceable(u);
            double sum = 0;
            for (Store.Order o : list) {
                sum += o.price + (o.arrearsPaid ? o.arrears : 0);
            }
            if (list.isEmpty() || sum <= 0) {
                return Reply.fail("当前没有可开具发票的记录");
            }
            double money = r.num("money", sum);
            if (money <= 0 || money > sum + 0.005) {
                return Reply.fail("开票金额不能超过可开票金额" + J.money(sum) + "元");
            }
            if (!r.p("phonenum").matches("1\\d{10}")) {
                return Reply.fail("请输入正确的手机号码");
            }
            Store.EInvoice e = new Store.EInvoice();
            e.userId = u.id;
            e.validateNum = Store.digits(8);
            e.phone = r.p("phonenum");
            e.title = title.isEmpty() ? "个人" : title;
            e.status = "1";
            e.money = Store.round2(money);
            e.time = Store.now();
            Store.einvoices.add(e);
            for (Store.Order o : list) {
                o.invoiced = true;
            }
            return Reply.ok("发票申请已提交，电子发票将以短信形式发送至" + e.phone, J.o());
        });
    }

    static Reply invoiceHistory(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            List<Object> items = J.list();
            for (int i = Store.einvoices.size() - 1; i >= 0; i--) {
                Store.EInvoice e = Store.einvoices.get(i);
                if (u.id.equals(e.userId)) {
                    items.add(J.o("applyDate", Store.dash(e.time), "invoiceMoney", J.money(e.money), "invoiceStatus", e.status,
                            "invoiceTitle", e.title, "mobilePhone", e.phone, "validateNum", java.util.Base64.getEncoder()
                                    .encodeToString(e.validateNum.getBytes(java.nio.charset.StandardCharsets.UTF_8))));
                }
            }
            return Reply.ok(J.items(items));
        });
    }

    // ---- mailed paper invoices ----
    /** A request counts as reviewed, printed and mailed one day after it was made. */
    static boolean printed(Store.MailApply m) {
        return m.time + Store.DAY <= Store.now();
    }

    static Store.MailApply pending(Store.User u) {
        for (Store.MailApply m : Store.mails) {
            if (u.id.equals(m.userId) && !printed(m)) {
                return m;
            }
        }
        return null;
    }

    /** Paid orders of the account in [begin, end] (days) not yet on a paper invoice. */
    static List<Store.Order> mailable(Store.User u, long begin, long end) {
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : Store.orders) {
            if (u.id.equals(o.userId) && !o.cancelled && !o.mailed && !o.invoiced && o.price > 0 && o.end <= Store.now()
                    && o.start >= begin && o.start < end + Store.DAY) {
                list.add(o);
            }
        }
        return list;
    }

    static double paid(List<Store.Order> list) {
        double sum = 0;
        for (Store.Order o : list) {
            sum += o.price + (o.arrearsPaid ? o.arrears : 0);
        }
        return Store.round2(sum);
    }

    static Map<String, String> mailInfo(Store.User u, Req r) {
        Map<String, String> m = new java.util.LinkedHashMap<>();
        m.put("recipient", r.p("invoicerecipient"));
        m.put("phone", r.p("recipientphone"));
        m.put("title", r.p("invoicetitle"));
        m.put("address", r.p("recipientaddress"));
        return m;
    }

    static Reply mailPrice(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            List<Store.Order> list = mailable(u, Store.parseDay(r.p("begindate"), 0), Store.parseDay(r.p("enddate"), Store.now()));
            Map<String, String> mi = u.mail;
            return Reply.ok(J.o("BillNums", String.valueOf(list.size()), "BillPrice", J.money(paid(list)),
                    "IfExistApplyInfo", pending(u) == null ? "0" : "1", "IfSetInvoiceAddr", mi == null ? "0" : "1",
                    "MailingAddress", mi == null ? "" : mi.get("address"), "MailingInvoice", mi == null ? "" : mi.get("title"),
                    "MailingLinkMan", mi == null ? "" : mi.get("recipient"), "MailingPhone", mi == null ? "" : mi.get("phone")));
        });
    }

    /** A paper invoice request (replaces an unprinted one); without dates it covers every paid order not yet invoiced. */
    static Reply mailApply(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            if (!r.has("invoicerecipient") || !r.has("recipientaddress") || !r.p("recipientphone").matches("1\\d{10}")) {
                return Reply.fail("请填写完整的收件信息");
            }
            long begin = Store.parseDay(r.p("begindate"), 0);
            long end = Store.parseDay(r.p("enddate"), Store.now());
            Store.MailApply old = pending(u);
            if (old != null) {
                Store.mails.remove(old);
                unmark(u, old);
            }
            List<Store.Order> list = mailable(u, begin, end);
            if (list.isEmpty()) {
                return Reply.fail("所选时间内没有可开具发票的记录");
            }
            u.mail = mailInfo(u, r);
            Store.MailApply m = new Store.MailApply();
            m.userId = u.id;
            m.begin = Store.day(begin == 0 ? list.get(0).start : begin);
            m.end = Store.day(end);
            m.recipient = u.mail.get("recipient");
            m.phone = u.mail.get("phone");
            m.title = u.mail.get("title");
            m.address = u.mail.get("address");
            m.money = paid(list);
            m.time = Store.now();
            m.printNum = Store.nextCode("FP");
            for (Store.Order o : list) {
                o.mailed = true;
            }
            Store.mails.add(m);
            return Reply.ok("发票申领成功，审核后将邮寄给您", J.o("BillNums", String.valueOf(list.size()), "BillPrice", J.money(m.money)));
        });
    }

    /** Orders on an unprinted request become free again (it was replaced or cancelled). */
    private static void unmark(Store.User u, Store.MailApply m) {
        long begin = Store.parseDay(m.begin, 0);
        long end = Store.parseDay(m.end, Store.now());
        for (Store.Order o : Store.orders) {
            if (u.id.equals(o.userId) && o.mailed && o.start >= begin && o.start < end + Store.DAY) {
                o.mailed = false;
            }
        }
    }

    static Reply mailCurrent(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            Store.MailApply m = pending(u);
            if (m == null) {
                return Reply.fail("no_data", "暂无发票申领信息", J.o());
            }
            return Reply.ok(J.o("BeginDate", m.begin, "EndDate", m.end, "InvoiceTitle", m.title, "DataSign", 1, "InvoiceRecipient", m.recipient,
                    "RecipientPhone", m.phone, "RecipientAddress", m.address, "InvoiceMoney", J.money(m.money), "TotalMoney", (int) Math.round(m.money)));
        });
    }

    static Reply mailCancel(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            Store.MailApply m = pending(u);
            if (m == null) {
                return Reply.fail("没有可取消的发票申领");
            }
            Store.mails.remove(m);
            unmark(u, m);
            return Reply.ok("已取消发票申领", J.o());
        });
    }

    static Reply mailAddress(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            if (!r.has("invoicerecipient") || !r.has("recipientaddress") || !r.p("recipientphone").matches("1\\d{10}")) {
                return Reply.fail("请填写完整的收件信息");
            }
            u.mail = mailInfo(u, r);
            Store.MailApply m = pending(u);
            if (m != null) {
                m.recipient = u.mail.get("recipient");
                m.phone = u.mail.get("phone");
                m.title = u.mail.get("title");
                m.address = u.mail.get("address");
            }
            return Reply.ok("收件信息修改成功", J.o());
        });
    }

    static Reply mailPrinted(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            List<Object> items = J.list();
            for (Store.MailApply m : Store.mails) {
                if (u.id.equals(m.userId) && printed(m)) {
                    items.add(J.o("BeginDate", m.begin, "EndDate", m.end, "PrintNum", m.printNum));
                }
            }
            return Reply.ok(J.o("items", items));
        });
    }

    /** Payments of the account, billprintflag 2 on a paper invoice (applied for or mailed), 0 not; 10 a page. */
    static Reply mailPayments(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            boolean printed = "2".equals(r.p("billprintflag"));
            List<Object> all = J.list();
            for (Store.Order o : Store.orders) {
                if (u.id.equals(o.userId) && !o.cancelled && o.price > 0 && o.mailed == printed) {
                    all.add(J.o("PayTime", Store.dash(o.start), "PayFee", J.money(o.price), "PaymentChannel", "账户余额"));
                }
            }
            int page = Math.max(1, (int) r.num("pageIndex", 1));
            List<Object> items = J.list();
            for (int i = (page - 1) * 10; i < all.size() && i < page * 10; i++) {
                items.add(all.get(i));
            }
            return Reply.ok(J.o("items", items, "count", all.size(), "pageCount", Math.max(1, (all.size() + 9) / 10)));
        });
    }

    // ---- monthly cards ----
    static Store.RentSection rent(String sectionId) {
        for (Store.RentSection rs : Store.seed.rentSections) {
            if (rs.section.equals(sectionId)) {
                return rs;
            }
        }
        return null;
    }

    static boolean valid(Store.MonthCard c) {
        return !c.stopped && c.end > Store.now();
    }

    static int cardsOn(String sectionId) {
        int n = 0;
        for (Store.MonthCard c : Store.monthCards) {
            if (c.sectionId.equals(sectionId) && valid(c)) {
                n++;
            }
        }
        return n;
    }

    static int left(Store.RentSection rs) {
        return Math.max(0, rs.last - rs.first + 1 - cardsOn(rs.section));
    }

    static Map<String, Object> rentInfo(Store.RentSection rs, Store.User u, Req r) {
        Store.Section s = Store.section(rs.section);
        double lat = r.num("latitude", Double.NaN);
        double lon = r.num("longitude", Double.NaN);
        String dist = Double.isNaN(lat) || Double.isNaN(lon) ? "" : String.format("%.1fkm", Store.distance(lat, lon, s.lat, s.lon) / 1000);
        boolean parked = false;
        for (Store.Order o : Store.orders) {
            parked |= u.id.equals(o.userId) && s.id.equals(o.sectionId);
        }
        return J.o("SectionId", s.id, "SectionName", s.name, "Price", Store.num(rs.small) + "元/月", "BerthStart", Store.berthCode(s, rs.first),
                "BerthEnd", Store.berthCode(s, rs.last), "SmallCarPrice", Store.num(rs.small), "BigCarPrice", Store.num(rs.big),
                "LeftCarPort", String.valueOf(left(rs)), "ParkCountLeft", String.valueOf(left(rs)), "Distance", dist,
                "IsHideDistance", dist.isEmpty() ? "1" : "0", "IsNear", parked ? "0" : "1");
    }

    /** Sections with monthly cards for rent (keywords match name or address), paged. */
    static Reply rentSections(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            List<Object> all = J.list();
            for (Store.RentSection rs : Store.seed.rentSections) {
                Store.Section s = Store.section(rs.section);
                String key = r.p("keywords");
                if (key.isEmpty() || s.name.contains(key) || s.address.contains(key)) {
                    all.add(rentInfo(rs, u, r));
                }
            }
            int size = Math.max(1, (int) r.num("pagesize", 10));
            int page = Math.max(1, (int) r.num("pageindex", 1));
            List<Object> items = J.list();
            for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
                items.add(all.get(i));
            }
            return Reply.ok(J.o("items", items, "count", all.size()));
        });
    }

    static long daysLeft(Store.MonthCard c) {
        return Math.max(0, (c.end - Store.now() + Store.DAY - 1) / Store.DAY);
    }

    static Map<String, Object> cardInfo(Store.MonthCard c) {
        Store.Section s = Store.section(c.sectionId);
        Store.RentSection rs = rent(c.sectionId);
        boolean parking = false;
        for (Store.Order o : Store.orders) {
            parking |= c.id.equals(o.cardId) && Store.active(o, Store.now());
        }
        return J.o("LongCarRetalId", c.id, "SectionName", s.name, "SectionId", s.id, "PlateNumber", c.plate,
                "Price", Store.num(c.monthPrice) + "元/月", "BerthStart", Store.berthCode(s, rs.first), "BerthEnd", Store.berthCode(s, rs.last),
                "EndTime", Store.day(c.end), "ParkCountLeft", String.valueOf(left(rs)), "SmallCarPrice", Store.num(rs.small),
                "BigCarPrice", Store.num(rs.big), "TimesLeft", valid(c) ? String.valueOf(daysLeft(c)) : "已失效", "LeftCarPort", String.valueOf(left(rs)),
                "isParking", parking ? "1" : "0", "IsHideDistance", "1", "isExpire", valid(c) ? "0" : "1",
                "VehicleTypeName", ApiAccount.typeName(c.type), "VehicleType", c.type, "isRentStop", c.stopped ? "1" : "0",
                "rentBackMoney", J.money(c.refund));
    }

    /** The account's cards: isvalid 1 the valid ones, 0 the expired or stopped ones; plate / section filter. */
    static Reply userCards(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            boolean wantValid = !"0".equals(r.p("isvalid"));
            List<Object> items = J.list();
            for (Store.MonthCard c : Store.monthCards) {
                if (u.id.equals(c.userId) && valid(c) == wantValid && (!r.has("platenumber") || c.plate.equalsIgnoreCase(r.p("platenumber")))
                        && (!r.has("sectionid") || c.sectionId.equals(r.p("sectionid")))) {
                    items.add(cardInfo(c));
                }
            }
            return Reply.ok(J.o("items", items, "count", items.size()));
        });
    }

    static Store.MonthCard card(Store.User u, String id) {
        for (Store.MonthCard c : Store.monthCards) {
            if (c.id.equals(id) && u.id.equals(c.userId)) {
                return c;
            }
        }
        return null;
    }

    /** Monthly price unit for a plate on a section; codes no_vehicletype and aleady_handle as the screen reads them. */
    static Reply plateUnit(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            Store.RentSection rs = rent(r.p("sectionid"));
            if (rs == null) {
                return Reply.fail("该路段暂无月租车位");
            }
            Store.Plate p = ApiAccount.plate(u, r.p("platenumber"));
            if (p == null) {
                return Reply.fail("请先绑定车牌");
            }
            for (Store.MonthCard c : Store.monthCards) {
                if (valid(c) && c.sectionId.equals(rs.section) && c.plate.equalsIgnoreCase(p.plate)) {
                    return Reply.fail("aleady_handle", "该车牌已办理此路段月租车，可直接续费", J.o("MoneyUnit", "元/月", "Price", Store.num(c.monthPrice)));
                }
            }
            if (!"1".equals(p.type) && !"2".equals(p.type)) {
                return Reply.fail("no_vehicletype", "请选择车辆类型", J.o("MoneyUnit", "元/月", "Price", Store.num(rs.small)));
            }
            return Reply.ok(J.o("MoneyUnit", "元/月", "Price", Store.num("2".equals(p.type) ? rs.big : rs.small)));
        });
    }

    /** Discount per month count: 100 none, 95, 90 and 85 from 3, 6 and 12 months. */
    static int discount(int months) {
        return months >= 12 ? 85 : months >= 6 ? 90 : months >= 3 ? 95 : 100;
    }

    static long addMonths(long from, int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    static long today() {
        return Store.parseDay(Store.day(Store.now()), Store.now());
    }

    static Reply monthMoney(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            int months = (int) r.num("monthcount", 1);
            if (months <= 0) {
                return Reply.fail("请选择月数");
            }
            Store.MonthCard c = card(u, r.p("longcarretalid"));
            boolean renew = "1".equals(r.p("isrenew")) && c != null;
            Store.RentSection rs = rent(renew ? c.sectionId : r.p("sectionid"));
            if (rs == null) {
                return Reply.fail("该路段暂无月租车位");
            }
            String type = renew ? c.type : "2".equals(r.p("vehicletype")) ? "2" : "1";
            double unit = renew ? c.monthPrice : "2".equals(type) ? rs.big : rs.small;
            double pay = Store.round2(unit * months * discount(months) / 100.0);
            long end = addMonths(renew && valid(c) ? c.end : today(), months);
            List<Object> list = J.list();
            for (int m : new int[]{1, 3, 6, 12}) {
                int d = discount(m);
                list.add(J.o("MonthCount", String.valueOf(m), "Discount", String.valueOf(d), "MonthCountName", m + "个月",
                        "DiscountName", d == 100 ? "不打折" : (d / 10.0) + "折"));
            }
            return Reply.ok(J.o("PayMoney", J.money(pay), "EndTime", Store.day(end), "MonthCount", String.valueOf(months), "MonthMoney", J.money(unit),
                    "Discount", String.valueOf(discount(months)), "LongCarRetalId", renew ? c.id : "0", "VehicleType", type, "SectionId", rs.section,
                    "DiscountAmount", J.money(unit * months - pay), "DiscountList", J.o("Items", list), "IsReNew", renew ? "1" : "0"));
        });
    }

    /** A new card for a bound plate on a rent section; the price comes off the balance. */
    static Reply applyCard(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            Store.RentSection rs = rent(r.p("sectionid"));
            Store.Plate p = ApiAccount.plate(u, r.p("platenumber"));
            int months = (int) r.num("monthcount", 0);
            if (rs == null) {
                return Reply.fail("该路段暂无月租车位");
            }
            if (p == null) {
                return Reply.fail("请先绑定车牌");
            }
            if (months <= 0) {
                return Reply.fail("请选择月数");
            }
            if (left(rs) <= 0) {
                return Reply.fail("该路段月租车位已满");
            }
            for (Store.MonthCard c : Store.monthCards) {
                if (valid(c) && c.sectionId.equals(rs.section) && c.plate.equalsIgnoreCase(p.plate)) {
                    return Reply.fail("aleady_handle", "该车牌已办理此路段月租车", J.o());
                }
            }
            String type = "2".equals(r.p("cartype")) ? "2" : "1";
            double unit = "2".equals(type) ? rs.big : rs.small;
            double pay = Store.round2(unit * months * discount(months) / 100.0);
            if (u.balance < pay) {
                return Reply.fail("less_money", "您的余额不足，请先充值", J.o());
            }
            Store.MonthCard c = new Store.MonthCard();
            c.id = Store.nextCode("YK");
            c.userId = u.id;
            c.sectionId = rs.section;
            c.plate = p.plate;
            c.type = type;
            c.start = today();
            c.end = addMonths(c.start, months);
            c.months = months;
            c.monthPrice = unit;
            c.paid = pay;
            Store.monthCards.add(c);
            u.balance = Store.round2(u.balance - pay);
            Store.bill(u, "10", false, pay, c.id, "");
            return Reply.ok("月租车办理成功", J.o("LongCarRetalId", c.id, "EndTime", Store.day(c.end), "PayMoney", J.money(pay)));
        });
    }

    static Reply renewCard(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            Store.MonthCard c = card(u, r.p("longcarretalid"));
            int months = (int) r.num("monthcount", 0);
            if (c == null || c.stopped) {
                return Reply.fail("月卡不存在或已停用");
            }
            if (months <= 0) {
                return Reply.fail("请选择月数");
            }
            double pay = Store.round2(c.monthPrice * months * discount(months) / 100.0);
            if (u.balance < pay) {
                return Reply.fail("less_money", "您的余额不足，请先充值", J.o());
            }
            c.end = addMonths(valid(c) ? c.end : today(), months);
            c.months += months;
            c.paid = Store.round2(c.paid + pay);
            u.balance = Store.round2(u.balance - pay);
            Store.bill(u, "10", false, pay, c.id, "");
            return Reply.ok("续费成功", J.o("LongCarRetalId", c.id, "EndTime", Store.day(c.end), "PayMoney", J.money(pay)));
        });
    }

    /** Refund for a stop now: the paid amount for the unused days. */
    static double refund(Store.MonthCard c) {
        long total = Math.max(1, (c.end - c.start) / Store.DAY);
        return Store.round2(c.paid * daysLeft(c) / total);
    }

    static Reply outageInfo(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            Store.MonthCard c = card(u, r.p("longcarretalid"));
            if (c == null || !valid(c)) {
                return Reply.fail("月卡不存在或已失效");
            }
            Store.Section s = Store.section(c.sectionId);
            long used = Math.max(0, (Store.now() - c.start) / Store.DAY);
            double back = refund(c);
            List<Object> causes = J.list();
            for (Store.Cause k : Store.seed.outageCauses) {
                causes.add(J.o("OutageCause", k.cause, "IsNeedTips", k.tips, "IsNeedTipsName", "1".equals(k.tips) ? "请填写停用原因" : ""));
            }
            List<Object> refunds = J.list();
            refunds.add(J.o("MonthCount", String.valueOf(c.months), "MonthStartTime", Store.day(c.start), "MonthEndTime", Store.day(c.end),
                    "MonthSETime", Store.day(c.start) + "至" + Store.day(c.end), "MonthsUsed", String.valueOf(used / 30), "DaysUsed", String.valueOf(used),
                    "TimeUsed", used + "天", "AmountUsed", J.money(c.paid - back), "PayMoney", J.money(c.paid), "TaxesAndDues", "0.00",
                    "RefundMoney", J.money(back)));
            return Reply.ok(J.o("LongCarRetalId", c.id, "MonthUnit", Store.num(c.monthPrice) + "元/月", "PriceUnit", Store.num(c.monthPrice), "SectionName", s.name,
                    "VehicleType", c.type, "VehicleTypeName", ApiAccount.typeName(c.type), "RefundAmount", J.money(back), "PlateNumber", c.plate,
                    "OutageTips", "停用后月卡立即失效，剩余" + daysLeft(c) + "天的费用将退回账户余额",
                    "OutageCauseList", J.o("Count", String.valueOf(causes.size()), "Items", causes),
                    "RefundList", J.o("Count", "1", "Items", refunds)));
        });
    }

    /** Stops a card now; the unused days' money goes back to the balance. */
    static Reply stopCard(Req r) throws Exception {
        return ApiAccount.withUser(r, u -> {
            Store.MonthCard c = card(u, r.p("longcarretalid"));
            if (c == null || !valid(c)) {
                return Reply.fail("月卡不存在或已失效");
            }
            if (!r.has("outagecause")) {
                return Reply.fail("请选择停用原因");
            }
            double back = refund(c);
            c.stopped = true;
            c.stopTime = Store.now();
            c.refund = back;
            c.cause = r.p("outagecause");
            for (Store.Order o : Store.orders) {
                if (c.id.equals(o.cardId) && Store.active(o, Store.now())) {
                    o.end = Store.now();
                    o.actualEnd = o.end;
                }
            }
            u.balance = Store.round2(u.balance + back);
            Store.bill(u, "11", true, back, c.id, "");
            return Reply.ok("月租车已停用", J.o("Tips", "月租车已停用，退款" + J.money(back) + "元已退回您的账户余额"));
        });
    }

    /** Parks on a monthly card: a valid card of the plate on this section and a berth in its range; free until day end. */
    static Reply monthPark(Store.User u, String berth, String plate, String sectionId) {
        Store.Section s = Store.sectionOfBerth(berth);
        Store.MonthCard card = null;
        for (Store.MonthCard c : Store.monthCards) {
            if (u.id.equals(c.userId) && valid(c) && c.plate.equalsIgnoreCase(plate) && c.sectionId.equals(s.id)
                    && (sectionId.isEmpty() || sectionId.equals(c.sectionId))) {
                card = c;
            }
        }
        if (card == null) {
            return Reply.fail("no_card", "该车牌在此路段没有有效的月租车", J.o());
        }
        Store.RentSection rs = rent(s.id);
        String first = Store.berthCode(s, rs.first);
        String last = Store.berthCode(s, rs.last);
        if (berth.compareTo(first) < 0 || berth.compareTo(last) > 0) {
            return Reply.fail("该泊位不在月租车可停放范围内(" + first + "-" + last + ")");
        }
        for (Store.Order o : Store.orders) {
            if (card.id.equals(o.cardId) && Store.active(o, Store.now())) {
                return Reply.fail("is_parking", "该月租车正在停车", J.o());
            }
        }
        long end = Math.min(card.end, today() + Store.DAY);
        int minutes = (int) Math.max(1, (end - Store.now()) / Store.MINUTE);
        Store.Order o = ApiParking.newOrder(u, berth, card.plate, card.type, "month", Store.now(), minutes, 0);
        o.cardId = card.id;
        return Reply.ok("停车成功", ApiParking.parkData(o));
    }
}
