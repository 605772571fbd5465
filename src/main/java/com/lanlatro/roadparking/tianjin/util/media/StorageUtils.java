/*
 * Resolves app folders on external storage and creates them as needed: "parking" under the storage
 * root, and "photo" inside it. Each method returns null when storage is not mounted or when the
 * folder still does not exist after mkdirs.
 */
package com.lanlatro.roadparking.tianjin.util.media;

import android.os.Environment;

import java.io.File;

public class StorageUtils {
    public static File getParkingDir() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File root = Environment.getExternalStorageDirectory();
            File dir = new File(root, "parking");
            return ensureDir(dir);
        } else {
            return null;
        }
    }

    public static File getPhotoDir() {
        File dir = getParkingDir();
        if (dir != null) {
            return ensureDir(new File(dir, "photo"));
        } else {
            return null;
        }
    }


    // helper method, ensures a directory exists
    private static File ensureDir(File dir) {
        if (dir == null) {
            return null;
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Checked again after mkdirs because creation can fail; in that case null tells the caller
        // the folder is unusable.
        if (dir.exists()) {
            return dir;
        } else {
            return null;
        }
    }
}
