/*
 * Encodes bytes to standard Base64 text and decodes it back, using '+', '/' and '=' padding.
 * encode packs each three-byte group into a 24-bit int and emits four alphabet characters, adding
 * a space after every 15 groups. decode(String) collects output from decodeInto, which skips any
 * character at or below ' ', so those spaces decode without error. decode(char) maps one character
 * to its 6-bit value.
 */
package com.lanlatro.roadparking.tianjin.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {
    // BASE64编码表
    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    /** 编码 */
    public static String encode(byte[] data) {
        int start = 0;
        int len = data.length;
        StringBuffer buf = new StringBuffer(data.length * 3 / 2);

        // Only full triples pass the loop; with 5 bytes, end is 2, one group is encoded, and i
        // stops at 3, which equals len - 2 and selects the two-byte tail.
        int end = len - 3;
        int i = start;
        int n = 0;

        while (i <= end) {
            // Masking with 0x0ff undoes sign extension, so byte -1 contributes 255 instead of -1.
            int d = ((((int) data[i]) & 0x0ff) << 16) | ((((int) data[i + 1]) & 0x0ff) << 8) | (((int) data[i + 2]) & 0x0ff);

            buf.append(alphabet[(d >> 18) & 63]);
            buf.append(alphabet[(d >> 12) & 63]);
            buf.append(alphabet[(d >> 6) & 63]);
            buf.append(alphabet[d & 63]);

            i += 3;

            // 每15组插入一个空格
            if (n++ >= 14) {
                n = 0;
                buf.append(" ");
            }
        }

        // An empty array matches neither tail branch and yields an empty string.
        if (i == start + len - 2) {
            int d = ((((int) data[i]) & 0x0ff) << 16) | ((((int) data[i + 1]) & 255) << 8);

            buf.append(alphabet[(d >> 18) & 63]);
            buf.append(alphabet[(d >> 12) & 63]);
            buf.append(alphabet[(d >> 6) & 63]);
            buf.append("=");
        } else if (i == start + len - 1) {
            int d = (((int) data[i]) & 0x0ff) << 16;

            buf.append(alphabet[(d >> 18) & 63]);
            buf.append(alphabet[(d >> 12) & 63]);
            buf.append("==");
        }

        return buf.toString();
    }

    private static int decode(char c) {
        if (c >= 'A' && c <= 'Z')
            return ((int) c) - 65;
        else if (c >= 'a' && c <= 'z')
            return ((int) c) - 97 + 26;
        else if (c >= '0' && c <= '9')
            return ((int) c) - 48 + 26 + 26;
        else
            switch (c) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                // '=' counts as zero so a padded group still forms a full 24-bit value; any
                // character outside the alphabet throws.
                case '=':
                    return 0;
                default:
                    throw new RuntimeException("unexpected code: " + c);
            }
    }

    /**
     * Decodes the given Base64 encoded String to a new byte array. The byte
     * array holding the decoded data is returned.
     */
    public static byte[] decode(String s) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeInto(s, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedBytes;
    }

    /**
     * Each non-space group must have four characters, since positions i+1 to i+3 are read without
     * a length check; a short trailing group throws StringIndexOutOfBoundsException.
     */
    private static void decodeInto(String base64Data, OutputStream bos) throws IOException {
        int len = base64Data.length();
        int i = 0;
        int d;
        while (true) {
            // 跳过空白字符
            while (i < len && base64Data.charAt(i) <= ' ')
                i++;
            if (i == len)
                break;

            d = (decode(base64Data.charAt(i)) << 18) + (decode(base64Data.charAt(i + 1)) << 12) + (decode(base64Data.charAt(i + 2)) << 6)
                    + decode(base64Data.charAt(i + 3));

            bos.write((d >> 16) & 255);
            // Padding ends decoding entirely; for "TQ==", d is 19<<18 | 16<<12, one byte 77 is
            // written, then the loop stops.
            if (base64Data.charAt(i + 2) == '=')
                break;
            bos.write((d >> 8) & 255);
            if (base64Data.charAt(i + 3) == '=')
                break;
            bos.write(d & 255);
            i += 4;
        }
    }
}
