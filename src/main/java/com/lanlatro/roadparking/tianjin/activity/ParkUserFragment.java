/*
 * Shows the signed-in user's account page: phone number, avatar, balance, points, an app update
 * check, logout, and entries to other account and service screens. onViewCreated binds the views
 * through initViews and then requests the parking state (balance) and the points. One shared
 * responseHandler handles several requests and tells their replies apart by msg.arg1: 0 for the
 * update check, 1 for the balance, and 2 or 3 for config URLs. An avatar change runs as a chain of
 * activity results: camera or album, then the crop screen, then a 100x100 bitmap saved under the
 * user's phone number. An optional ActionGate set from outside can block the avatar popup and the
 * update dialog.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.activity.service.InvoiceActivity;
import com.lanlatro.roadparking.tianjin.activity.user.AboutUsSetActivity;
import com.lanlatro.roadparking.tianjin.activity.user.AccountSecurityActivity;
import com.lanlatro.roadparking.tianjin.activity.user.BindingCarPlateActivity;
import com.lanlatro.roadparking.tianjin.activity.user.ImageFilterCropActivity;
import com.lanlatro.roadparking.tianjin.activity.user.MyBagActivity;
import com.lanlatro.roadparking.tianjin.activity.user.OfflineMapActivity;
import com.lanlatro.roadparking.tianjin.activity.user.SetActivity;
import com.lanlatro.roadparking.tianjin.activity.user.WebViewActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.util.DeviceUtils;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.BitmapUtil;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.util.ApkDownloader;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResAppUpdate;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResParkState;
import com.lanlatro.roadparking.tianjin.http.model.ResPoint;
import com.lanlatro.roadparking.tianjin.http.model.ResUrl;
import com.lanlatro.roadparking.tianjin.service.UpdateService;
import com.lanlatro.roadparking.tianjin.view.CircleImageView;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;
import com.lanlatro.roadparking.tianjin.view.UpdateDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ParkUserFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static so another screen can request a refresh. onResume consumes it, resetting it to false
	 * and reloading the balance with a progress dialog. onHiddenChanged clears it because it
	 * reloads the balance anyway.
	 */
	public static boolean refreshOnResume = false;

	private TextView pointText;
	private TextView userMoney;

	private AttentionDialog promptDialog;
	private PopupWindow avatarPopup;
	private CircleImageView avatarImage;
	private ImageView newBadge;
	private TextView newBadgeText;
	private RelativeLayout updateItem;
	private ProgressBar updateProgress;

	/**
	 * Stays true from the update click until the check ends. Every ending path resets it together
	 * with hiding updateProgress and re-enabling updateItem: no data, the gate refusing, timeout,
	 * failure, a dialog button, or flag 0.
	 */
	private boolean updating = false;
	private ResAppUpdate updateInfo = null;

	/**
	 * Set by loadAvatar and openCamera. The camera result decodes the photo from this path, so
	 * openCamera must have set it before the capture returns.
	 */
	private String photoPath;
	private String lastPhotoPath = "";
	/**
	 * Captured in onViewCreated and used as the decode bounds for a camera photo before cropping.
	 */
	private int screenWidth;
	private int screenHeight;
	private UserSession userSession;

	/**
	 * These request codes must stay distinct because onActivityResult switches on them to pick the
	 * next step of the avatar chain.
	 */
	private final int requestCamera = 1;
	private final int requestAlbum = 2;
	private final int requestCrop = 0;
	/**
	 * Set to 1 only by the logout item. The confirm button logs out only while it holds 1; any
	 * other value just dismisses the dialog.
	 */
	private int pendingAction = 0;

	/**
	 * Both URLs stay empty until a config request succeeds. The guide click fetches them once and
	 * then reuses the cached helpUrl.
	 */
	private String helpUrl = "";
	private String aboutUrl = "";

	/**
	 * A null gate means the avatar popup and update dialog are always allowed.
	 */
	ActionGate actionGate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * userSession is created first because loadAvatar, called at the end, reads the phone number
	 * from it to name the avatar file.
	 */
	private void initViews(View view) {
		userSession = new UserSession(getActivity());
		view.findViewById(R.id.about_item).setOnClickListener(this);
		view.findViewById(R.id.setting_item).setOnClickListener(this);
		view.findViewById(R.id.offline_item).setOnClickListener(this);
		view.findViewById(R.id.accout_item).setOnClickListener(this);
		view.findViewById(R.id.quit_item).setOnClickListener(this);
		view.findViewById(R.id.manual_item).setOnClickListener(this);
		view.findViewById(R.id.rl_bind_car).setOnClickListener(this);
		view.findViewById(R.id.recharge_address).setOnClickListener(this);

		newBadge = view.findViewById(R.id.show_new);
		newBadgeText = view.findViewById(R.id.show_new_tx);
		updateItem = view.findViewById(R.id.update_item);
		updateItem.setOnClickListener(this);

		TextView vcode = view.findViewById(R.id.show_new_tx);
		// Fills the same view as newBadgeText with the current version name. setNewBadgeVisible
		// decides later whether this text or the badge is shown.
		vcode.setText("当前为最新版本V" + DeviceUtils.getVersionName(getActivity(), false));


		view.findViewById(R.id.bank_item).setOnClickListener(this);

		//初始化账户余额
		userMoney = view.findViewById(R.id.user_money);
		pointText = view.findViewById(R.id.tv_point);

		//初始化账户号码
		TextView userPhone = view.findViewById(R.id.user_phone);
		UserSession session = new UserSession(getActivity());
		userPhone.setText(session.getPhone());


		updateProgress = view.findViewById(R.id.version_progress);

		//初始化头像
		avatarImage = view.findViewById(R.id.circle_img);
		avatarImage.setOnClickListener(this);
		avatarImage.setBorderColor(getActivity().getResources().getColor(R.color.light));
		// The border is drawn at twice the border_width dimension, read through the application
		// resources.
		int width = ActivityStack.application.getResources().getDimensionPixelOffset(R.dimen.border_width);
		avatarImage.setBorderWidth(width * 2);
		// Without external storage the avatar is not loaded, and the image keeps whatever the
		// layout provides.
		if(DeviceUtils.hasSdCard())
			loadAvatar();

		// A versionType of 0 shows the version text; any other value shows the new-version badge
		// instead.
		if(MainActivity.versionType == 0){
			setNewBadgeVisible(false);
		}else {
			setNewBadgeVisible(true);
		}
	}

	/**
	 * 加载用户头像
	 */
	public void loadAvatar() {

		// Makes sure the avatar directory exists. If no default image is present yet, it writes
		// one from the bundled drawable through BitmapUtil.saveBitmap under the name defaltimg.
		String avatarDirPath = Environment.getExternalStorageDirectory().getPath() + "/load/Camera/";
		File avatarDir = new File(avatarDirPath);
		if (!avatarDir.exists()) {
			avatarDir.mkdirs();
		}
		String avatarDefPath = avatarDirPath + "defaltimg.jpg";
		File defAvatarFile = new File(avatarDefPath);
		if (!defAvatarFile.exists()) {
			BitmapUtil.saveBitmap(
					BitmapFactory.decodeResource(getResources(), R.drawable.mine_defalt_people),
					"defaltimg");
		}
		// The per-user avatar file is named by phone number. If it is absent, the default image is
		// shown instead; either way it is decoded within 100x100 bounds.
		photoPath = avatarDirPath + userSession.getPhone() + ".jpg";
		File avatarFile = new File(photoPath);
		if (!avatarFile.exists()) {
			Bitmap smallBitmap = BitmapUtil.loadBitmap(avatarDefPath, 100, 100);
			avatarImage.setImageBitmap(smallBitmap);
		} else {
			Bitmap smallBitmap = BitmapUtil.loadBitmap(photoPath, 100, 100);
			avatarImage.setImageBitmap(smallBitmap);
		}
	}

	/**
	 * A single yes/no check, consulted before opening the avatar popup and before showing the
	 * update dialog.
	 */
	public interface ActionGate {
		boolean isAllowed();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run before the two requests, because their replies write into userMoney
		// and pointText, which it binds.
		initViews(view);
		loadParkState(false);
		loadPoints();

		//保存当前屏幕宽高
		DisplayMetrics metric = new DisplayMetrics();
		// Stores the current display size for later decoding of camera photos.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
	}

	@Override
	public void onClick(View v) {
		// One listener serves the page items, the logout dialog buttons (prompt_*) and the avatar
		// popup buttons (proint_*), since each of those registers this fragment.
		switch (v.getId()) {
			case R.id.prompt_cal://取消退出
				promptDialog.dismiss();
				break;
			case R.id.prompt_sub://确认退出
				// Logout order: stop UpdateService, finish every stacked activity, clear the
				// stored session, open the login screen, then blank the shared token.
				if (pendingAction == 1) {
					Intent serviceIntent = new Intent(getActivity(), UpdateService.class);
					getActivity().stopService(serviceIntent);
					ActivityStack.finishAllActivities();
					UserSession ss = new UserSession(getActivity());
					ss.clear();
					startActivity(new Intent(getActivity(), LoginActivity.class));
					promptDialog.dismiss();
					ActivityStack.dataManager.setToken("");
				} else {
					promptDialog.dismiss();
				}
				break;
			case R.id.accout_item://账户安全
				startActivity(new Intent(getActivity(), AccountSecurityActivity.class));
				break;
			case R.id.recharge_address://开具发票
				startActivity(new Intent(getActivity(), InvoiceActivity.class));
				break;
			case R.id.circle_img://设置头像
				if(actionGate != null) {
					if(actionGate.isAllowed()) {
						showAvatarPopup();
					}
				} else {
					showAvatarPopup();
				}
				break;
			case R.id.rl_bind_car://绑定车牌号
				startActivity(new Intent(getActivity(), BindingCarPlateActivity.class));
				break;
			case R.id.bank_item://我的钱包
				startActivity(new Intent(getActivity(), MyBagActivity.class));
				break;
			case R.id.setting_item://设置
				startActivity(new Intent(getActivity(), SetActivity.class));
				break;
			case R.id.offline_item://下载离线地图
				startActivity(new Intent(getActivity(), OfflineMapActivity.class));
				break;
			case R.id.manual_item://操作指南
				// On the first tap the URL is fetched with tag 2, and responseHandler opens the
				// web view when it succeeds. Later taps open the cached helpUrl directly.
				if (helpUrl == null || helpUrl.equals("")) {
					ApiRequest2.getInstance(getActivity()).requestConfigUrl(2, responseHandler);
				} else {
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("url", helpUrl);
					intent.putExtra("title", "操作指南");
					startActivity(intent);
				}
				break;
			case R.id.about_item://关于我们
				startActivity(new Intent(getActivity(), AboutUsSetActivity.class));
				break;
			case R.id.update_item://更新：
				// The item is disabled at once and is re-enabled only by responseHandler or the
				// update dialog. The updating flag also stops a second request from being sent.
				updateItem.setClickable(false);
				ToastUtil.showDebug("1");
				if (!updating) {
					updating = true;
					ToastUtil.showDebug("2");
					updateProgress.setVisibility(View.VISIBLE);
					// The 0 passed here matches the arg1 == 0 branch of responseHandler, which
					// handles ResAppUpdate replies.
					ApiRequest2.getInstance(getActivity()).requestAppUpdate(true, responseHandler, 0, true);

				}
				break;
			case R.id.quit_item://退出登录
				// Marks the pending action as logout and opens a dialog that cannot be cancelled.
				// Its buttons route back into this onClick.
				pendingAction = 1;
				promptDialog = new AttentionDialog(getActivity());
				promptDialog.setCancelable(false);
				promptDialog.show();
				promptDialog.setIconResource(R.drawable.app_doubt);
				promptDialog.setClickListener(this);
				break;
			case R.id.proint_cameri://拍照：
				// The camera opens only when external storage is mounted. The popup is dismissed
				// in either case.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					openCamera();
				} else {
					ToastUtil.show("请插入SD卡");
				}
				avatarPopup.dismiss();
				break;
			case R.id.proint_album://从相册中取：
				// Starts a gallery pick; the chosen image returns in onActivityResult under
				// requestAlbum.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				this.startActivityForResult(intent, requestAlbum);
				avatarPopup.dismiss();
				break;
			case R.id.proint_cancel://取消
				avatarPopup.dismiss();
				break;

		}
	}

	/**
	 * One handler for several requests, dispatched on msg.arg1 and then on the response kind in
	 * msg.what.
	 */
	private BaseResponseHandler responseHandler = new BaseResponseHandler(getActivity()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == 0) {
				switch (msg.what) {
					case BaseResponseHandler.RESPONSE_SUCCESS://版本更新
						updateInfo = (ResAppUpdate) msg.obj;
						// An empty update payload ends the check quietly, with no dialog.
						if (updateInfo.data == null) {
							updateProgress.setVisibility(View.INVISIBLE);
							updating = false;
							updateItem.setClickable(true);
							return;
						}
						// When the gate refuses, the same state reset as a failed check runs, so
						// the item becomes clickable again.
						if (actionGate != null) {
							if (actionGate.isAllowed()) {
								showUpdateDialog();
							} else {
								updateProgress.setVisibility(View.INVISIBLE);
								updating = false;
								updateItem.setClickable(true);
							}
						} else {
							showUpdateDialog();
						}
						break;
					case BaseResponseHandler.RESPONSE_TIME_OUT:
						updateProgress.setVisibility(View.INVISIBLE);
						updating = false;
						updateItem.setClickable(true);
						break;
					case BaseResponseHandler.RESPONSE_FAIL:
						updateProgress.setVisibility(View.INVISIBLE);
						updating = false;
						updateItem.setClickable(true);
						break;
				}
			} else if (msg.arg1 == 1) {
				switch (msg.what) {
					case BaseResponseHandler.RESPONSE_SUCCESS:
						ResParkState resPark = (ResParkState) msg.obj;
						// The balance is stored in the session and then shown. Any reply other
						// than success shows 0.00 through showBalance(null).
						userSession.setBalance(resPark.data.OveragePrice);
						showBalance("" + resPark.data.OveragePrice);
						break;
					default:
						showBalance(null);
						break;
				}
			} else if (msg.arg1 == 2) {//获取操作指南
				// Both URLs are cached from the reply, so a later guide tap skips the request. On
				// a failed reply nothing opens, and the next tap tries again.
				if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
					ResUrl resUrl = (ResUrl) msg.obj;
					helpUrl = resUrl.data.help;
					aboutUrl = resUrl.data.aboutus;
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("url", helpUrl);
					intent.putExtra("title", "操作指南");
					startActivity(intent);
				}
			} else if (msg.arg1 == 3) {//获取关于我们
				// Same caching as the guide branch, but this one opens the about URL.
				if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
					ResUrl resUrl = (ResUrl) msg.obj;
					helpUrl = resUrl.data.help;
					aboutUrl = resUrl.data.aboutus;
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("url", aboutUrl);
					intent.putExtra("title", "关于我们");
					startActivity(intent);
				}
			}
		}

	};

	/**
	 * 打开相机
	 */
	private void openCamera() {
		// photoPath is computed here, and the camera writes the shot to that file through
		// EXTRA_OUTPUT. The requestCamera result later decodes it from the same path.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String avatarDirPath = Environment.getExternalStorageDirectory().getPath() + "/yitingche/Camera/";
		File avatarDir = new File(avatarDirPath);
		if (!avatarDir.exists()) {
			avatarDir.mkdirs();
		}
		photoPath = avatarDirPath + userSession.getPhone() + ".jpg";
		File avatarFile = new File(photoPath);
		if (!avatarFile.exists()) {
			BitmapUtil.saveBitmap(
					BitmapFactory.decodeResource(getResources(), R.drawable.mine_defalt_people),
					"defaltimg");
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarFile));
		startActivityForResult(intent, requestCamera);
	}

	/**
	 * 显示更新对话框。
	 */
	private void showUpdateDialog() {
		// flag 1 offers an optional update with cancel and update-now buttons, flag 2 hides
		// cancel, and flag 0 means already up to date and shows a toast. Each button resets the
		// updating state.
		final UpdateDialog update = new UpdateDialog(getActivity());
		update.setCanceledOnTouchOutside(false);
		update.show();
		update.setMessage(updateInfo.data.version_msg);
		if (updateInfo.data.flag == 1) {
			update.setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					update.dismiss();
					updateProgress.setVisibility(View.INVISIBLE);
					updating = false;
					updateItem.setClickable(true);
				}
			});
			update.setSubButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts downloading the package from the URL in the update reply.
					new ApkDownloader(getActivity(), updateInfo.data.download_url).start();
					update.dismiss();
					updateProgress.setVisibility(View.INVISIBLE);
					updating = false;
					updateItem.setClickable(true);
				}
			}, "立即更新", R.drawable.selector_common_white);
		} else if (updateInfo.data.flag == 2) {
			update.hideCancelButton();
			update.setSubButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ApkDownloader(getActivity(), updateInfo.data.download_url).start();
					update.dismiss();
					updateProgress.setVisibility(View.INVISIBLE);
					updating = false;
					updateItem.setClickable(true);

				}
			}, "更新", R.drawable.selector_common_white);
		} else if (updateInfo.data.flag == 0) {
			update.dismiss();
			updateProgress.setVisibility(View.INVISIBLE);
			updating = false;
			updateItem.setClickable(true);
			ToastUtil.show("已更新到最新版本！");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The avatar chain: a camera or album result is saved as a temp bitmap and handed to the
		// crop screen, whose result finally becomes the avatar.
		switch (requestCode) {
			case requestCrop:
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						// The crop screen returns its output file in the path extra. It is shrunk
						// within 100x100, saved under the phone number so loadAvatar finds it
						// later, and shown.
						lastPhotoPath = data.getStringExtra("path");
						Bitmap smallBitmap = BitmapUtil.decodeBitmap(lastPhotoPath, 100, 100);
						BitmapUtil.saveBitmap(smallBitmap, userSession.getPhone());
						avatarImage.setImageBitmap(smallBitmap);
					}
				}
				break;
			case requestCamera:
				if (resultCode == Activity.RESULT_OK) {
					Intent intent = new Intent(getActivity(), ImageFilterCropActivity.class);
					try {
						// The photo is decoded within the screen size before cropping. Any
						// exception is only logged, and in that case the crop screen does not
						// open.
						Bitmap bm = BitmapUtil.decodeBitmap(photoPath, screenWidth, screenHeight);
						String cropImgPath = BitmapUtil.saveTempBitmap(bm);
						intent.putExtra("path", cropImgPath);
						startActivityForResult(intent, requestCrop);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case requestAlbum:
				if (resultCode == Activity.RESULT_OK) {
					Uri uri = data.getData();
					Intent intent = new Intent(getActivity(), ImageFilterCropActivity.class);
					ContentResolver resolver = getActivity().getContentResolver();
					InputStream stream = null;
					try {
						// The picked image is read through the content resolver. A missing file
						// shows a retry toast, and the finally block closes the stream on every
						// path.
						stream = resolver.openInputStream(uri);
						Bitmap bm = BitmapFactory.decodeStream(stream);
						String cropImgPath = BitmapUtil.saveTempBitmap(bm);
						intent.putExtra("path", cropImgPath);
						startActivityForResult(intent, requestCrop);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						ToastUtil.show("选择图片失败,请重新选择");
					} finally {
						if (stream != null) {
							try {
								stream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
		}
	}

	/**
	 * 调用系统相机的父窗体
	 */
	private void showAvatarPopup() {
		// Builds a full-screen, focusable popup from pop_user_layout. Its three buttons report to
		// this fragment's onClick, which dismisses the popup.
		LayoutInflater mLayoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(R.layout.pop_user_layout,
				null,
				true);
		view.findViewById(R.id.proint_cameri).setOnClickListener(this);
		view.findViewById(R.id.proint_album).setOnClickListener(this);
		view.findViewById(R.id.proint_cancel).setOnClickListener(this);

		avatarPopup = new PopupWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		// A background drawable is set so that the focusable popup can be dismissed by outside
		// touches and the back key.
		avatarPopup.setBackgroundDrawable(new BitmapDrawable());
		avatarPopup.setAnimationStyle(R.style.PopupAnimation);
		avatarPopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
		avatarPopup.update();
	}

	/**
	 * Does nothing before initViews has bound the views. Otherwise the badge and the version text
	 * are always shown opposite to each other.
	 */
	public void setNewBadgeVisible(boolean visible) {
		if (visible && newBadge != null && newBadgeText != null) {
			// 设置发现页是更新页面
			newBadge.setVisibility(View.VISIBLE);
			newBadgeText.setVisibility(View.INVISIBLE);
		} else if (!visible && newBadge != null && newBadgeText != null) {
			// 设置发现页是当前版本
			newBadge.setVisibility(View.INVISIBLE);
			newBadgeText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshOnResume = false;
			loadParkState(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (refreshOnResume) {
			refreshOnResume = false;
			loadParkState(true);
		}
	}

	/**
	 * A null or empty balance shows 0.00; anything else goes through FormatUtils.formatMoney, so
	 * 12.5 would be formatted as money before it is shown.
	 */
	private void showBalance(String balance) {
		if (balance == null || balance.equals("")) {
			balance = "0.00";
		} else {
			balance = FormatUtils.formatMoney("" + balance);
		}
		userMoney.setText("余额: ¥" + balance);
	}

	/**
	 * Puts the stored park user id into the request. Tag 1 and a ResParkState model route the
	 * reply to responseHandler's balance branch, and showDialog controls the progress dialog.
	 */
	public void loadParkState(boolean showDialog) {
		String tokenID = new UserSession(getActivity()).getParkUserId();
		String url = "https://app.parking-service.example:6699/Index.aspx?versontype=1&t=transaction&method=parking&parkuserid=" + tokenID;
		ApiRequest2 request = ApiRequest2.getInstance(getActivity());
		HttpResponseHandler handler = new HttpResponseHandler(getActivity(), responseHandler,
				1, new ResParkState()).setShowDialog(showDialog);
		request.sendRequest(url, handler);
	}

	/**
	 * Uses its own handler instead of responseHandler. On success it writes the points; a request
	 * failure toasts the server's message, and a network failure keeps only the base behaviour.
	 */
	public void loadPoints() {
		ApiRequest2 request = ApiRequest2.getInstance(getActivity());
		BaseResponseHandler handler = new BaseResponseHandler(getActivity()) {

			@Override
			protected void onSuccess(Message msg) {
				super.onSuccess(msg);
				ResPoint resPoint = (ResPoint) msg.obj;
				pointText.setText(String.format("积分: %s", resPoint.data.point));
			}

			@Override
			protected void onRequestFail(Message msg) {
				super.onRequestFail(msg);
				ToastUtil.show(((ResBase) msg.obj).msg);
			}

			@Override
			protected void onNetFail(Message msg) {
				super.onNetFail(msg);
			}
		};
		request.requestUserPoints(0, handler);
	}

	/**
	 * Passing null removes gating, so the avatar popup and update dialog are always allowed.
	 */
	public void setActionGate(ActionGate actionGate) {
		this.actionGate = actionGate;
	}
}
