/*
 * Wraps an xUtils BitmapUtils to load images from URLs into ImageViews. If a default image is set
 * it is shown first, so a reused view does not keep its old picture while the new one loads.
 */
package com.lanlatro.roadparking.tianjin.util;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

/**
 * 网络图片加载，加载前先显示默认图片
 */
public class ImageLoader {
    private BitmapUtils bitmapUtils;
    private int defaultImage;

    public ImageLoader(Context context) {
        bitmapUtils = new BitmapUtils(context);
    }

    public void setDefaultImage(int res) {
        this.defaultImage = res;
    }

    public void loadImage(String url, ImageView imageView) {
        if (defaultImage != 0) {
            imageView.setImageResource(defaultImage);
        }
        bitmapUtils.display(imageView, url);
    }
}
