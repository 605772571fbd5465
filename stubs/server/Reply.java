// Stand-in for the app's backend (which can't be had here): one reply, written as the app's ResBase
// JSON {"status","code","msg","data","sign"} with "sign" last, signed as SignedRequestTask checks it.
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class Reply {
    final String status;
    final String code;
    final String msg;
    final Object data;

    Reply(String status, String code, String msg, Object data) {
        this.status = status;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    static Reply ok(String msg, Object data) {
        return new Reply("1", "success", msg, data);
    }

    static Reply ok(Object data) {
        return ok("成功", data);
    }

    static Reply fail(String code, String msg, Object data) {
        return new Reply("0", code, msg, data);
    }

    static Reply fail(String code, String msg) {
        return fail(code, msg, null);
    }

    static Reply fail(String msg) {
        return fail("error", msg, null);
    }

    /** JSON without spaces; "sign" = md5(text before "sign": + "sign":"KEY"}). */
    String toJson() {
        String body = J.GSON.toJson(J.o("status", status, "code", code, "msg", msg, "data", data == null ? J.o() : data));
        String prefix = body.substring(0, body.length() - 1) + ",";
        String sign = md5(prefix + "\"sign\":\"" + (StandInServer.signWrongly ? "" : StandInServer.KEY) + "\"}");
        return prefix + "\"sign\":\"" + sign + "\"}";
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
