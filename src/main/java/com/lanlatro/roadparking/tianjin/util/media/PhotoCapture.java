package com.lanlatro.roadparking.tianjin.util.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a photo with the camera app into a new file in the given folder. The result comes back to
 * the activity's onActivityResult under request code 100, and getCapturedFile names the file.
 */
public class PhotoCapture {
    public static final int REQUEST_CODE = 100;

    private Activity activity;
    private File dir;
    private File capturedFile;

    public PhotoCapture(Activity activity, File dir) {
        this.activity = activity;
        this.dir = dir;
    }

    /**
     * Each call names a new file after the current time in ms, so an earlier photo is kept.
     */
    public void capture() {
        capturedFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturedFile));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The file of the last capture, or null before any. It exists only once the camera has saved
     * the photo.
     */
    public File getCapturedFile() {
        return capturedFile;
    }
}
