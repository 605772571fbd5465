package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * The image view of the crop screen. It shows the bitmap through ImageViewTouchBase, draws the
 * crop areas over it and lets a finger move an area or drag its edges. CropController places the
 * areas and cuts the result.
 */
public class CropImageView extends ImageViewTouchBase {
	public ArrayList<CropArea> cropAreas = new ArrayList<CropArea>();
	private CropController cropController;
	// The area a finger holds, and which of its edges (or its inside).
	private CropArea motionArea = null;
	private int motionEdge;
	private float lastX;
	private float lastY;

	public CropImageView(Context context) {
		super(context);
	}

	public void setCropImage(CropController cropController) {
		this.cropController = cropController;
	}

	public void addCropArea(CropArea cropArea) {
		cropAreas.add(cropArea);
		invalidate();
	}

	public void showBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	public void replaceBitmap(Bitmap bitmap, boolean reset) {
		setBitmap(bitmap, reset);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The fit matrix may have changed, so every area is mapped again.
		for (CropArea area : cropAreas) {
			area.matrix.set(getImageMatrix());
			area.invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Once the crop is cut, the areas no longer move.
		if (cropController != null && cropController.cropApplied) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				for (CropArea area : cropAreas) {
					int edge = area.getHit(event.getX(), event.getY());
					if (edge != CropArea.GROW_NONE) {
						motionEdge = edge;
						motionArea = area;
						lastX = event.getX();
						lastY = event.getY();
						break;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (motionArea != null) {
					motionArea.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
					lastX = event.getX();
					lastY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				motionArea = null;
				center(true, true);
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (CropArea area : cropAreas) {
			area.draw(canvas);
		}
	}
}
