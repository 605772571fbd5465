/*
 * Provides helpers for camera photos: reading a file's EXIF orientation, rotating a bitmap by an
 * angle, and writing a bitmap to a timestamp-named file under a fixed directory on external
 * storage. getRotationDegrees returns an angle in the form that rotate accepts.
 */
package com.lanlatro.roadparking.tianjin.util.media;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    private static final String tag = ImageUtils.class.getCanonicalName();
    private static int jpegQuality = 50;
    public static String photoDirectory = Environment.getExternalStorageDirectory().getPath()
            + "/parking/camera1/";

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other value gives 0, including
     * a missing tag, the mirrored orientations and a read error.
     */
    public static int getRotationDegrees(String filePath) {
        try {
            ExifInterface localExifInterface = new ExifInterface(filePath);
            int orientation = localExifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Creates a new bitmap through a rotation matrix with filtering on. When a different bitmap
     * comes back, the source is recycled, so callers must not use originalBitmap afterwards. At 90
     * degrees, a 400x300 source gives a 300x400 result.
     */
    public static Bitmap rotate(Bitmap originalBitmap, int rotationDegrees) {
        Matrix localMatrix = new Matrix();
        localMatrix.postRotate(rotationDegrees);
        Bitmap localBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), localMatrix, true);
        if ((originalBitmap != null) && (localBitmap != originalBitmap) && (!originalBitmap.isRecycled())) {
            originalBitmap.recycle();
        }
        return localBitmap;
    }

    /**
     * Synchronized across callers. Creates photoDirectory if it is missing, writes the bitmap as
     * PNG to a file named after the current millis plus ".png", and returns that full path. The
     * path is returned even when writing threw.
     */
    public synchronized static String saveBitmapToFile(Bitmap bitmap) {
        File f = new File(photoDirectory);
        if (!f.exists()) {
            f.mkdirs();
        }
        long uid = System.currentTimeMillis();
        String filename = String.valueOf(photoDirectory + uid + ".png");
        f = new File(filename);
        FileOutputStream out = null;
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, jpegQuality, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    // Closed in finally, so the stream is released even when file creation or
                    // compress throws.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filename;
    }

}
