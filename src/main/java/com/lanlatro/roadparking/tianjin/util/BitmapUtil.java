/*
 * Saves bitmaps as quality-100 JPEG files, decodes image files scaled down by a power of two, and
 * turns bitmaps into Base64 text; several same-result methods forward to decodeScaledBitmap or to
 * ImageUtils.
 */
package com.lanlatro.roadparking.tianjin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.lanlatro.roadparking.tianjin.util.media.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的保存、按尺寸解码和 Base64 编码
 */
public class BitmapUtil {
    /**
     * Computed once, when the class loads, from the external storage root.
     */
    public static String photoDirectory = Environment.getExternalStorageDirectory().getPath() + "/load/Camera/";

    /**
     * 以 jpg 保存到 photoDirectory，文件名为 name.jpg，失败时返回 null
     */
    public static File saveBitmap(Bitmap bitmap, String name) {
        File dir = new File(photoDirectory);
        // mkdirs also creates any missing parent folders.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file with this name is overwritten.
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按目标宽高缩小解码，缩小倍数为2的幂
     */
    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only reads the picture's size into outWidth and outHeight, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // The factor doubles while halving once more still keeps both sides at or above the
        // target, so the result is not smaller than the target unless the source is. Example:
        // 4000x3000 to 1000x700 goes 1, 2, 4; at 8 the width 500 falls below 1000, so 4 is used
        // and about 1000x750 is decoded. A width or height of 0 or less keeps 1.
        while (width > 0 && height > 0
                && options.outWidth / (inSampleSize * 2) >= width
                && options.outHeight / (inSampleSize * 2) >= height) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        // An unreadable file leaves outWidth at -1, so the loop is skipped and this decode returns
        // null.
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadBitmap(String path, int width, int height) {
        return decodeScaledBitmap(path, width, height);
    }

    public static Bitmap decodeBitmap(String path, int width, int height) {
        return decodeScaledBitmap(path, width, height);
    }

    public static Bitmap decodeScaled(String path, int width, int height) {
        return decodeScaledBitmap(path, width, height);
    }

    /**
     * 保存为临时文件，返回文件路径
     */
    public static String saveTempBitmap(Bitmap bitmap) {
        return ImageUtils.saveBitmapToFile(bitmap);
    }

    /**
     * jpg 数据的 Base64 文本
     */
    public static String BitmapToBase64(Bitmap bitmap) {
        // The JPEG is built in memory, so the bitmap and its compressed bytes are held at the same
        // time.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64Codec.encode(out.toByteArray());
    }
}
