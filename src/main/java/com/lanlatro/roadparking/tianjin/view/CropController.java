/*
 * Prepares a bitmap in a CropImageView for cropping: setBitmap hands over the image, rotate turns
 * it and getCroppedBitmap cuts out the focused crop area. Each operation runs on a new thread
 * wrapped by ProgressTask, which sends message 0 to the given Handler before the work and message
 * 1 after it. Every view change is posted to that Handler while the worker waits on a
 * CountDownLatch until the change has run. After a bitmap is shown, faceDetectTask scans a
 * downscaled copy, then posts the creation of a centred square crop area and focuses the first
 * area. sourceBitmap, currentCropArea and cropApplied are read and written from both the worker
 * and the Handler's thread.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.os.Handler;

import java.util.concurrent.CountDownLatch;

public class CropController {
	private CropImageView cropView;
	private Bitmap sourceBitmap;
	private Handler handler;
	/**
	 * Set to true only when the detector finds more than one face.
	 */
	public boolean faceDetected = false;
	/**
	 * Becomes true after the first crop; from then on applyCrop returns the bitmap uncut.
	 */
	public boolean cropApplied = false;
	public CropArea currentCropArea;
	private Context context;

	/**
	 * Registers itself with the view. context is later cast to Activity, so it has to be one.
	 */
	public CropController(Context context, CropImageView imageView,Handler barRotator) {
		this.context = context;
		this.cropView = imageView;
		this.cropView.setCropImage(this);
		handler = barRotator;
	}

	public void setBitmap(Bitmap bitmap) {
		sourceBitmap = bitmap;
		applyBitmapToView();
	}

	/**
	 * Does nothing while the Activity is finishing. Worked example: 90 degrees turns a 400x300
	 * bitmap into 300x400. The result replaces sourceBitmap and the first crop area is refocused.
	 */
	public void rotate(final float degrees) {
		if(!((Activity)context).isFinishing()){
			runWithProgress("请稍等...", new Runnable() {
				@Override
				public void run() {
					final CountDownLatch latch = new CountDownLatch(1);
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								Matrix matrix = new Matrix();
								matrix.setRotate(degrees);
								Bitmap source = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
								sourceBitmap = source;
								cropView.showBitmap(source);
								if (cropView.cropAreas.size() > 0) {
									currentCropArea = cropView.cropAreas.get(0);
									currentCropArea.setFocus(true);
								}
							} catch (Exception e) {
							}
							// countDown sits outside the swallowed try, so the waiting worker is
							// released even when the rotation throws.
							latch.countDown();
						}
					});
					try {
						latch.await();
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
			}, handler);
		}
	}

	/**
	 * Does nothing while the Activity is finishing. The worker snapshots sourceBitmap, waits for
	 * the posted view update, then runs face detection on the same worker thread.
	 */
	private void applyBitmapToView() {
		if(!((Activity)context).isFinishing()) {
			runWithProgress("请稍等...", new Runnable() {
				@Override
				public void run() {
					final CountDownLatch latch = new CountDownLatch(1);
					final Bitmap b = sourceBitmap;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (b != sourceBitmap && b != null) {
								cropView.replaceBitmap(b, true);
								sourceBitmap.recycle();
								sourceBitmap = b;
							}
							// Centres the image only while it is unzoomed.
							if (cropView.getScale() == 1f) {
								cropView.center(true, true);
							}
							latch.countDown();
						}
					});
					try {
						latch.await();
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}

					faceDetectTask.run();
				}
			}, handler);
		}
	}

	/**
	 * Clearing cropAreas removes every crop overlay from the view once the bitmap has been cut.
	 */
	public Bitmap getCroppedBitmap() {
		Bitmap bitmap = applyCrop(sourceBitmap);
		cropView.cropAreas.clear();
		return bitmap;
	}

	/**
	 * Copies the cropRect region into a new ARGB_8888 bitmap of that size. For example, a rect
	 * from (40,60) to (360,380) yields a 320x320 bitmap. With no current area, or after an earlier
	 * crop, b is returned unchanged.
	 */
	private Bitmap applyCrop(Bitmap b) {
		if (!cropApplied) {
			if (currentCropArea != null) {
				cropApplied = true;
				Rect cropRect = currentCropArea.getCropRect();
				int width = cropRect.width();
				int height = cropRect.height();
				Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);
				canvas.drawBitmap(b, cropRect, new Rect(0, 0, width, height), null);
				return output;
			}
		}
		return b;
	}

	/**
	 * Each call starts its own thread.
	 */
	private void runWithProgress(String message, Runnable runnable, Handler handler) {
		new Thread(new ProgressTask(message, runnable, handler)).start();
	}

	// Sends message 0 before the task runs and message 1 once it has finished
	class ProgressTask implements Runnable {
		private String message;
		private Runnable task;
		private Handler handler;

		public ProgressTask(String message, Runnable task, Handler handler) {
			this.message = message;
			this.task = task;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Message 0 is queued from inside a posted block and waited for, so it is in the
			// Handler queue before anything the task posts.
			final CountDownLatch latch = new CountDownLatch(1);
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception ex) {
					}
					latch.countDown();
				}
			});
			try {
				latch.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			try {
				task.run();
			} finally {
				// finally guarantees message 1 even when the task throws.
				handler.sendMessage(handler.obtainMessage(1));
			}
		}
	}

	/**
	 * These fields persist across runs of the same Runnable instance.
	 */
	Runnable faceDetectTask = new Runnable() {
		Matrix mat;
		float scale = 1;
		FaceDetector.Face[] fullResFaces = new FaceDetector.Face[3];
		int numFaceFound = 0;

		@Override
		public void run() {
			mat = cropView.getImageMatrix();
			Bitmap faceBitmap = prepareBitmap();
			// Turns the downscale factor into its inverse; for example, 0.25 becomes 4.
			scale = 1.0F / scale;
			if (faceBitmap != null) {
				// Finds at most fullResFaces.length faces, which is three.
				FaceDetector detector = new FaceDetector(faceBitmap.getWidth(), faceBitmap.getHeight(), fullResFaces.length);
				numFaceFound = detector.findFaces(faceBitmap, fullResFaces);
			}
			// createBitmap can return the source object itself, so only a separate copy is
			// recycled.
			if (faceBitmap != null && faceBitmap != sourceBitmap) {
				faceBitmap.recycle();
			}

			// Crop-area creation and the view refresh are posted to the Handler's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					faceDetected = numFaceFound > 1;
					cropToCenterSquare();
					cropView.invalidate();
					if (cropView.cropAreas.size() > 0) {
						currentCropArea = cropView.cropAreas.get(0);
						currentCropArea.setFocus(true);
					}

					if (numFaceFound > 1) {
					}
				}
			});
		}

		// Centered square covering four fifths of the shorter side
		private void cropToCenterSquare() {
			// Worked example: for a 1000x600 bitmap, min is 600, size is 480, x is 260 and y is
			// 60. mat, captured at the start of run, maps these image coordinates onto the view.
			CropArea cropArea = new CropArea(cropView);
			int w = sourceBitmap.getWidth();
			int h = sourceBitmap.getHeight();
			Rect imageRect = new Rect(0, 0, w, h);
			int min = Math.min(w, h);
			int size = min * 4 / 5;
			int x = (w - size) / 2;
			int y = (h - size) / 2;
			RectF cropRect = new RectF(x, y, x + size, y + size);
			cropArea.setup(mat, imageRect, cropRect, false, true);
			cropView.addCropArea(cropArea);
		}

		// Returns null when there is no source. Above 256 px wide the copy is scaled to 256 wide;
		// for example, 1024 gives a scale of 0.25.
		private Bitmap prepareBitmap() {
			if (sourceBitmap == null) {
				return null;
			}
			if (sourceBitmap.getWidth() > 256) {
				scale = 256.0F / sourceBitmap.getWidth();
			}
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
		}
	};

}
