package server;

import java.util.Map;

/** Test setup through the stand-in server's own store: fresh accounts for the tests that change one. */
public final class RestSetup {
    private RestSetup() {
    }

    /** A fresh account (login password park1234, pay password 123456) with this balance; returns its user id. */
    public static String account(String phone, double balance) {
        return ParkFixture.user(phone, balance, true).id;
    }

    /** Parks the account for an hour from now at the last free berth of this road section; returns its code. */
    public static String park(String userId, String sectionId) {
        synchronized (Store.class) {
            String berth = null;
            for (Map.Entry<String, String> b : Store.berths.entrySet()) {
                if (b.getValue().equals(sectionId) && Store.free(b.getKey())) {
                    berth = b.getKey();
                }
            }
            ApiParking.newOrder(Store.users.get(userId), berth, "津B123456", "1", "temp", Store.now(), 60, 4);
            return berth;
        }
    }
}
