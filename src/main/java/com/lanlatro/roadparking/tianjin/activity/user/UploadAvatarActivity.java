/*
 * Lets the user pick an avatar from the camera or the gallery, passes a screen-scaled copy to
 * ImageFilterCropActivity, previews the cropped image and returns its path to the caller. A tap on
 * upload_view opens a two-item dialog: item 0 runs openCamera, which records the photo file in
 * ActivityStack.avatarPhotoPath, and item 1 asks for any image via ACTION_GET_CONTENT.
 * onActivityResult decodes the camera or gallery picture against screenWidth and screenHeight,
 * Base64-encodes it and starts the crop. A successful crop stores imagePath and enables head_btn,
 * whose click ends the activity with RESULT_OK and that path.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.BitmapUtil;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadAvatarActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These are constant variables, so they can serve as case labels; the three request codes must
	 * stay distinct, because they share one switch in onActivityResult.
	 */
	private final int cameraRequestCode = 1;
	private final int gallery = 2;
	private final int cropRequestCode = 0;
	/**
	 * Matches dialog item index 0, the camera entry; the gallery entry uses the literal 1.
	 */
	private final int defaultCode = 0;
	private Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_avatar);
		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.head_title)).setText("上传头像");

		findViewById(R.id.upload_view).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照完成之后，跳转到裁剪的Activity
		switch (requestCode) {
			case cameraRequestCode:
				if (resultCode == RESULT_OK) {
					Intent intent = new Intent(UploadAvatarActivity.this, ImageFilterCropActivity.class);
					// The crop screen gets the image itself as a Base64 string under the "path"
					// key, not a file path.
					intent.putExtra("path", BitmapUtil.BitmapToBase64(
							BitmapUtil.decodeScaledBitmap(ActivityStack.avatarPhotoPath, screenWidth,screenHeight)));
					startActivityForResult(intent, cropRequestCode);

				}
				break;
			case cropRequestCode:
				if (resultCode == RESULT_OK) {
					if (data != null) {
						imagePath = data.getStringExtra("path");
						// The preview is decoded within 100 by 100 bounds, while the full path is
						// kept in imagePath for the returned result.
						bitmap = BitmapUtil.decodeScaledBitmap(imagePath, 100, 100);
						((ImageView) findViewById(R.id.upload_imageview)).setImageBitmap(bitmap);
						// head_btn gets this activity as its listener only here, so returning a
						// path through it follows a successful crop.
						ImageButton headBtn = ((ImageButton) findViewById(R.id.head_btn));
						headBtn.setImageResource(R.drawable.mine_add_icon);
						headBtn.setVisibility(View.VISIBLE);
						headBtn.setOnClickListener(this);
					}
				}
				break;
			case gallery:
				if (RESULT_OK == resultCode) {
					Uri uri = data.getData();
					Intent intent = new Intent(UploadAvatarActivity.this, ImageFilterCropActivity.class);
					ContentResolver cr = this.getContentResolver();
					try {
						intent.putExtra("path", BitmapUtil.BitmapToBase64(decodeScaledStream(cr, uri)));
						startActivityForResult(intent, cropRequestCode);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						ToastUtil.showToast("选择图片失败,请重新选择");
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.head_btn :
				Intent intent = new Intent();
				intent.putExtra("image_path", imagePath);
				setResult(Activity.RESULT_OK,intent);
				finish();
				break;
			case R.id.upload_view:
				new AlertDialog.Builder(this).setTitle("列表框").setItems(new String[] {"相机拍照", "从相册里获取"},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case defaultCode:
										// The camera needs mounted external storage because
										// openCamera writes the photo under the external storage
										// directory.
										if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
											openCamera();
										} else {
											ToastUtil.showToast("请插入SD 卡");
										}
										break;
									case 1:
										Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
										intent.addCategory(Intent.CATEGORY_OPENABLE);
										intent.setType("image/*");
										startActivityForResult(intent, gallery);
										break;
								}
							}
						}).setNegativeButton("确定", null).show();
				break;
		}
	}

	private void openCamera() {
		Intent requestCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		String filePath = Environment.getExternalStorageDirectory().getPath() + "/yitingche/Camera/";
		File fileDir = new File(filePath);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		String fileName = createImageFileName();
		// Kept in the static ActivityStack.avatarPhotoPath rather than in this activity, because the
		// camera result case reads the photo back from this path. The camera's result intent is
		// not used for it.
		ActivityStack.avatarPhotoPath = filePath + fileName + ".jpg";
		File mImageFile = new File(ActivityStack.avatarPhotoPath);
		if (!mImageFile.exists()) {
			try {
				// The empty file is created ahead of time; an IOException here is ignored and the
				// camera is still launched.
				mImageFile.createNewFile();
			} catch (IOException e) {
			}
		}
		requestCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
		startActivityForResult(requestCameraIntent, cameraRequestCode);
	}

	/**
	 * 时间戳
	 */
	private String createImageFileName() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = formatter.format(new Date(System.currentTimeMillis()));
		// The pattern "yyyy-MM-dd HH:mm:ss" becomes "yyyyMMdd_HHmmss", so names have one-second
		// resolution and two photos in the same second share a name.
		str = str.replaceAll("-", "");
		str = str.replaceAll(":", "");
		str = str.replaceAll(" ", "_");
		return str;
	}

	private Bitmap decodeScaledStream(ContentResolver cr, Uri uri) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		InputStream in = cr.openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			closeQuietly(in);
		}
		int sample = 1;
		// Sample doubles while both halved sides still exceed the screen; an 8000x6000 image on a
		// 1080x1920 screen gives sample 2, since 2000x1500 is no longer taller than 1920.
		while (options.outWidth / (sample * 2) > screenWidth && options.outHeight / (sample * 2) > screenHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = cr.openInputStream(uri);
		// The stream is reopened because the bounds pass consumed and closed the first one.
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Close failures are only logged, so they never hide a decoded result.
	 */
	private void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts empty and is set only from the crop result's "path" extra.
	 */
	private String imagePath = "";
}
