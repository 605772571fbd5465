/*
 * Displays a bitmap through an image matrix so subclasses can zoom and pan it. The shown matrix is
 * baseMatrix, which fits the rotated bitmap into the view, followed by suppMatrix, which carries
 * the user's zoom and pan; getImageViewMatrix combines the two on each update. Setting an image
 * before the view has a width stores a pending task that onLayout runs once sizes are known, and
 * every layout refits the base matrix. Zoom helpers clamp to maxScale and re-center after each
 * step, and bitmaps replaced on screen go to an optional Recycler.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

public abstract class ImageViewTouchBase extends ImageView {
	/**
	 * Fit-to-view transform from fitMatrix; rebuilt on each new image and each layout.
	 */
	protected Matrix baseMatrix;
	/**
	 * User zoom and pan on top of baseMatrix; getScale reads its x scale, so 1.0 means no extra
	 * zoom.
	 */
	protected Matrix suppMatrix;
	protected Handler handler;
	/**
	 * Upper limit used by zoomToPoint, recomputed by getMaxZoom each time an image is set.
	 */
	float maxScale;
	protected int pendingSize;
	public final RotatableBitmap displayed;
	private Recycler recycler;
	private final Matrix displayMatrix;
	/**
	 * Scratch array for Matrix.getValues, reused so each scale read allocates nothing.
	 */
	private final float matrixValues[];
	/**
	 * Size from the last onLayout; -1 until the first layout.
	 */
	int viewWidth;
	int viewHeight;
	/**
	 * Holds at most one deferred image request; a later setImage or setBitmap before layout
	 * replaces the earlier one.
	 */
	private Runnable pendingRunnable;

	public ImageViewTouchBase(Context context) {
		super(context);
		baseMatrix = new Matrix();
		suppMatrix = new Matrix();
		displayMatrix = new Matrix();
		matrixValues = new float[9];
		displayed = new RotatableBitmap(null);
		viewWidth = -1;
		viewHeight = -1;
		pendingSize = 0;
		handler = new Handler();
		pendingRunnable = null;
		init();
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		baseMatrix = new Matrix();
		suppMatrix = new Matrix();
		displayMatrix = new Matrix();
		matrixValues = new float[9];
		displayed = new RotatableBitmap(null);
		viewWidth = -1;
		viewHeight = -1;
		pendingSize = 0;
		handler = new Handler();
		pendingRunnable = null;
		init();
	}

	public void setRecycler(Recycler r) {
		recycler = r;
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = right - left;
		viewHeight = bottom - top;
		// Cleared before running because the task calls setImage, which may store a new pending
		// task if the width is still 0; clearing afterwards would drop it.
		Runnable r = pendingRunnable;
		if (r != null) {
			pendingRunnable = null;
			r.run();
		}
		// Refits the base matrix to the new size while suppMatrix is kept, so the user's zoom and
		// pan carry over.
		if (displayed.getBitmap() != null) {
			fitMatrix(displayed, baseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// With key code 4 while zoomed in, the view zooms back to 1.0 and consumes the key;
		// otherwise normal handling applies.
		if (keyCode == 4 && getScale() > 1.0F) {
			zoomTo(1.0F);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void setImageBitmap(Bitmap bitmap) {
		setBitmapRotation(bitmap, 0);
	}

	/**
	 * The old bitmap goes to the recycler only after the new one is set and only if it is a
	 * different object, so the bitmap on screen is never passed on.
	 */
	private void setBitmapRotation(Bitmap bitmap, int rotation) {
		super.setImageBitmap(bitmap);
		Drawable d = getDrawable();
		if (d != null)
			d.setDither(true);
		Bitmap oldBitmap = displayed.getBitmap();
		displayed.setBitmap(bitmap);
		displayed.setRotation(rotation);
		if (oldBitmap != null && oldBitmap != bitmap && recycler != null)
			recycler.recycle(oldBitmap);
	}

	public void clear() {
		setBitmap((Bitmap) null, true);
	}

	public void setBitmap(Bitmap bitmap, boolean reset) {
		final RotatableBitmap r = new RotatableBitmap(bitmap);
		// getWidth() is 0 before the first layout and fitMatrix would then compute a zero scale,
		// so the request is deferred to onLayout.
		if (getWidth() <= 0)
			pendingRunnable = new Runnable() {

				public void run() {
					setImage(r, reset);
				}

			};
		else {
			if (r.getBitmap() != null) {
				fitMatrix(r, baseMatrix);
				setBitmapRotation(r.getBitmap(), r.getRotation());
			} else {
				baseMatrix.reset();
				setImageBitmap(null);
			}
			// reset true clears zoom and pan for the new image; false keeps them.
			if (reset)
				suppMatrix.reset();
			setImageMatrix(getImageViewMatrix());
			// Refreshed here because the limit depends on the new bitmap's size.
			maxScale = getMaxZoom();
		}
	}

	/**
	 * Same flow as setBitmap but takes a prepared RotatableBitmap, so its rotation is kept.
	 */
	public void setImage(RotatableBitmap bitmap, boolean reset) {
		if (getWidth() <= 0)
			pendingRunnable = new Runnable() {

				public void run() {
					setImage(bitmap, reset);
				}

			};
		else {
			if (bitmap.getBitmap() != null) {
				fitMatrix(bitmap, baseMatrix);
				setBitmapRotation(bitmap.getBitmap(), bitmap.getRotation());
			} else {
				baseMatrix.reset();
				setImageBitmap(null);
			}
			if (reset)
				suppMatrix.reset();
			setImageMatrix(getImageViewMatrix());
			maxScale = getMaxZoom();
		}
	}

	public void center(boolean horizontal, boolean vertical) {
		if (displayed.getBitmap() == null)
			return;
		Matrix m = getImageViewMatrix();
		RectF rect = new RectF(0.0F, 0.0F, displayed.getBitmap().getWidth(),
				displayed.getBitmap().getHeight());
		m.mapRect(rect);
		float height = rect.height();
		float width = rect.width();
		float deltaX = 0.0F;
		float deltaY = 0.0F;
		if (vertical) {
			int viewHeight = getHeight();
			// An image shorter than the view is centered; a taller one is only pulled back so no
			// gap shows at top or bottom. E.g. view 800 high, image 400 high with top at 100:
			// deltaY = (800 - 400) / 2 - 100 = 100.
			if (height < (float) viewHeight)
				deltaY = ((float) viewHeight - height) / 2.0F - rect.top;
			else if (rect.top > 0.0F)
				deltaY = -rect.top;
			else if (rect.bottom < (float) viewHeight)
				deltaY = (float) getHeight() - rect.bottom;
		}
		if (horizontal) {
			int viewWidth = getWidth();
			if (width < (float) viewWidth)
				deltaX = ((float) viewWidth - width) / 2.0F - rect.left;
			else if (rect.left > 0.0F)
				deltaX = -rect.left;
			else if (rect.right < (float) viewWidth)
				deltaX = (float) viewWidth - rect.right;
		}
		// The correction goes into suppMatrix, so it persists through later zoom steps.
		panBy(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	private void init() {
		setScaleType(android.widget.ImageView.ScaleType.MATRIX);
	}

	protected float getMatrixValue(Matrix matrix, int whichValue) {
		matrix.getValues(matrixValues);
		return matrixValues[whichValue];
	}

	protected float getMatrixScale(Matrix matrix) {
		return getMatrixValue(matrix, 0);
	}

	public float getScale() {
		return getMatrixScale(suppMatrix);
	}

	/**
	 * Scales to fit the rotated size, never enlarging beyond 2x, then centers. E.g. view
	 * 1080x1920, rotated bitmap 540x480: widthScale = min(2, 2) = 2, heightScale = min(4, 2) = 2,
	 * scale 2, offsets (1080 - 1080) / 2 = 0 and (1920 - 960) / 2 = 480.
	 */
	private void fitMatrix(RotatableBitmap rotatable, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = rotatable.getRotatedWidth();
		float h = rotatable.getRotatedHeight();
		matrix.reset();
		float widthScale = Math.min(viewWidth / w, 2.0F);
		float heightScale = Math.min(viewHeight / h, 2.0F);
		float scale = Math.min(widthScale, heightScale);
		// Rotation comes first so scaling and centering act on the rotated width and height.
		matrix.postConcat(rotatable.createRotateMatrix());
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2.0F,
				(viewHeight - h * scale) / 2.0F);
	}

	protected Matrix getImageViewMatrix() {
		// Returns one shared instance overwritten on every call; a caller that keeps it needs its
		// own copy.
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/**
	 * Allows zoom up to four times the larger ratio of bitmap size to view size, at least 1. E.g.
	 * a bitmap 2000 wide in a 1000-wide view with a smaller height ratio gives max = 2 * 4 = 8.
	 */
	protected float getMaxZoom() {
		float max = 1.0F;
		if (displayed.getBitmap() != null) {
			float fw = (float) displayed.getRotatedWidth() / (float) viewWidth;
			float fh = (float) displayed.getRotatedHeight()
					/ (float) viewHeight;
			max = Math.max(fw, fh) * 4F;
			if (max < 1.0F)
				max = 1.0F;
		}
		return max;
	}

	protected void zoomToPoint(float scale, float x, float y) {
		float oldScale = getScale();
		// The target is clamped to maxScale, then turned into a factor relative to the current
		// scale; e.g. at scale 2 with target 3 the matrix is scaled by 1.5 around (x, y).
		float deltaScale = scale > maxScale ? maxScale : scale;
		deltaScale /= oldScale;
		suppMatrix.postScale(deltaScale, deltaScale, x, y);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	protected void zoomToAnimated(float scale, final float x, final float y,
			final float durationMs) {
		float oldScale = getScale();
		// Linear change per millisecond; each frame posts itself again until durationMs has
		// passed, and because currentMs is capped at durationMs the last frame lands exactly on
		// scale.
		final float rate = (scale - oldScale) / durationMs;
		final float startScale = getScale();
		final long startTime = System.currentTimeMillis();
		handler.post(new Runnable() {

			public void run() {
				long now = System.currentTimeMillis();
				float currentMs = Math.min(durationMs, now - startTime);
				float target = startScale + rate * currentMs;
				zoomToPoint(target, x, y);
				if (currentMs < durationMs)
					handler.post(this);
			}
		});
	}

	protected void zoomTo(float scale) {
		// Zooms around the view's center.
		float x = getWidth() / 2.0F;
		float y = getHeight() / 2.0F;
		zoomToPoint(scale, x, y);
	}

	/**
	 * Only changes suppMatrix; nothing shows until setImageMatrix is called, as panAndUpdate does.
	 */
	protected void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
	}

	protected void panAndUpdate(float dx, float dy) {
		panBy(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	public interface Recycler {
		void recycle(Bitmap bitmap);
	}

}
