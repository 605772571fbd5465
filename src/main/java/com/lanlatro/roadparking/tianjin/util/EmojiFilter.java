/*
 * Flags text that holds any char outside a fixed set of ranges, which catches the surrogate halves
 * that emoji above U+FFFF are stored as in a Java string.
 */
package com.lanlatro.roadparking.tianjin.util;

/**
 * 表情字符检测
 */
public class EmojiFilter {

    /**
     * 是否含有表情字符（代理对等非常规字符）
     */
    public static boolean containsEmoji(String source) {
        for (int i = 0; i < source.length(); i++) {
            if (isEmojiCharacter(source.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 不含表情字符时为 true
     */
    public static boolean isValid(String source) {
        return !containsEmoji(source);
    }

    private static boolean isEmojiCharacter(char c) {
        // Chars outside the kept ranges are the controls other than 0, tab, LF and CR, the
        // surrogates 0xD800 to 0xDFFF, and 0xFFFE and 0xFFFF.
        return !(c == 0x0 || c == 0x9 || c == 0xA || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD));
    }
}
