package server;

/** Test setup and read-back on the stand-in server's own store: fresh accounts, cards, balance, SMS codes. */
public final class WalletStore {
    private static int next = (int) (System.nanoTime() % 9000000);

    private WalletStore() {
    }

    /** A fresh account (login password park1234; pay password 123456 if asked); returns {phone, id}. */
    public static synchronized String[] newAccount(boolean payPwd) {
        Store.User u = ParkFixture.user("137" + String.format("%08d", next++), 0, payPwd);
        return new String[]{u.phone, u.id};
    }

    /** Binds a card as the server does after its SMS check; kind "quick" (quick-pay contract) or "ccb". */
    public static void bindCard(String id, String no, String kind) {
        Store.Card c = new Store.Card();
        c.no = no;
        c.bankCode = "ccb".equals(kind) ? "01" : "02";
        c.bankName = ApiWallet.bankName(c.bankCode);
        c.phone = Store.users.get(id).phone;
        c.holder = "";
        c.kind = kind;
        c.cardType = "0";
        Store.users.get(id).cards.add(c);
    }

    public static void recharge(String id, double amount) {
        Store.User u = Store.users.get(id);
        ApiWallet.credit(u, ApiWallet.newRecharge(u, amount, "5", "2"));
    }

    public static String balance(String id) {
        return J.money(Store.users.get(id).balance);
    }

    public static int cards(String id) {
        return Store.users.get(id).cards.size();
    }

    public static boolean payPwdIs(String id, String plain) {
        Store.User u = Store.users.get(id);
        return u.payMd5 != null && u.payMd5.equals(Store.pwMd5(plain));
    }

    public static void payErrors(String id, int errors) {
        Store.users.get(id).payErrors = errors;
    }

    /** The last SMS code the server sent to this phone (what the user reads on the phone). */
    public static String smsCode(String phone) {
        String code = null;
        for (Store.Sms s : Store.sms) {
            if (phone.equals(s.phone)) {
                code = s.code;
            }
        }
        return code;
    }
}
