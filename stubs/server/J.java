// Stand-in for the app's backend (which can't be had here): a tiny JSON helper over gson.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class J {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private J() {
    }

    /** An ordered JSON object from key/value pairs; null values are left out. */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    static List<Object> list() {
        return new ArrayList<>();
    }

    /** {"count":"n","items":[...]}, the list shape the models read. */
    static Map<String, Object> items(List<?> items) {
        return o("count", String.valueOf(items.size()), "items", items);
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }
}
