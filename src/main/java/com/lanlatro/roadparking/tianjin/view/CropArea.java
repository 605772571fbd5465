package com.lanlatro.roadparking.tianjin.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * One crop rectangle on a CropImageView. cropRect is kept in bitmap pixels, and matrix maps it to
 * view coordinates for drawing and hit tests. The area can be moved, or grown from an edge,
 * but never leaves the image.
 */
public class CropArea {
	// Hit results: which edges a touch grabbed, or the inside for a move.
	static final int GROW_NONE = 1;
	static final int GROW_LEFT_EDGE = 1 << 1;
	static final int GROW_RIGHT_EDGE = 1 << 2;
	static final int GROW_TOP_EDGE = 1 << 3;
	static final int GROW_BOTTOM_EDGE = 1 << 4;
	static final int MOVE = 1 << 5;

	// A touch within 20 px of an edge grabs that edge.
	private static final float HYSTERESIS = 20F;
	// The area never gets narrower than 25 bitmap px.
	private static final float MIN_WIDTH = 25F;

	private View view;
	Matrix matrix;
	private Rect drawRect;
	private RectF imageRect;
	private RectF cropRect;
	private boolean circle;
	private boolean maintainAspect;
	private float initialAspectRatio;
	private boolean focused;

	private final Paint focusPaint = new Paint();
	private final Paint outlinePaint = new Paint();

	public CropArea(View view) {
		this.view = view;
	}

	/**
	 * m maps bitmap pixels to the view, imageRect is the whole bitmap and cropRect the starting
	 * area. A circle always keeps its aspect ratio.
	 */
	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspect) {
		if (circle) {
			maintainAspect = true;
		}
		this.matrix = new Matrix(m);
		this.cropRect = cropRect;
		this.imageRect = new RectF(imageRect);
		this.maintainAspect = maintainAspect;
		this.circle = circle;
		initialAspectRatio = this.cropRect.width() / this.cropRect.height();
		drawRect = computeLayout();

		// Outside the area the image is dimmed with translucent grey.
		focusPaint.setARGB(125, 50, 50, 50);
		outlinePaint.setStrokeWidth(3F);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setAntiAlias(true);
	}

	public void setFocus(boolean focus) {
		focused = focus;
	}

	/**
	 * The selected area in bitmap pixels.
	 */
	public Rect getCropRect() {
		return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
	}

	/**
	 * Recomputes the on-screen rectangle after the matrix changed.
	 */
	void invalidate() {
		drawRect = computeLayout();
	}

	void draw(Canvas canvas) {
		if (!focused) {
			outlinePaint.setColor(0xFF000000);
			canvas.drawRect(drawRect, outlinePaint);
			return;
		}
		// The four bands around the area are dimmed, then the area gets an orange outline.
		int width = view.getWidth();
		int height = view.getHeight();
		canvas.drawRect(0, 0, width, drawRect.top, focusPaint);
		canvas.drawRect(0, drawRect.bottom, width, height, focusPaint);
		canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, focusPaint);
		canvas.drawRect(drawRect.right, drawRect.top, width, drawRect.bottom, focusPaint);
		outlinePaint.setColor(0xFFFF8A00);
		if (circle) {
			canvas.drawOval(new RectF(drawRect), outlinePaint);
		} else {
			canvas.drawRect(drawRect, outlinePaint);
		}
	}

	/**
	 * Which edges (or the inside) a touch at view point (x, y) grabs.
	 */
	int getHit(float x, float y) {
		Rect r = computeLayout();
		int hit = GROW_NONE;
		boolean verticalCheck = (y >= r.top - HYSTERESIS) && (y < r.bottom + HYSTERESIS);
		boolean horizontalCheck = (x >= r.left - HYSTERESIS) && (x < r.right + HYSTERESIS);
		if ((Math.abs(r.left - x) < HYSTERESIS) && verticalCheck) {
			hit |= GROW_LEFT_EDGE;
		}
		if ((Math.abs(r.right - x) < HYSTERESIS) && verticalCheck) {
			hit |= GROW_RIGHT_EDGE;
		}
		if ((Math.abs(r.top - y) < HYSTERESIS) && horizontalCheck) {
			hit |= GROW_TOP_EDGE;
		}
		if ((Math.abs(r.bottom - y) < HYSTERESIS) && horizontalCheck) {
			hit |= GROW_BOTTOM_EDGE;
		}
		if (hit == GROW_NONE && r.contains((int) x, (int) y)) {
			hit = MOVE;
		}
		return hit;
	}

	/**
	 * Applies a finger move of (dx, dy) view px to the grabbed edges or to the whole area.
	 */
	void handleMotion(int edge, float dx, float dy) {
		Rect r = computeLayout();
		if (edge == GROW_NONE) {
			return;
		}
		// View px are turned into bitmap px.
		float xScale = cropRect.width() / r.width();
		float yScale = cropRect.height() / r.height();
		if (edge == MOVE) {
			moveBy(dx * xScale, dy * yScale);
		} else {
			if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
				dx = 0;
			}
			if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
				dy = 0;
			}
			// Dragging the left or top edge outwards is a negative move that grows the area.
			float xDelta = dx * xScale * (((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1);
			float yDelta = dy * yScale * (((edge & GROW_TOP_EDGE) != 0) ? -1 : 1);
			growBy(xDelta, yDelta);
		}
	}

	private void moveBy(float dx, float dy) {
		cropRect.offset(dx, dy);
		// Pushed back inside the image on each side.
		cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
		cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
		drawRect = computeLayout();
		view.invalidate();
	}

	/**
	 * Grows both sides by dx and both ends by dy (bitmap px), keeping the centre.
	 */
	private void growBy(float dx, float dy) {
		if (maintainAspect) {
			if (dx != 0) {
				dy = dx / initialAspectRatio;
			} else if (dy != 0) {
				dx = dy * initialAspectRatio;
			}
		}
		RectF r = new RectF(cropRect);
		// Growth is capped so the area is at most as large as the image.
		if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
			dx = (imageRect.width() - r.width()) / 2F;
			if (maintainAspect) {
				dy = dx / initialAspectRatio;
			}
		}
		if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
			dy = (imageRect.height() - r.height()) / 2F;
			if (maintainAspect) {
				dx = dy * initialAspectRatio;
			}
		}
		r.inset(-dx, -dy);

		if (r.width() < MIN_WIDTH) {
			r.inset(-(MIN_WIDTH - r.width()) / 2F, 0F);
		}
		float minHeight = maintainAspect ? (MIN_WIDTH / initialAspectRatio) : MIN_WIDTH;
		if (r.height() < minHeight) {
			r.inset(0F, -(minHeight - r.height()) / 2F);
		}

		// A grown area that crosses an image edge is slid back inside.
		if (r.left < imageRect.left) {
			r.offset(imageRect.left - r.left, 0F);
		} else if (r.right > imageRect.right) {
			r.offset(-(r.right - imageRect.right), 0F);
		}
		if (r.top < imageRect.top) {
			r.offset(0F, imageRect.top - r.top);
		} else if (r.bottom > imageRect.bottom) {
			r.offset(0F, -(r.bottom - imageRect.bottom));
		}

		cropRect.set(r);
		drawRect = computeLayout();
		view.invalidate();
	}

	private Rect computeLayout() {
		RectF r = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
		matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}
}
