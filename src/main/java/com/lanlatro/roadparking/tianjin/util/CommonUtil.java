/*
 * Static helpers for screens: colored or enlarged text ranges, hiding the keyboard, the shared
 * title bar, WebView setup, a timer ticking every second, and prompt and update dialogs. Many
 * methods only forward their arguments to another one.
 */
package com.lanlatro.roadparking.tianjin.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.http.model.MoncardEntity;
import com.lanlatro.roadparking.tianjin.http.model.ResAppUpdate;
import com.lanlatro.roadparking.tianjin.view.PromptDialog;
import com.lanlatro.roadparking.tianjin.view.UpdateDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 界面相关的工具类：文字颜色、键盘、标题栏、WebView、倒计时和对话框
 */
public class CommonUtil {

    /**
     * 文本中 start 到 end 的部分显示为 color 颜色
     */
    public static void setColorSpan(TextView tv, String text, int start, int end, int color) {
        // start and end are character offsets with end excluded; they must lie within the text
        // with start not after end, or setSpan throws IndexOutOfBoundsException.
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(span);
    }

    public static void applyColor(TextView tv, String text, int start, int end, int color) {
        setColorSpan(tv, text, start, end, color);
    }

    public static void applySpanColor(TextView tv, String text, int start, int end, int color) {
        setColorSpan(tv, text, start, end, color);
    }

    public static void setColorSpanText(TextView tv, String text, int start, int end, int color) {
        setColorSpan(tv, text, start, end, color);
    }

    public static void setColorText(TextView tv, String text, int start, int end, int color) {
        setColorSpan(tv, text, start, end, color);
    }

    public static void setSpanColor(TextView tv, String text, int start, int end, int color) {
        setColorSpan(tv, text, start, end, color);
    }

    /**
     * 文本中 start 到 end 的部分显示为 colorHex 颜色并按 relSize 放大
     */
    public static void setStyledText(TextView tv, String text, String colorHex, float relSize, int start, int end) {
        SpannableString span = new SpannableString(text);
        // parseColor takes forms such as "#FF8800" and throws IllegalArgumentException on text it
        // cannot read.
        span.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // relSize multiplies the current text size over the same range, so 1.5f shows it half
        // again as large.
        span.setSpan(new RelativeSizeSpan(relSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(span);
    }

    public static void highlightText(TextView tv, String text, String colorHex, float relSize, int start, int end) {
        setStyledText(tv, text, colorHex, relSize, start, end);
    }

    /**
     * "还剩N" 中的 N 高亮显示
     */
    public static void setSurplusDayText(Context context, TextView tv, MoncardEntity entity, String text) {
        // Colors from index 2 to the end: for "还剩5天", length 4, the range 2 to 4 covers "5天". Text
        // shorter than two characters makes setSpan throw.
        setColorSpan(tv, text, 2, text.length(), context.getResources().getColor(R.color.orange));
    }

    public static void setHighlightText(Context context, TextView tv, MoncardEntity entity, String text) {
        setSurplusDayText(context, tv, entity, text);
    }

    /**
     * 取消原来的定时器，新定时器每秒向 handler 发送一次 what
     */
    public static Timer startCountdown(Timer timer, final Handler handler, final int what) {
        // Cancelling the old timer first keeps a single timer sending; callers must store the
        // returned timer and pass it in next time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first tick is sent at once, then one every 1000 ms on the timer's own thread until
        // it is cancelled; the handler moves each tick to its own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(what);
            }
        }, 0, 1000);
        return timer;
    }

    public static Timer startTimer(Timer timer, Handler handler, int what) {
        return startCountdown(timer, handler, what);
    }

    public static Timer appendTimer(Timer timer, Handler handler, int what) {
        return startCountdown(timer, handler, what);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to use, so nothing is done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the EditText's own window token, so no focused view is needed.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 标题栏：设置标题，返回键关闭页面
     */
    public static void initHeader(String title, final Activity activity) {
        ((TextView) activity.findViewById(R.id.head_title)).setText(title);
        // Both this lookup and head_title's need those views in the activity's layout, or a
        // NullPointerException follows; the back button just finishes the activity.
        activity.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public static void initTitle(String title, Activity activity) {
        initHeader(title, activity);
    }

    /**
     * WebView 设置：启用 js，链接在本 WebView 中打开
     */
    public static void initWebView(WebView webView, String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * WebView 设置并加载 url
     */
    public static WebSettings initWebSettings(WebView webView, String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Settings are applied before loading, so the first page already runs with JavaScript and
        // DOM storage; the settings object is returned for further changes.
        webView.loadUrl(url);
        return settings;
    }

    public static void setDrawableLeft(Context context, TextView tv, int drawableRes) {
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        // Uses the drawable's own size and clears the top, right and bottom drawables.
        tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public static void setGridHeight(GridView gridView, int height) {
        // height is in pixels; setting the params again makes the grid lay out with the new
        // height.
        gridView.getLayoutParams().height = height;
        gridView.setLayoutParams(gridView.getLayoutParams());
    }

    /**
     * 待处理状态的名称，显示为 "待补缴"
     */
    public static String getStatusText() {
        return "补缴";
    }

    public static String getWaitText() {
        return getStatusText();
    }

    public static String getPaymentName() {
        return getStatusText();
    }

    /**
     * 显示提示框：texts 为 {内容, 确定文字, 取消文字}，listeners 为 {确定, 取消}。dialog 为 null 时新建
     */
    public static PromptDialog showPromptDialog(PromptDialog dialog, Activity activity, String[] texts, boolean cancelable, View.OnClickListener[] listeners) {
        // Passing back the dialog this method returned reuses one dialog across calls.
        if (dialog == null) {
            dialog = new PromptDialog(activity);
        }
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        // texts needs at least three entries and listeners two, or an
        // ArrayIndexOutOfBoundsException follows.
        dialog.setMessage(texts[0]);
        dialog.setSubButton(texts[1], listeners[0]);
        dialog.setCalButton(texts[2], listeners[1]);
        return dialog;
    }

    /**
     * 有新版本时提示更新，flag 1 可以以后再说，flag 2 必须更新
     */
    public static void handleAppUpdate(final ResAppUpdate appUpdate, final Activity activity) {
        final UpdateDialog updateDialog = new UpdateDialog(activity);
        updateDialog.show();
        // Touching outside does not close the update dialog.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setMessage(appUpdate.data.version_msg);
        View.OnClickListener downloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download runs on a new ApkDownloader thread, so the dialog closes at once
                // without waiting for it.
                new ApkDownloader(activity, appUpdate.data.download_url).start();
                updateDialog.dismiss();
            }
        };
        // With flag 1 the cancel button just closes the dialog; with flag 2 it is hidden, so the
        // download is the only way on.
        if (appUpdate.data.flag == 1) {
            updateDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                }
            });
            updateDialog.setSubButton(downloadListener, "立即更新", R.drawable.button_login_selector);
        } else if (appUpdate.data.flag == 2) {
            updateDialog.hideCancelButton();
            updateDialog.setSubButton(downloadListener, "更新", R.drawable.button_login_selector);
        }
    }
}
