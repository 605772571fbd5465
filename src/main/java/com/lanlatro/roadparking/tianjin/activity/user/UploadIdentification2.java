/*
 * Collects a user's name, ID number, optional plate number and up to three photos (ID front, ID
 * back, car), then uploads them with a signed request. A tapped image view sets imageTarget and
 * opens a popup, and the popup leads either to the camera (requested through
 * UploadPermissionHelper, with openCameraChecked carrying the @NeedsPermission annotation) or to
 * the gallery. onActivityResult turns either result into a scaled bitmap and a file path, and
 * showPreviewImage stores that path in the slot imageTarget names. The submit button is rechecked
 * after every text change and every new photo. On submit, onClick validates the fields,
 * submitIdentity starts an UploadTask, and responseHandler shows a dialog whose confirm button
 * either opens TransferUpdateIdentity or returns the data to the caller.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.BitmapUtil;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.DialogUtils;
import com.lanlatro.roadparking.tianjin.util.FileDigestUtil;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.PhoneUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.util.EmojiFilter;
import com.lanlatro.roadparking.tianjin.util.keyboard.NumberKeyboard;
import com.lanlatro.roadparking.tianjin.util.media.ImageUtils;
import com.lanlatro.roadparking.tianjin.util.media.PhotoCapture;
import com.lanlatro.roadparking.tianjin.util.media.StorageUtils;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.UploadTask;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResTransferIdentityInfo;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class UploadIdentification2 extends BaseActivity implements View.OnClickListener {

	/**
	 * Created lazily in openCamera and reused afterwards; the camera branch of onActivityResult
	 * reads the captured file from it, so while it is null a camera result is reported as a failed
	 * save.
	 */
	private PhotoCapture photoCapture;

	private EditText     nameEdit;
	private EditText     identityNumberEdit;
	private EditText     plateNumberEdit;
	private ImageView    frontImageView;
	private ImageView    backImageView;
	private ImageView    carImageView;
	private Button       submitButton;
	private AttentionDialog promptDialog;
	private PopupWindow  popupWindow;
	private boolean                   modifyMode;//修改
	/**
	 * Set only by responseHandler on a successful upload; the prompt_sub click reads its data
	 * field, so that click must come after a successful response.
	 */
	private ResTransferIdentityInfo   identityInfo;
	private NumberKeyboard symbolKeyboard;
	/**
	 * Decides what confirming the result dialog does: true starts TransferUpdateIdentity, false
	 * hands the data back to the caller through setResult.
	 */
	private boolean fromAccountActivity; //是否从账户界面启动

	private final int cameraRequestCode = 1;
	//从相册中获取
	private final int albumRequestCode  = 2;

	//图片。默认没有选中图片
	private String frontImagePath = "";
	/**
	 * An empty path means no image chosen yet; both ID paths are required by updateSubmitButton
	 * and by the submit checks, while the car path is optional and only adds a digest when set.
	 */
	private String backImagePath  = "";
	private String carImagePath   = "";
	//0:没选，2:身份证正面，3:身份证反面，4:车辆
	private int imageTarget = 0;

	/**
	 * Views and listeners are set up before the extras are read; the extras are only consulted
	 * later, in onClick.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_identity_layout2);
		initViews();
		initIntentExtras();
	}

	private void initIntentExtras() {
		modifyMode=getIntent().getBooleanExtra("modify",false);
		fromAccountActivity = getIntent().getBooleanExtra("from_account_activity", false);
	}

	/**
	 * The submit button starts grey and unclickable, and stays so until updateSubmitButton sees
	 * all required input.
	 */
	private void initViews() {
		((TextView) findViewById(R.id.head_title)).setText("");
		Button backButton = (Button) findViewById(R.id.back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		nameEdit = (EditText) findViewById(R.id.et_identity_name);
		identityNumberEdit = (EditText) findViewById(R.id.identity_number);
		plateNumberEdit = (EditText) findViewById(R.id.et_identity_plate_number);

		//监听事件.点击弹出数字键盘
		identityNumberEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The system keyboard is hidden first and the number keyboard is shown 50 ms later
				// in a posted runnable, after the hide request has been issued.
				CommonUtil.hideSoftInput(UploadIdentification2.this);
				identityNumberEdit.postDelayed(new Runnable() {
					@Override
					public void run() {
						UploadIdentification2.this.showNumberKeyboard();
					}
				}, 50);
				// Returning false lets the EditText still handle the touch itself, so it takes
				// focus and places the cursor.
				return false;
			}
		});
		// Keeps the system keyboard from opening for the ID field, leaving the number keyboard as
		// its only input.
		disableSoftInput();

		frontImageView = (ImageView) findViewById(R.id.iv_identity_correct2);
		backImageView = (ImageView) findViewById(R.id.iv_identity_opposite2);
		carImageView = (ImageView) findViewById(R.id.img_car_photo);
		frontImageView.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		carImageView.setOnClickListener(this);

		nameEdit.addTextChangedListener(textWatcher);
		identityNumberEdit.addTextChangedListener(textWatcher);
		plateNumberEdit.addTextChangedListener(textWatcher);

		// Only the name and plate fields get this listener, so moving focus into either of them
		// runs the check that hides the number keyboard.
		nameEdit.setOnFocusChangeListener(focusListener);
		plateNumberEdit.setOnFocusChangeListener(focusListener);

		submitButton = (Button) findViewById(R.id.transfer_first_btn);
		submitButton.setOnClickListener(this);
		submitButton.setBackgroundResource(R.drawable.app_login_btn_press);
		submitButton.setClickable(false);
	}


	/**
	 * The keyboard is built once, bound to the ID field with the symbols_num_x layout, and reused
	 * on later touches; its onDone callback does nothing.
	 */
	private void showNumberKeyboard() {
				if (symbolKeyboard == null) {
					symbolKeyboard = new NumberKeyboard(this, this,
							identityNumberEdit, R.xml.symbols_num_x,
							new NumberKeyboard.KeyboardListener() {

								@Override
								public void onDone() {

								}
							});
				}
				symbolKeyboard.show();
			
		
	}

	/**
	 * On SDK 10 and below the ID field gets TYPE_NULL input; above that, the window hides the soft
	 * input and setShowSoftInputOnFocus(false) is looked up by name and invoked by reflection. If
	 * the lookup or call throws, the trace is printed and the field keeps its default behaviour.
	 */
	private void disableSoftInput() {
		if (android.os.Build.VERSION.SDK_INT <= 10) {
			identityNumberEdit.setInputType(InputType.TYPE_NULL);
		} else {
			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<?> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(identityNumberEdit, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * When focus changes and the ID field is not focused, a new NumberKeyboard bound to the ID
	 * field is built and hide is called on it.
	 */
	private View.OnFocusChangeListener focusListener=new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!identityNumberEdit.isFocused()){
				new NumberKeyboard(UploadIdentification2.this, UploadIdentification2.this,
						identityNumberEdit, R.xml.symbols_num_x,
						new NumberKeyboard.KeyboardListener() {

							@Override
							public void onDone() {
							}
						}).hide();
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			updateSubmitButton();
		}
	};

	/**
	 * Plate number and car photo are not part of the condition. For example, a filled name and ID
	 * number with only the front photo leave the button disabled; trim means a field holding only
	 * spaces counts as empty.
	 */
	private void updateSubmitButton() {

		int identityNumberLength = identityNumberEdit.getText().toString().trim().length();
		int nameLength = nameEdit.getText().toString().trim().length();
		int plateNumberLength = plateNumberEdit.getText().toString().trim().length();
		boolean hasFrontImage = !TextUtils.isEmpty(frontImagePath);
		boolean hasBackImage = !TextUtils.isEmpty(backImagePath);
		boolean enabled = identityNumberLength > 0 && nameLength > 0 && hasFrontImage && hasBackImage;
		//点亮背景，可点击提交
		if (enabled) {
			submitButton.setBackgroundResource(R.drawable.button_login_selector);
			submitButton.setClickable(true);
		} else {
			//灰色失效
			submitButton.setBackgroundResource(R.drawable.app_login_btn_press);
			submitButton.setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {
		// A single dispatcher for the back button, the three image views, submit, the result
		// dialog's confirm button and the three popup buttons.
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.iv_identity_correct2:
				// The target slot is recorded before the popup opens, because the photo arrives
				// later in onActivityResult and showPreviewImage reads this value to pick the
				// slot.
				imageTarget = 2;
				hideKeyboard(identityNumberEdit);
				showPhotoPopup();
				break;
			case R.id.iv_identity_opposite2:
				imageTarget = 3;
				hideKeyboard(identityNumberEdit);
				showPhotoPopup();
				break;
			case R.id.img_car_photo:
				imageTarget = 4;
				hideKeyboard(identityNumberEdit);
				showPhotoPopup();
				break;
			// The checks run in order and the first one that fails shows a toast and stops: name
			// non-empty, valid and at least 2 characters; ID number present and 15 or 18
			// characters long and valid; plate, if given, at least 6 characters; then both ID
			// photos.
			case R.id.transfer_first_btn:
				String identityNumber = identityNumberEdit.getText().toString().trim();
				String name = nameEdit.getText().toString().trim();
				String plateNumber = plateNumberEdit.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					ToastUtil.showToast("");
					break;
				}
				if (!PhoneUtils.isValidName(name)) {
					ToastUtil.showToast("请输入正确的姓名");
					break;
				}
				if (name.length() < 2) {
					ToastUtil.showToast("请输入正确的姓名");
					break;
				}
				
				if (TextUtils.isEmpty(identityNumber)) {
					ToastUtil.showToast("");
					break;
				}
				// For example, a 17-character ID number is rejected here before isValidIdNumber is
				// consulted.
				if(identityNumber.length()!=15 &&identityNumber.length()!=18){
					ToastUtil.showToast("");
					break;
					
				}
				
				if (!PhoneUtils.isValidIdNumber(identityNumber)||identityNumber.length()<8) {
					ToastUtil.showToast("");
					break;
				}
				//车牌号为选填，填写时不少于6位
				if (!TextUtils.isEmpty(plateNumber) && plateNumber.length() < 6) {
					ToastUtil.showToast("");
					break;
				}
				
				// Runs even when the plate is empty, so an empty plate passes only if EmojiFilter
				// accepts it.
				if(!EmojiFilter.isValid(plateNumber)){
					ToastUtil.showToast("");
					break;
				}
				if (TextUtils.isEmpty(frontImagePath)) {
					ToastUtil.showToast("");
					break;
				}
				if (TextUtils.isEmpty(backImagePath)) {
					ToastUtil.showToast("");
					break;
				}
				//提交用户信息
				submitIdentity(ActivityStack.dataManager.getUserId(), name, identityNumber, plateNumber);
				break;
			// Confirm button of the result dialog: the dialog is dropped, and the uploaded
			// identity data is either passed to TransferUpdateIdentity or returned under
			// "from_ipload_iden"; the activity finishes in both cases.
			case R.id.prompt_sub:
				promptDialog.dismiss();
				promptDialog = null;
				Intent act = new Intent();
				if (fromAccountActivity) {
					act.setClass(this, TransferUpdateIdentity.class);
					act.putExtra("resTransferIdentityInfo", identityInfo.data);
					startActivity(act);
				} else {
					act.putExtra("from_ipload_iden", identityInfo.data);
					setResult(RESULT_OK, act);
				}
				finish();
				break;
			// The popup is dismissed right after the permission request starts; the camera opens
			// only once the permissions are granted.
			case R.id.proint_cameri:
				UploadPermissionHelper.requestCameraAndStorage(this);
				popupWindow.dismiss();
				break;
			case R.id.proint_album:
				// The gallery result comes back under albumRequestCode and is handled by the album
				// branch of onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, albumRequestCode);
				popupWindow.dismiss();
				break;
			case R.id.proint_cancel:
				popupWindow.dismiss();
				break;
		}
	}

	/**
	 * Both hideSoftInput overloads are called, once for the field and once for the activity.
	 */
	private void hideKeyboard(final EditText et) {
		CommonUtil.hideSoftInput(et);
		CommonUtil.hideSoftInput(this);
		
		
	}

	/**
	 * A new full-screen popup is inflated on every call and anchored to the bottom of the decor
	 * view; its three buttons report back to onClick. Setting a background drawable lets the
	 * focusable popup be dismissed with back or an outside touch.
	 */
	private void showPhotoPopup() {
		final ViewGroup popupView = (ViewGroup) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_user_layout, null, true);

		popupView.findViewById(R.id.proint_cameri).setOnClickListener(this);
		popupView.findViewById(R.id.proint_album).setOnClickListener(this);
		popupView.findViewById(R.id.proint_cancel).setOnClickListener(this);

		popupWindow = new PopupWindow(popupView,  RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	/**
	 * Camera branch: the captured file is scaled to the screen size, rotated by its recorded
	 * rotation, saved as a new file and previewed. If any step throws, the photo is looked up
	 * again from the returned intent. Album branch: a path is taken from the uri or the media
	 * store, or a bitmap is decoded and saved, before the same scale-and-save step.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PhotoCapture.REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				File photo = null;
				if (photoCapture != null)
					photo = photoCapture.getCapturedFile();
				if (photo != null && photo.exists()) {
					
					try {
						String path = photo.getAbsolutePath();
						Bitmap bitmap = BitmapUtil.decodeScaled(path,
								screenWidth, screenHeight); // 按手机的分辨率压缩图片
						int degree = ImageUtils.getRotationDegrees(path);
						if (degree != 0)
							bitmap = ImageUtils.rotate(bitmap, degree);
						File newPhoto = BitmapUtil.saveBitmap(bitmap,
								new SimpleDateFormat("").format(new Date())); // 保存图片
						if (newPhoto != null) {
							showPreviewImage(newPhoto, bitmap);
						}
					} catch (Exception e) {
						// Fallback order: read the media store's "_data" column for a file path;
						// if none, decode the uri's stream; with no uri, take the "data" bitmap
						// extra. A bitmap without a path is written to a file before previewing.
						Bitmap bmp = null;
						String path = null;
						try {
							Uri uri = data.getData(); // 获取系统返回的照片的Uri
							if (uri != null) {
								ContentResolver cr = this.getContentResolver();
								Cursor cursor = cr.query(uri, null, null, null,
										null);
								if (cursor != null) {
									// Only the first row is read, and its "_data" column is taken
									// as the photo's file path.
									cursor.moveToFirst();
									path = cursor.getString(cursor
											.getColumnIndex("_data")); // 获取照片路径
									cursor.close();
								} else
									path = "";
								if (TextUtils.isEmpty(path)) {
									InputStream stream = cr.openInputStream(uri);
									bmp = BitmapFactory.decodeStream(stream);
									stream.close();
								}
							} else {
								Bundle extra = data.getExtras();
								if (extra != null) {
									bmp = extra.getParcelable("data"); 
								}
							}

							if (TextUtils.isEmpty(path)) { // 查询路径的方式获取照片失败
																// 则需要判断是否保存了bitmap对象
								if (bmp != null) {
									path = ImageUtils.saveBitmapToFile(bmp);
								} else { // 没有可保存的bitmap对象
									ToastUtil.showToast(this,
											"");
									return;
								}
							}
							File newPhoto = new File(path);
							Bitmap bit = BitmapUtil.decodeScaled(
									newPhoto.getAbsolutePath(), screenWidth,
									screenHeight); // 按手机的分辨率压缩图片
							if (newPhoto != null)
								showPreviewImage(newPhoto, bit);
						} catch (Exception e1) {
							e1.printStackTrace();
							Toast.makeText(UploadIdentification2.this, "相机保存失败，请您稍后再操作",
									Toast.LENGTH_SHORT).show();
						}
					}
					return;
				}
				// Reached when the camera returned RESULT_OK but no captured file exists.
				Toast.makeText(this, "相机保存失败，请稍后再操作", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == albumRequestCode) { //相册选择
			if (resultCode == RESULT_OK) {
				try {
					Uri uri = data.getData();
					Bitmap bmp = null;
					File newPhoto = null;

					// A uri path that already contains ".jpg" or ".png" is used directly as the
					// file path; otherwise the path is resolved through the media store or from a
					// bitmap.
					String path = uri.getPath(); // 先获取照片路径(因为有时候获取的已经是文件路径，有时候是uri)
					if (!TextUtils.isEmpty(path)
							&& (path.contains(".jpg") || path.contains(".png"))) {
						ToastUtil.showLog("!TextUtils.isEmpty(path)&&path.contains(\".jpg\")||path.contains(\".png\")");
					} else { // 路径返回失败就尝试从uri解析
						if (uri != null) { // 从系统相册中选择图片
							ContentResolver cr = this.getContentResolver();
							Cursor cursor = cr.query(uri, null, null, null,
									null);
							if (cursor != null) {
								cursor.moveToFirst();
								path = cursor.getString(cursor
										.getColumnIndex("_data"));
								ToastUtil.showLog("cursor.moveToFirst();");
								cursor.close();
							}
							if (TextUtils.isEmpty(path)) { // uri获取照片路径而失败
															// 则直接从bitmap中获取
								InputStream stream = cr.openInputStream(uri);
								bmp = BitmapFactory.decodeStream(stream); // 获取照片的Bitmap对象
								stream.close();
								ToastUtil.showLog("bmp = BitmapFactory.decodeStream(cr.openInputStream(uri));");
							}
						} else {
							Bundle extra = data.getExtras();
							if (extra != null) {
								bmp = extra.getParcelable("data"); // 获取照片的Bitmap对象
								ToastUtil.showLog("bmp = extras.getParcelable(\"data\");");
							}
						}
					}

					if (TextUtils.isEmpty(path)) { // 查询路径的方式获取照片失败
																			// 则需要判断是否保存了bitmap对象
						if (bmp != null) {
							path = ImageUtils.saveBitmapToFile(bmp);
						} else { // 没有可保存的bitmap对象
							ToastUtil.showToast(this, "");
						}
					}
					newPhoto = new File(path);

					Bitmap bit = BitmapUtil.decodeScaled(
							newPhoto.getAbsolutePath(), screenWidth,
							screenHeight); // 按手机的分辨率压缩图片

					// The scaled bitmap is saved as a new file, so the stored path points to that
					// saved copy rather than to the gallery original.
					File newPhoto_rotate = BitmapUtil.saveBitmap(bit,
							new SimpleDateFormat("").format(new Date())); // 保存图片
					if (newPhoto_rotate != null) {
						showPreviewImage(newPhoto_rotate, bit);
					}
					
					if (newPhoto != null && bit != null) {
						showPreviewImage(newPhoto_rotate, bit);
					} else {
						Toast.makeText(UploadIdentification2.this, "图片不存在,请重新选择",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(UploadIdentification2.this, "图片不存在,请重新选择",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Only 2 and 3 pick the ID slots; every other value, including 0, fills the car slot. The
	 * button state is rechecked afterwards because a required photo may just have arrived.
	 */
	private void showPreviewImage(File newPhoto, Bitmap bit) {
		if (imageTarget == 2) {
			frontImagePath = newPhoto.getAbsolutePath();
			frontImageView.setImageBitmap(bit);
		} else if(imageTarget == 3) {
			backImagePath = newPhoto.getAbsolutePath();
			backImageView.setImageBitmap(bit);
		}else{
			carImagePath = newPhoto.getAbsolutePath();
			carImageView.setImageBitmap(bit);
		}
		updateSubmitButton();
	}

	/**
	 * The dialog shows the server message (a null msg prints as "null" through string
	 * concatenation), routes its buttons to onClick, and hides the cancel button so only confirm
	 * (prompt_sub) remains.
	 */
	private void showResultDialog(ResBase res) {
		promptDialog = new AttentionDialog(this);
		promptDialog.setCanceledOnTouchOutside(false);
		promptDialog.show();
		promptDialog.setMessage(res.msg + "");
		promptDialog.setClickListener(this);

		TextView cancelButton = (TextView) promptDialog.findViewById(R.id.prompt_cal);
		TextView okButton = (TextView) promptDialog.findViewById(R.id.prompt_sub);

		cancelButton.setVisibility(View.GONE);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	//提交信息
	private void submitIdentity(String userId, String name, String identityNumber, String plateNumber) {
		// Name and plate are URL-encoded as UTF-8, and the ID number is Base64-encoded with its
		// '=' padding stripped. Digests of the front and back files, plus the car file when set,
		// are appended before signUrl runs, so signing sees the full query; encodeParams is
		// applied last. Any exception is shown through showError and no upload starts.
		try {
			name = URLEncoder.encode(name, "utf-8");
			plateNumber = URLEncoder.encode(plateNumber, "utf-8");
			String url = "https://server.example:6699/Index.aspx?versontype=1&t=member&method=updatemebcer" +
					"&parkuserid=" + userId +
					"&username=" + name +
					"&idcard=" + FormatUtils.encodeBase64(identityNumber).replaceAll("=", "") +
					"&platenumber=" + plateNumber;
			//拼接图片文件摘要，车辆照片为空时不拼接
			url = url + "" + FileDigestUtil.getFileDigest(new File(frontImagePath));
			url = url + "" + FileDigestUtil.getFileDigest(new File(backImagePath));
			if(!TextUtils.isEmpty(carImagePath))
				url = url + "" + FileDigestUtil.getFileDigest(new File(carImagePath));
			
			url = PhoneUtils.signUrl(url);
			url = FormatUtils.encodeParams(url);
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// All three paths are handed to the task, and the car path may be empty.
			UploadTask task=new UploadTask(this,url,1,
					frontImagePath,backImagePath,carImagePath,multipartEntity,
					responseHandler,1,true);
			task.execute();
		}catch (Exception e){
			e.printStackTrace();
			ToastUtil.showError("UpdateService--"+e.toString());
		}
	}

	//上传结果处理
	private BaseResponseHandler responseHandler = new BaseResponseHandler(this) {
		// Success casts the result to ResTransferIdentityInfo and opens the result dialog; failure
		// toasts the server message; any other message code is only logged.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
				identityInfo = (ResTransferIdentityInfo) msg.obj;
				showResultDialog(identityInfo);
			}else if(msg.what==BaseResponseHandler.RESPONSE_FAIL){
				ResBase base=(ResBase) msg.obj;
				ToastUtil.showToast(UploadIdentification2.this,base.msg);
			}else{
				ToastUtil.showLog("");
			}
		}
	};

	/**
	 * The camera opens only while external storage is mounted. PhotoCapture writes into
	 * StorageUtils.getPhotoDir, and its result returns under PhotoCapture.REQUEST_CODE.
	 */
	private void openCamera() {
		//检测sd是否可用
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (photoCapture == null)
				photoCapture = new PhotoCapture(this, StorageUtils.getPhotoDir());
			photoCapture.capture();
		} else {
			ToastUtil.showToast("");
		}
	}

	//需要相机和存储空间的权限
	@NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
	void openCameraChecked() {
		openCamera();
	}

	//需要权限弹出提醒,dialog提醒 后重新请求
	@OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
	void showPermissionRationale(final PermissionRequest request) {
		// The rationale dialog's first action continues the permission request and the second
		// cancels it.
		DialogUtils.showTwoButtonDialog(this, "",
				new DialogUtils.ActionCallback() {
					@Override
					public void onAction() {
						request.proceed();
					}
				}, new DialogUtils.ActionCallback() {
					@Override
					public void onAction() {
						request.cancel();
					}
				}, false, "", "");
	}

	//拒绝权限
	@OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
	void onCameraPermissionDenied() {
		Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
	}

	//不再提醒
	@OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
	void onCameraPermissionNeverAskAgain() {

	}

	/**
	 * Permission results are forwarded to UploadPermissionHelper after the superclass has handled
	 * them.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		//权限结果处理
		UploadPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
	}


}
