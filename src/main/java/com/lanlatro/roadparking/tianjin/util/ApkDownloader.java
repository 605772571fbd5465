package com.lanlatro.roadparking.tianjin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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
        this.context = context.getApplicationContext();
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void run() {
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
                in.close();
            }
        } catch (Exception e) {
            ToastUtil.logError("ApkDownloader--" + e.toString());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
