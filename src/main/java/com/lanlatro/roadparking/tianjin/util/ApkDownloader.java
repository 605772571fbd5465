/*
 * Runs as its own thread after start(): it streams the file at the given URL into update.apk in
 * the external cache directory and, only when the copy ends without an exception, opens the system
 * installer on that file.
 */
package com.lanlatro.roadparking.tianjin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载新版本安装包，完成后打开安装界面
 */
public class ApkDownloader extends Thread {
    private Context context;
    private String downloadUrl;

    public ApkDownloader(Context context, String downloadUrl) {
        // Only the application context is kept, so the thread does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void run() {
        // The fixed name means each download overwrites the previous file.
        File apkFile = new File(context.getExternalCacheDir(), "update.apk");
        try {
            InputStream in = new URL(downloadUrl).openStream();
            try {
                OutputStream out = new FileOutputStream(apkFile);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                // The nested finally blocks close the output file and then the network stream even
                // when a read or write fails.
                in.close();
            }
        } catch (Exception e) {
            // On any failure the error is logged and the installer is not opened.
            ToastUtil.logError("ApkDownloader--" + e.toString());
            return;
        }
        // The authority built from the package name plus ".fileprovider" must match a provider
        // declared in the manifest, or getUriForFile throws IllegalArgumentException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7 a file: URI may not leave the app, so the installer reads the file through
        // the app's FileProvider.
        Uri apkUri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile)
                : Uri.fromFile(apkFile);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity; the read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
