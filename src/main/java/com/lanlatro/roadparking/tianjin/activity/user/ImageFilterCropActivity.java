package com.lanlatro.roadparking.tianjin.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.Base64Codec;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.util.media.ImageUtils;
import com.lanlatro.roadparking.tianjin.view.CropController;
import com.lanlatro.roadparking.tianjin.view.CropImageView;
import com.lanlatro.roadparking.tianjin.view.LoadingDialog;

import java.io.File;

/**
 * 头像裁剪
 * The picture comes in the "path" extra, either as a file path or as Base64 image text. The user
 * moves or resizes the square crop area; "确定" saves the cut-out to a file and returns RESULT_OK
 * with that file's path under "path", "取消" returns RESULT_CANCELED. The screen is built in code.
 */
public class ImageFilterCropActivity extends BaseActivity {

	private CropImageView cropView;
	private CropController cropController;
	private LoadingDialog loadingDialog;

	// CropController sends 0 before its background work and 1 when it is done.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				loadingDialog = LoadingDialog.create(ImageFilterCropActivity.this);
				loadingDialog.show();
			} else if (msg.what == 1) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap bitmap = loadBitmap(getIntent().getStringExtra("path"));
		if (bitmap == null) {
			ToastUtil.show("图片读取失败,请重新选择");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		setContentView(buildContentView());
		ActivityStack.addActivity(this);

		cropView.showBitmap(bitmap);
		cropController = new CropController(this, cropView, handler);
		cropController.setBitmap(bitmap);
	}

	/**
	 * An existing file is decoded from disk; anything else is taken as Base64 image text.
	 */
	private Bitmap loadBitmap(String path) {
		if (path == null) {
			return null;
		}
		if (new File(path).isFile()) {
			return BitmapFactory.decodeFile(path);
		}
		byte[] bytes = Base64Codec.decode(path);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	private View buildContentView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		cropView = new CropImageView(this);
		LinearLayout.LayoutParams cropParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		cropParams.weight = 1;
		root.addView(cropView, cropParams);

		LinearLayout buttonBar = new LinearLayout(this);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		int padding = CommonUtils.dipToPx(this, 15.0F);
		buttonBar.setPadding(padding, padding, padding, padding);

		TextView cancelButton = createButton("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		TextView saveButton = createButton("确定");
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCrop();
			}
		});
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.weight = 1;
		buttonBar.addView(cancelButton, buttonParams);
		buttonBar.addView(saveButton, new LinearLayout.LayoutParams(buttonParams));
		root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	private TextView createButton(String text) {
		TextView button = new TextView(this);
		button.setText(text);
		button.setTextSize(17);
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		return button;
	}

	/**
	 * Before the crop area is placed, the whole picture is returned.
	 */
	private void saveCrop() {
		Bitmap cropped = cropController.getCroppedBitmap();
		String path = ImageUtils.saveBitmapToFile(cropped);
		Intent data = new Intent();
		data.putExtra("path", path);
		setResult(RESULT_OK, data);
		finish();
	}
}
