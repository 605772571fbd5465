/*
 * An ImageView in MATRIX scale mode for viewing a bitmap that can be panned and zoomed. The drawn
 * transform is baseMatrix followed by supplementMatrix. translate, zoomToPoint and zoomTo only
 * post to supplementMatrix, and this file never changes baseMatrix. setImageBitmap resets
 * supplementMatrix and centres the image using imageWidth and imageHeight, so callers must set
 * both through the setters first. Zooming clamps the scale between minScale and maxScale and then
 * pulls the image back to fill or centre within the view. When zoomed in, the back key zooms back
 * to 1 instead of passing the key on.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ImageView;

public class PhotoImageView extends ImageView {

    protected Matrix baseMatrix = new Matrix();

    protected Matrix supplementMatrix = new Matrix();

    /**
     * One shared instance is rebuilt on every getImageViewMatrix call. Callers must not hold on to
     * the returned matrix across calls.
     */
    private final Matrix displayMatrix = new Matrix();

    /**
     * Scratch buffer for Matrix.getValues, overwritten on every read.
     */
    private final float[] matrixValues = new float[9];

    protected Bitmap bitmap = null;
    private int imageWidth;
    private int imageHeight;

    private float scaleRate;
    private int screenWidth;
    private int screenHeight;
    private int lastTouchX = -1;
    private int lastTouchY = -1;
    private float maxScale = 2f;
    /**
     * Set as a side effect of getMatrixValue, and 0 until that has run once.
     */
    private float minScale;

    protected Handler handler = new Handler();

    float offsetX = 0;

    public PhotoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is cast to Activity to read display metrics, so a non-Activity context throws
     * ClassCastException.
     */
    public PhotoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay().getMetrics(dm);
        // Sizes come from the whole display, not this view. centerImage and computeScaleRate use
        // these, while fitImageInView uses the view's own size.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        setDefaultScaleType();
    }

    private void computeScaleRate() {//加载图片时调用
        // Uses the imageWidth and imageHeight fields, not the bitmap. For example, a 1080×1920
        // screen and a 2160×1920 image give widthRate 0.5 and heightRate 1.0, so scaleRate is 0.5.
        // A zero size makes the float division return Infinity rather than throw.
        float widthRate = screenWidth / (float) imageWidth;
        float heightRate = screenHeight / (float) imageHeight;
        scaleRate = Math.min(widthRate, heightRate);
    }

    public float getScaleRate() {
        return scaleRate;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        // Tracking the first back press lets onKeyUp see isTracking(). Returning true consumes the
        // down event.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            event.startTracking();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;

        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            // Compares supplementMatrix's x scale only. A zoomed-in image is zoomed out and the
            // key consumed, otherwise the default back handling runs.
            if (getScale() > 1f) {
                zoomTo(1f);
            } else {
                handled = super.onKeyUp(keyCode, event);
            }
        } else {
            handled = super.onKeyUp(keyCode, event);
        }

        return handled;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The bitmap must be stored before anything else, because fitImageInView returns early
        // while it is null. The reset comes before centring because translate posts relative to
        // the current matrix.
        bitmap = bm;
        computeScaleRate();
        supplementMatrix.reset();
        centerImage();
    }

    /**
     * 调整图片位置，使其居中或贴合控件边缘
     *
     * @param fitHorizontal 是否处理水平方向
     * @param fitVertical   是否处理垂直方向
     */
    protected void fitImageInView(boolean fitHorizontal, boolean fitVertical) {
        // Maps the bitmap bounds through the current matrix, then on each requested axis centres
        // an image smaller than the view, or removes a gap at the start or end edge. For example,
        // view height 1000 and rect top 100, bottom 700: 600 < 1000, so deltaY = (1000 − 600) / 2
        // − 100 = 100, moving the image to 200..800.
        if (bitmap == null) {
            return;
        }
        Matrix imageViewMatrix = getImageViewMatrix();

        RectF rect = new RectF(0, 0
                , bitmap.getWidth()
                , bitmap.getHeight());
        imageViewMatrix.mapRect(rect);

        float deltaX = 0f;
        float deltaY = 0f;

        float height = rect.height();
        float width = rect.width();

        if (fitVertical) {
            int viewHeight = getHeight();
            if (height < viewHeight) {  //图片适应手机屏幕后 高度(height)小于屏幕高(viewHeight)
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) { // 图片适应手机屏幕后 顶部(ret.top)大于0
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) { // 图片适应手机屏幕后 底部（ret.bottom)小于屏幕高(viewHeight)

                deltaY = getHeight() - rect.bottom;
            }
        }

        if (fitHorizontal) { // 为true则表示处理水平方向
            int viewWidth = getWidth();
            if (width < viewWidth) { // 图片适应屏幕后 宽度（width)小于屏幕宽(viewWidth)
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) { // 图片适应屏幕后 左边(rect.left)大于0

                deltaX = -rect.left;
            } else if (rect.right < viewWidth) { // 图片适应手机屏幕后 右边界(rect.right)小于屏幕宽(viewWidth)

                deltaX = viewWidth - rect.right;
            }
        }

        translate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    private void setDefaultScaleType() {
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Uses the unscaled image size against the screen size and shifts only on axes where the image
     * is smaller. For example, screen width 1080 and image width 480 give deltaX 300. The shift is
     * posted, so it is relative to any existing translation.
     */
    public void centerImage() {
        float width = imageWidth;
        float height = imageHeight;
        float deltaX = 0;
        float deltaY = 0;

        float viewWidth = screenWidth - width;
        if (viewWidth > 0) { // 图片宽度小于手机屏幕宽度 需要将图片居中
            deltaX = viewWidth / 2;
        }

        float viewHeight = screenHeight - height;
        if (viewHeight > 0) {  // 图片高度小于手机屏幕高度 需要将图片居中
            deltaY = viewHeight / 2;
        }

        translate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    //获取当前变换矩阵的参数值
    protected float getMatrixValue(Matrix matrix, int whichValue) {
        // Also recomputes minScale on each read as half the screen width over imageWidth. For
        // example, a 1080 px screen and a 1080 px image give minScale 0.5.
        matrix.getValues(matrixValues);
        //计算最小缩放系数
        minScale = ((float) screenWidth / 2) / (float) imageWidth;
        return matrixValues[whichValue];
    }

    protected float getMatrixScale(Matrix matrix) {
        // Reads only MSCALE_X, which is enough because zoomToPoint always scales x and y by the
        // same factor.
        return getMatrixValue(matrix, Matrix.MSCALE_X);
    }

    protected float getScale() {
        return getMatrixScale(supplementMatrix);
    }

    /**
     * 得到控件的实际变换矩阵
     *
     * @return Matrix
     */
    protected Matrix getImageViewMatrix() {
        // Setting base first and then postConcat applies supplementMatrix after baseMatrix.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(supplementMatrix);
        return displayMatrix;
    }

    protected void zoomToPoint(float scale, float x, float y) {
        // minScale here is the value left by the last getMatrixValue call. getScale below
        // refreshes it afterwards.
        if (scale > maxScale) {
            scale = maxScale;
        } else if (scale < minScale) {
            scale = minScale;
        }
        //计算当前缩放比例与目标缩放比例的变化系数
        float zoomMultiple = scale / getScale();
        // Scaling around (x, y) keeps that point fixed on screen. For example, current scale 1.5
        // and target 2 give a factor of about 1.333.
        supplementMatrix.postScale(zoomMultiple, zoomMultiple, x, y);
        setImageMatrix(getImageViewMatrix());
        //移动图片位置满足条件
        fitImageInView(true, true);
    }

    /**
     * 按缩放比例缩放图片
     *
     * @param scale float
     */
    protected void zoomTo(float scale) {
        //view的中心点（x,y)为放大的轴心
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        // Zooms around the view's centre.
        zoomToPoint(scale, x, y);
    }

    public void translate(float dx, float dy) {
        // Posts a relative shift onto supplementMatrix and redraws at once.
        supplementMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }
}
