// Stand-in for the app's backend (which can't be had here): reads a multipart/form-data body into
// its parts (name -> bytes), as the app's uploads send them.
package server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private Multipart() {
    }

    static Map<String, byte[]> parse(String contentType, byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so indexes in the text are byte offsets.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = text.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int next = text.indexOf(delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = text.indexOf("\r\n\r\n", start);
            if (headEnd > 0 && headEnd < next) {
                Matcher m = NAME.matcher(text.substring(start, headEnd));
                int end = next - 2 >= headEnd + 4 ? next - 2 : headEnd + 4;
                if (m.find()) {
                    parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, end));
                }
            }
            pos = next;
        }
        return parts;
    }
}
