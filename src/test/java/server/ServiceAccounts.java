package server;

import java.util.ArrayList;
import java.util.List;

/** Test setup on the stand-in's store: fresh accounts (pay password 123456) and what the server holds for them. */
public final class ServiceAccounts {
    private ServiceAccounts() {
    }

    /** A new account with one bound plate and, if asked, paid and finished road orders (the newest ones first day ago). */
    public static synchronized String create(int orders) {
        Store.User u = ParkFixture.user(null, 0, true);
        u.plates.add(new Store.Plate("津D" + u.id.substring(u.id.length() - 4) + "7", "1"));
        Store.Section s = Store.seed.sections.get(0);
        for (int i = 0; i < orders; i++) {
            Store.Order o = new Store.Order();
            o.code = Store.nextCode("TJ");
            o.userId = u.id;
            o.phone = u.phone;
            o.plate = u.plates.get(0).plate;
            o.berth = Store.berthCode(s, 1);
            o.sectionId = s.id;
            o.type = "1";
            o.kind = "temp";
            o.start = Store.at(i + 1, "10:00");
            o.addTime = o.start;
            o.minutes = 60;
            o.end = o.start + 60 * Store.MINUTE;
            o.actualEnd = o.end;
            o.price = 5;
            Store.orders.add(o);
        }
        return u.id;
    }

    public static String phone(String id) {
        return Store.users.get(id).phone;
    }

    public static List<String> plates(String id) {
        List<String> list = new ArrayList<>();
        for (Store.Plate p : Store.users.get(id).plates) list.add(p.plate + ":" + p.type);
        return list;
    }

    public static List<String> complaints(String id) {
        return Store.users.get(id).complaints;
    }

    /** The identity record as "name idCard plate parts", or null. */
    public static String identity(String id) {
        Store.Identity i = Store.users.get(id).identity;
        return i == null ? null : i.name + " " + i.idCard + " " + i.plate + " " + i.parts.keySet();
    }
}
