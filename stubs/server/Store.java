// Stand-in for the app's backend (which can't be had here): the state it keeps in memory, seeded at
// start from seed.json (road sections with berths and tariffs, car parks, outlets, banks, monthly-rent
// sections, news and one ready account), and the rules the handlers share (prices, berths, passwords,
// SMS codes, sessions, bills).
package server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    // ---- seed-shaped classes (field names as in seed.json) ----
    static class Version {
        int code;
        String name;
        int minCode;
        String msg;
        String apk;
    }

    static class Limits {
        double min;
        double max;
        double total;
        String tip;
    }

    static class Tariff {
        String dayStart;
        String dayEnd;
        double smallHalf;
        double bigHalf;
        double smallNight;
        double bigNight;
    }

    /** A canton, an area or a business area. */
    static class Place {
        String id;
        String code;
        String name;
        String canton;
    }

    static class Section {
        String id;
        String name;
        String address;
        String area;
        String busi;
        String type;
        String tariff;
        double lat;
        double lon;
        int berths;
        List<Integer> occupied = new ArrayList<>();
    }

    static class Entrance {
        String name;
        String type;
        double lat;
        double lon;
    }

    static class Lot {
        String id;
        String name;
        String address;
        String type;
        String place;
        String canton;
        String free;
        double lat;
        double lon;
        int total;
        int vacant;
        int piles;
        List<String> day;
        List<String> night;
        List<Map<String, Object>> rates;
        List<Entrance> entrances;
    }

    static class Outlet {
        String id;
        String name;
        String address;
        String canton;
        double lat;
        double lon;
    }

    static class Bank {
        String bank_code;
        String bank_name;
    }

    static class RentSection {
        String section;
        double small;
        double big;
        int first;
        int last;
    }

    static class Cause {
        String cause;
        String tips;
    }

    static class News {
        String title;
        String column;
        String content;
        int daysAgo;
    }

    static class SeedOrder {
        String section;
        String plate;
        String type;
        String time;
        int berth;
        int daysAgo;
        int minutes;
        int actual;
        double arrears;
    }

    static class SeedRecharge {
        int daysAgo;
        String time;
        double amount;
        String channel;
    }

    static class SeedLotBill {
        String lot;
        String plate;
        String time;
        int daysAgo;
        int minutes;
        double price;
    }

    static class Plate {
        String plate;
        String type;

        Plate() {
        }

        Plate(String plate, String type) {
            this.plate = plate;
            this.type = type;
        }
    }

    static class User {
        String id;
        String phone;
        String password;
        String payPassword;
        double balance;
        int points;
        int registered;
        List<Plate> plates = new ArrayList<>();
        List<SeedRecharge> recharges = new ArrayList<>();
        List<SeedOrder> orders = new ArrayList<>();
        List<SeedLotBill> lotBills = new ArrayList<>();
        // kept at run time
        String pwdMd5;
        String payMd5;
        String device = "";
        String pendingDevice;
        int payErrors;
        long regTime;
        List<Card> cards = new ArrayList<>();
        Identity identity;
        Map<String, String> mail;
        List<String> complaints = new ArrayList<>();
    }

    static class Seed {
        Version version;
        Limits limits;
        Map<String, Tariff> tariffs;
        List<Place> cantons;
        List<Place> areas;
        List<Place> busiAreas;
        List<Section> sections;
        List<Lot> lots;
        List<Outlet> outlets;
        List<Bank> banks;
        List<Bank> creditBanks;
        List<RentSection> rentSections;
        List<Cause> outageCauses;
        List<News> news;
        int nextUserId;
        List<User> users;
        List<SeedOrder> plateArrears;
    }

    // ---- run-time records ----
    /** A road parking order: "temp" (park now), "bespeak" (next-day time) or "month" (monthly card). */
    static class Order {
        String code;
        String userId;
        String phone;
        String plate;
        String berth;
        String sectionId;
        String type;
        String kind;
        String cardId;
        long start;
        long end;
        long actualEnd;
        long addTime;
        long arrearsPaidAt;
        int minutes;
        double price;
        double arrears;
        boolean arrearsPaid;
        boolean cancelled;
        boolean invoiced;
        boolean mailed;
    }

    static class LotBill {
        String code;
        String userId;
        String lotId;
        String plate;
        long start;
        long end;
        double price;
    }

    /** One line of the account's bill list (BillDetailsType as the app reads it). */
    static class Bill {
        String id;
        String userId;
        String type;
        String ref;
        String channel = "";
        boolean in;
        double amount;
        long time;
    }

    static class Recharge {
        String no;
        String userId;
        String type;
        String channel;
        double amount;
        boolean paid;
        long time;
    }

    static class Card {
        String no;
        String bankCode;
        String bankName;
        String phone;
        String holder;
        String kind;
        String cardType;
    }

    static class Identity {
        String name;
        String idCard;
        String plate;
        long time;
        Map<String, Integer> parts = new LinkedHashMap<>();
    }

    static class MonthCard {
        String id;
        String userId;
        String sectionId;
        String plate;
        String type;
        String cause = "";
        long start;
        long end;
        long stopTime;
        int months;
        double monthPrice;
        double paid;
        double refund;
        boolean stopped;
    }

    static class EInvoice {
        String userId;
        String validateNum;
        String phone;
        String title;
        String status;
        double money;
        long time;
    }

    static class MailApply {
        String userId;
        String begin;
        String end;
        String recipient;
        String phone;
        String title;
        String address;
        String printNum;
        double money;
        long time;
    }

    static class Transfer {
        String code;
        String userId;
        String method;
        String bank;
        String card;
        String alipay;
        double money;
        double poundage;
        long time;
    }

    static class Sms {
        String safeno;
        String phone;
        String type;
        String code;
        long expires;
    }

    static final long MINUTE = 60000L;
    static final long DAY = 24 * 60 * MINUTE;
    static final long SMS_LIFE = 10 * MINUTE;
    static final long SESSION_IDLE = 2 * 60 * MINUTE;
    private static final SecureRandom RANDOM = new SecureRandom();

    static Seed seed;
    static final Map<String, User> users = new LinkedHashMap<>();
    /** Session id to user id, and when each was last used (sessions idle for SESSION_IDLE expire). */
    static final Map<String, String> sessions = new HashMap<>();
    static final Map<String, Long> sessionUsed = new HashMap<>();
    static final List<Order> orders = new ArrayList<>();
    static final List<LotBill> lotBills = new ArrayList<>();
    static final List<Bill> bills = new ArrayList<>();
    static final List<Recharge> recharges = new ArrayList<>();
    static final List<MonthCard> monthCards = new ArrayList<>();
    static final List<EInvoice> einvoices = new ArrayList<>();
    static final List<MailApply> mails = new ArrayList<>();
    static final List<Transfer> transfers = new ArrayList<>();
    static final List<Sms> sms = new ArrayList<>();
    static final List<Map<String, Object>> appLogs = new ArrayList<>();
    /** Last price asked per user and berth: {minutes, vehicle type}; parkapply uses it. */
    static final Map<String, String[]> quotes = new HashMap<>();
    /** Berth code to section id, in section order. */
    static final Map<String, String> berths = new LinkedHashMap<>();
    /** Berths taken by other cars (from the seed). */
    static final Set<String> taken = new HashSet<>();
    private static int counter;

    private Store() {
    }

    static void load() throws Exception {
        try (InputStream in = Store.class.getResourceAsStream("/server/seed.json")) {
            seed = J.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        for (Section s : seed.sections) {
            for (int i = 1; i <= s.berths; i++) {
                String code = berthCode(s, i);
                berths.put(code, s.id);
                if (s.occupied.contains(i)) {
                    taken.add(code);
                }
            }
        }
        for (User u : seed.users) {
            u.pwdMd5 = Reply.md5(u.password);
            u.payMd5 = u.payPassword == null ? null : Reply.md5(u.payPassword);
            u.regTime = now() - u.registered * DAY;
            users.put(u.id, u);
            for (SeedRecharge sr : u.recharges) {
                Recharge r = new Recharge();
                r.no = nextCode("CZ");
                r.userId = u.id;
                r.amount = sr.amount;
                r.channel = sr.channel;
                r.type = "6";
                r.paid = true;
                r.time = at(sr.daysAgo, sr.time);
                recharges.add(r);
                bill(u, "1", true, r.amount, r.no, r.channel).time = r.time;
            }
            for (SeedOrder so : u.orders) {
                Order o = seedOrder(so, u);
                if (o.price > 0) {
                    bill(u, "4", false, o.price, o.code, "").time = o.start;
                }
            }
            for (SeedLotBill sl : u.lotBills) {
                LotBill b = new LotBill();
                b.code = nextCode("PK");
                b.userId = u.id;
                b.lotId = sl.lot;
                b.plate = sl.plate;
                b.start = at(sl.daysAgo, sl.time);
                b.end = b.start + sl.minutes * MINUTE;
                b.price = sl.price;
                lotBills.add(b);
            }
        }
        for (SeedOrder so : seed.plateArrears) {
            seedOrder(so, null);
        }
    }

    private static Order seedOrder(SeedOrder so, User u) {
        Section s = section(so.section);
        Order o = new Order();
        o.code = nextCode("TJ");
        o.userId = u == null ? null : u.id;
        o.phone = u == null ? "" : u.phone;
        o.plate = so.plate;
        o.berth = berthCode(s, so.berth);
        o.sectionId = s.id;
        o.type = so.type;
        o.kind = "temp";
        o.start = at(so.daysAgo, so.time);
        o.addTime = o.start;
        o.minutes = so.minutes;
        o.end = o.start + so.minutes * MINUTE;
        o.actualEnd = o.start + so.actual * MINUTE;
        o.price = price(s, so.type, o.start, so.minutes);
        o.arrears = so.arrears;
        orders.add(o);
        return o;
    }

    // ---- time ----
    static long now() {
        return System.currentTimeMillis();
    }

    /** A time of day ("HH:mm") the given number of days before today. */
    static long at(int daysAgo, String hhmm) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        String[] t = hhmm.split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(t[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static String fmt(String pattern, long t) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    static String dash(long t) {
        return fmt("yyyy-MM-dd HH:mm:ss", t);
    }

    static String slash(long t) {
        return fmt("yyyy/MM/dd HH:mm:ss", t);
    }

    static String day(long t) {
        return fmt("yyyy-MM-dd", t);
    }

    static String hm(long t) {
        return fmt("HH:mm", t);
    }

    static long parseDay(String s, long dflt) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime();
        } catch (Exception e) {
            return dflt;
        }
    }

    static synchronized String nextCode(String prefix) {
        counter++;
        return prefix + fmt("yyyyMMddHHmmss", now()) + String.format("%03d", counter % 1000);
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.toRadians(lat1 - lat2);
        double b = Math.toRadians(lon1 - lon2);
        double s = Math.pow(Math.sin(a / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2);
        return 2 * Math.asin(Math.sqrt(s)) * 6378137.0;
    }

    // ---- places, berths and prices ----
    /** A letter (the berth screens take one in the first box) and seven digits; the last six are the short code. */
    static String berthCode(Section s, int n) {
        return "T0" + s.id + String.format("%03d", n);
    }

    static Section section(String id) {
        for (Section s : seed.sections) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    static Place place(List<Place> list, String id) {
        for (Place p : list) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    static String areaName(Section s) {
        Place a = place(seed.areas, s.area);
        return a == null ? "" : a.name;
    }

    static Lot lot(String id) {
        for (Lot l : seed.lots) {
            if (l.id.equals(id)) {
                return l;
            }
        }
        return null;
    }

    /** The full berth code: the 8-character code itself, or the one whose last 6 characters match. */
    static String findBerth(String code) {
        if (code == null) {
            return null;
        }
        code = code.trim().toUpperCase();
        if (berths.containsKey(code)) {
            return code;
        }
        if (code.length() == 6) {
            for (String b : berths.keySet()) {
                if (b.endsWith(code)) {
                    return b;
                }
            }
        }
        return null;
    }

    static Section sectionOfBerth(String berth) {
        return section(berths.get(berth));
    }

    static Tariff tariff(Section s) {
        return seed.tariffs.get(s.tariff);
    }

    private static int minutesOfDay(String hhmm) {
        String[] t = hhmm.split(":");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    /**
     * The fee for parking from start for the given minutes: each started half hour in the day window
     * costs the half-hour price of the car size; each stretch outside it costs the night price once.
     */
    static double price(Section s, String type, long start, int minutes) {
        Tariff t = tariff(s);
        boolean big = "2".equals(type);
        double half = big ? t.bigHalf : t.smallHalf;
        double night = big ? t.bigNight : t.smallNight;
        int ds = minutesOfDay(t.dayStart);
        int de = minutesOfDay(t.dayEnd);
        double sum = 0;
        boolean inNight = false;
        Calendar c = Calendar.getInstance();
        for (int m = 0; m < minutes; m += 30) {
            c.setTimeInMillis(start + m * MINUTE);
            int tod = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
            if (tod >= ds && tod < de) {
                sum += half;
                inNight = false;
            } else if (!inNight) {
                sum += night;
                inNight = true;
            }
        }
        return round2(sum);
    }

    static String feeContent(Section s) {
        Tariff t = tariff(s);
        return String.format("%s-%s 小型车每半小时%s元，大型车每半小时%s元；其余时段小型车每次%s元，大型车每次%s元。不足半小时按半小时计。",
                t.dayStart, t.dayEnd, num(t.smallHalf), num(t.bigHalf), num(t.smallNight), num(t.bigNight));
    }

    static String num(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    static boolean active(Order o, long now) {
        return !o.cancelled && o.start <= now && now < o.end;
    }

    /** The order parked at the berth now, if any. */
    static Order activeAt(String berth) {
        long now = now();
        for (Order o : orders) {
            if (berth.equals(o.berth) && active(o, now)) {
                return o;
            }
        }
        return null;
    }

    /** The user's current roadside order of the given kinds, if any. */
    static Order activeOf(String userId, String... kinds) {
        long now = now();
        for (Order o : orders) {
            if (userId.equals(o.userId) && active(o, now)) {
                for (String k : kinds) {
                    if (k.equals(o.kind)) {
                        return o;
                    }
                }
            }
        }
        return null;
    }

    static boolean free(String berth) {
        return !taken.contains(berth) && activeAt(berth) == null;
    }

    static int vacant(Section s) {
        int n = 0;
        for (int i = 1; i <= s.berths; i++) {
            if (free(berthCode(s, i))) {
                n++;
            }
        }
        return n;
    }

    /** Marker kind: 2 full, 3 few left, 4 many left. */
    static String imgType(int vacant, int total) {
        return vacant <= 0 ? "2" : vacant * 2 < total ? "3" : "4";
    }

    static List<Order> unpaidArrears(String userId, String plate) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.arrears > 0 && !o.arrearsPaid && !o.cancelled
                    && (userId != null ? userId.equals(o.userId) : plate.equalsIgnoreCase(o.plate))) {
                list.add(o);
            }
        }
        return list;
    }

    static Order order(String code) {
        for (Order o : orders) {
            if (o.code.equals(code)) {
                return o;
            }
        }
        return null;
    }

    // ---- accounts, sessions, passwords ----
    static User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    static String newSession(User u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.id);
        sessionUsed.put(sid, now());
        return sid;
    }

    /** True for a known session that is still in use (and marks it used now). */
    static boolean liveSession(String sid) {
        Long used = sessionUsed.get(sid);
        if (used == null || now() - used > SESSION_IDLE) {
            sessions.remove(sid);
            sessionUsed.remove(sid);
            return false;
        }
        sessionUsed.put(sid, now());
        return true;
    }

    /** Base64 text back to the UTF-8 text it encodes (FormatUtils' codec), or null if it is none. */
    static String b64text(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            byte[] b = Base64.getDecoder().decode(s.trim());
            String t = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b)).toString();
            for (char ch : t.toCharArray()) {
                if (ch < 0x20) {
                    return null;
                }
            }
            return t.isEmpty() ? null : t;
        } catch (Exception e) {
            return null;
        }
    }

    /** The app sends passwords as MD5 or as FormatUtils' Base64; either is checked against the stored MD5. */
    static boolean pwMatches(String md5, String sent) {
        if (md5 == null || sent == null || sent.isEmpty()) {
            return false;
        }
        if (sent.equalsIgnoreCase(md5) || Reply.md5(sent).equals(md5)) {
            return true;
        }
        String plain = b64text(sent);
        return plain != null && Reply.md5(plain).equals(md5);
    }

    /** The MD5 to keep for a newly sent password (MD5 as sent, or Base64 of the text). */
    static String pwMd5(String sent) {
        if (sent.matches("[0-9a-fA-F]{32}")) {
            return sent.toLowerCase();
        }
        String plain = b64text(sent);
        return Reply.md5(plain != null ? plain : sent);
    }

    /** Null when the pay password is right; otherwise the failure with the wrong-try count. */
    static Reply payCheck(User u, String sent) {
        if (u.payMd5 == null) {
            return Reply.fail("no_paypwd", "您还未设置支付密码");
        }
        if (u.payErrors >= 10) {
            return Reply.fail("error", "支付密码错误超过10次,已被锁定", J.o("IllegalTimes", "10"));
        }
        if (!pwMatches(u.payMd5, sent)) {
            u.payErrors++;
            String msg = u.payErrors >= 10 ? "支付密码错误超过10次,已被锁定" : "支付密码不正确";
            return Reply.fail("error", msg, J.o("IllegalTimes", String.valueOf(u.payErrors)));
        }
        u.payErrors = 0;
        return null;
    }

    // ---- SMS codes ----
    static Sms newSms(String phone, String type) {
        Sms s = new Sms();
        s.safeno = "SN" + digits(10);
        s.phone = phone;
        s.type = type;
        s.code = digits(6);
        s.expires = now() + SMS_LIFE;
        sms.add(s);
        return s;
    }

    /**
     * Null when the code is right. safeno may be the ticket or, as the app's screens send it, the code
     * they were given (empty: the phone's latest code); phone, when known, must be the one the code went to.
     */
    static String checkSms(String safeno, String code, String phone) {
        for (int i = sms.size() - 1; i >= 0; i--) {
            Sms s = sms.get(i);
            boolean ticket = safeno.isEmpty() ? phone != null : s.safeno.equals(safeno) || s.code.equals(safeno);
            if (ticket && (phone == null || phone.equals(s.phone))) {
                if (!s.code.equals(code)) {
                    return "验证码错误";
                }
                if (s.expires < now()) {
                    return "验证码已过期，请重新获取";
                }
                return null;
            }
        }
        return "验证码错误，请重新获取";
    }

    // ---- money ----
    /** Adds a bill line: type 1 recharge, 2 refund, 3 arrears, 4 parking, 5 next-day time, 7 withdrawal, 10 monthly card, 11 card refund. */
    static Bill bill(User u, String type, boolean in, double amount, String ref, String channel) {
        Bill b = new Bill();
        b.id = nextCode("ZD");
        b.userId = u.id;
        b.type = type;
        b.in = in;
        b.amount = round2(amount);
        b.ref = ref;
        b.channel = channel;
        b.time = now();
        bills.add(b);
        return b;
    }

    /** Null when the amount is within the recharge limits. */
    static String checkLimits(User u, double amount) {
        Limits l = seed.limits;
        if (amount < l.min) {
            return "单笔充值金额不能小于" + num(l.min) + "元";
        }
        if (amount > l.max) {
            return "单笔充值金额不能大于" + num(l.max) + "元";
        }
        if (u.balance + amount > l.total) {
            return "账户余额不能超过" + num(l.total) + "元";
        }
        return null;
    }

    static String mask(String card) {
        return card.length() <= 8 ? card : card.substring(0, 4) + " **** **** " + card.substring(card.length() - 4);
    }
}
