// Test setup for the parking tests: fresh accounts and orders put straight into the stand-in server's
// store, and the state the tests read back from it.
package server;

public final class ParkFixture {

    private ParkFixture() {
    }

    /** A fresh account in the store, login password park1234, pay password 123456 if asked (phone null: one made up). */
    static Store.User user(String phone, double balance, boolean payPwd) {
        synchronized (Store.class) {
            Store.User u = new Store.User();
            u.id = String.valueOf(Store.seed.nextUserId++);
            u.phone = phone == null ? "139" + u.id + "000" : phone;
            u.pwdMd5 = Reply.md5("park1234");
            u.payMd5 = payPwd ? Reply.md5("123456") : null;
            u.balance = balance;
            u.regTime = Store.now();
            Store.users.put(u.id, u);
            return u;
        }
    }

    /** A fresh account with pay password 123456 and a live session: {id, phone, sid}. */
    public static String[] newUser(double balance) {
        Store.User u = user(null, balance, true);
        return new String[]{u.id, u.phone, Store.newSession(u)};
    }

    /** A fresh account with this phone, balance and points, parked now at the berth for the minutes (berth null: not parked); its id. */
    public static String account(String phone, double balance, int points, String berth, int minutes) {
        synchronized (Store.class) {
            Store.User u = user(phone, balance, true);
            u.points = points;
            if (berth != null) {
                ApiParking.newOrder(u, berth, "津B123456", "1", "temp", Store.now(), minutes, 6);
            }
            return u.id;
        }
    }

    /** A finished order of the account (or, userId null, of the plate alone) that left arrears; its code. */
    public static String addArrears(String userId, String plate, double arrears) {
        synchronized (Store.class) {
            Store.User u = userId == null ? null : Store.users.get(userId);
            String berth = berth(false);
            Store.Order o = new Store.Order();
            o.code = Store.nextCode("TJ");
            o.userId = userId;
            o.phone = u == null ? "" : u.phone;
            o.plate = plate;
            o.berth = berth;
            o.sectionId = Store.berths.get(berth);
            o.type = "1";
            o.kind = "temp";
            o.start = Store.now() - Store.DAY;
            o.addTime = o.start;
            o.minutes = 60;
            o.end = o.start + 60 * Store.MINUTE;
            o.actualEnd = o.start + 120 * Store.MINUTE;
            o.price = 4;
            o.arrears = arrears;
            Store.orders.add(o);
            return o.code;
        }
    }

    /** A car park bill of the account, two hours long, ended yesterday. */
    public static void addLotBill(String userId, String plate) {
        synchronized (Store.class) {
            Store.LotBill b = new Store.LotBill();
            b.code = Store.nextCode("PK");
            b.userId = userId;
            b.lotId = Store.seed.lots.get(0).id;
            b.plate = plate;
            b.start = Store.now() - Store.DAY;
            b.end = b.start + 120 * Store.MINUTE;
            b.price = 8;
            Store.lotBills.add(b);
        }
    }

    /** Parks the account's car now at a free berth for the given minutes; the berth code. */
    public static String park(String userId, int minutes) {
        synchronized (Store.class) {
            Store.User u = Store.users.get(userId);
            String b = berth(true);
            ApiParking.newOrder(u, b, "津B123456", "1", "temp", Store.now(), minutes, 2);
            return b;
        }
    }

    /** A free berth (or one taken by another car), 8 characters. */
    public static String berth(boolean free) {
        synchronized (Store.class) {
            for (String b : Store.berths.keySet()) {
                if (Store.free(b) == free) {
                    return b;
                }
            }
            throw new IllegalStateException("no berth");
        }
    }

    /** Dates the account's monthly cards from today, as the seed did on the server's start: begun daysAgo days ago, daysLeft to go. */
    public static void cardDays(String phone, int daysAgo, int daysLeft) {
        synchronized (Store.class) {
            long today = Store.parseDay(Store.day(Store.now()), Store.now());
            for (Store.MonthCard c : Store.monthCards) {
                if (phone.equals(Store.users.get(c.userId).phone)) {
                    c.start = today - daysAgo * Store.DAY;
                    c.end = today + daysLeft * Store.DAY;
                }
            }
        }
    }

    public static double balance(String userId) {
        return Store.users.get(userId).balance;
    }

    public static void setPayErrors(String userId, int errors) {
        Store.users.get(userId).payErrors = errors;
    }

    public static boolean arrearsPaid(String orderCode) {
        return Store.order(orderCode).arrearsPaid;
    }
}
