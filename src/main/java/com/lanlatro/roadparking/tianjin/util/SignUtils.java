/*
 * Gives back a signing key exactly as it was passed in.
 */
package com.lanlatro.roadparking.tianjin.util;

/**
 * 签名密钥
 */
public class SignUtils {

    /**
     * 密钥按给出的文本原样使用，不做解码
     */
    public static String decodeKey(String key) {
        return key;
    }
}
