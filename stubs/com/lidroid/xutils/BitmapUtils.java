// Stand-in for xUtils' BitmapUtils image loader: display() decodes a local file path or a file:
// or content: URI into the ImageView. There is no network loading; other URIs leave the view as is.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void display(ImageView container, String uri) {
        if (uri == null) {
            return;
        }
        Uri parsed = Uri.parse(uri);
        String scheme = parsed.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            container.setImageBitmap(BitmapFactory.decodeFile(scheme == null ? uri : parsed.getPath()));
        } else if ("content".equals(scheme)) {
            try (InputStream in = context.getContentResolver().openInputStream(parsed)) {
                container.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
