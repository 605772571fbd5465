/*
 * Writes a string to a file as UTF-8 bytes. Opening the stream without append truncates any
 * existing content, and a missing parent folder fails with an IOException.
 */
package com.lanlatro.roadparking.tianjin.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 以 UTF-8 写入文本，覆盖原有内容
     */
    public static void saveToFile(File file, String content) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
