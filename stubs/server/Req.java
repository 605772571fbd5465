// Stand-in for the app's backend (which can't be had here): one parsed request (query parameters
// with lower-case keys, uploaded parts) and the account it acts for.
package server;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Req {
    final String host;
    final String path;
    final Map<String, String> q;
    final Map<String, byte[]> parts = new LinkedHashMap<>();
    String method = "";

    Req(String host, String path, Map<String, String> q) {
        this.host = host;
        this.path = path;
        this.q = q;
    }

    /** A parameter (key case ignored), "" when absent. */
    String p(String key) {
        String v = q.get(key.toLowerCase(Locale.ROOT));
        return v == null ? "" : v.trim();
    }

    boolean has(String key) {
        return !p(key).isEmpty();
    }

    double num(String key, double dflt) {
        try {
            return Double.parseDouble(p(key));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** The account: parkuserid (or the Encryptor's userid), else the session's, else mobileno's. */
    Store.User user() {
        Store.User u = Store.users.get(p("parkuserid"));
        if (u == null) {
            u = Store.users.get(p("userid"));
        }
        if (u == null && has("sid")) {
            u = Store.users.get(Store.sessions.get(p("sid")));
        }
        if (u == null && has("mobileno")) {
            u = Store.byPhone(p("mobileno"));
        }
        return u;
    }
}
