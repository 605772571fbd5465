/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB chunks, so the whole file is
 * never held in memory, and hex-encodes the result with FormatUtils.toHex.
 */
package com.lanlatro.roadparking.tianjin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件摘要
 */
public class FileDigestUtil {

    /**
     * 文件内容的 md5，小写十六进制
     */
    public static String getFileDigest(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this failure is wrapped unchecked
            // instead of being declared.
            throw new RuntimeException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return FormatUtils.toHex(digest.digest());
    }
}
