// Stand-in for the ecar request-signing library's Encryptor: buildUrl signs nothing and returns a
// plain requestable URL, the url followed by each entry of the params text (a TreeMap's toString,
// "{k1=v1, k2=v2}") as &k=v with the value URL-encoded, then &userid=<userId>.
package com.ecar.encryption.cipher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Encryptor {

    public String buildUrl(String url, String params, String userId) {
        StringBuilder sb = new StringBuilder(url);
        String body = params.substring(1, params.length() - 1);
        if (!body.isEmpty()) {
            for (String entry : body.split(", ")) {
                int eq = entry.indexOf('=');
                sb.append('&').append(entry, 0, eq).append('=').append(encode(entry.substring(eq + 1)));
            }
        }
        return sb.append("&userid=").append(userId == null ? "" : encode(userId)).toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
