/*
 * Shows the user's bound licence plates as a vertical list of rows built in code, and lets each
 * row expand to reveal unbind and modify actions. On creation it requests the bound plates. The
 * shared handler sorts responses by the tag given with each request: 1 for bind or modify, 2 for
 * the list, 3 for unbind. A list response clears the container and rebuilds every row through
 * addCarView. Each row keeps its index in its tag, and that index addresses the parallel arrays of
 * backgrounds, plate layouts and buttons. Tapping a plate stretches its background and shrinks the
 * others, and scrolling collapses every row. Unbinding goes through a confirmation dialog, which
 * stores the chosen plate before the request is sent.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.BindCarList;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.CarPlateDialog;

import java.util.List;

/**
 * @Description: 绑定车牌编辑删除展示
 */
public class BindingCarPlateActivity extends BaseActivity implements View.OnClickListener {

	private ScrollView scrollView;

	/**
	 * 布局最大值为100
	 */
	private RelativeLayout[] plateLayouts = new RelativeLayout[100];
	/**
	 * Parallel arrays indexed by a row's tag, filled from slot 0 upward by addCarView; a reload
	 * sets layoutIndex back to -1 but does not clear the arrays, so each rebuild overwrites the
	 * slots it reaches.
	 */
	private RelativeLayout[] plateBackgrounds = new RelativeLayout[100];
	private final TextView[] unbindButtons = new TextView[100];
	private final TextView[] modifyButtons = new TextView[100];

	private ImageView addButton;
	private LinearLayout carListLayout;

	/**
	 * Scales 1 to 1 on both axes, so starting it on an expanded background replaces the stretched
	 * fill state with normal size; one instance is shared by every row.
	 */
	private ScaleAnimation shrinkAnimation;
	/**
	 * Horizontal stretch factor, for example a 1080 px screen at density 3 (100 dp = 300 px) gives
	 * 1080 * 1.2 / 300 = 4.32.
	 */
	private float expandScale;

	/**
	 * Tag of the row expanded last; playExpandAnimation compares it with the tapped row to decide
	 * whether to replay the expansion.
	 */
	private int selectedIndex;

	/**
	 * Plate text without the hyphen, saved by a row's unbind button and sent when the dialog's
	 * confirm button is pressed.
	 */
	private String selectedPlateNumber;
	private LinearLayout selectedLayout;

	private AlertDialog.Builder dialogBuilder;
	private AlertDialog dialog;
	/**
	 * Reassigned in initViews to the text view inside the dialog layout, so the unbind message is
	 * written into the dialog.
	 */
	private TextView unbindTipView;
	/**
	 * Order matters: getCarTypeIcon uses index 0 for large, 1 for small and 2 for unknown or other
	 * types.
	 */
	private final int[] carTypeIcons = { R.drawable.mine_bind_ic_da, R.drawable.mine_bind_ic_xiao, R.drawable.mine_bind_ic_no };

	/**
	 * Y of the last ACTION_DOWN, compared with each move to tell a scroll from a tap.
	 */
	private float touchDownY;
	private float touchMoveY;

	/**
	 * 向车列表里面添加一个车牌，就自增1。
	 */
	private int layoutIndex = -1;
	/**
	 * True while no row counts as expanded; it forces the next tap to play the expansion even on
	 * the row tapped before.
	 */
	private boolean needsReset = true;

	private List<BindCarList.BindCarInfo> bindCarInfos;
	/**
	 * One dialog serves both add and modify; its submit listeners read its province, plateNumber,
	 * vehicleType and oldPlateNumber fields.
	 */
	private CarPlateDialog plateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_car);
		// 绑定车牌
		plateDialog = new CarPlateDialog(this, new CarPlateDialog.OnRefreshListener() {

			@Override public void onRefresh() {
				// Reloads the list with the user id held by ActivityStack.dataManager.
				loadBindPlates(ActivityStack.dataManager.getParkUserId());
			}
		});
		plateDialog.setOnSubmitClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				// Joins province and number, URL-encodes the result and passes the dialog's old
				// plate number along, so one bind request covers both adding and changing a plate.
				bindPlate(CommonUtils.urlEncode(plateDialog.province.concat(plateDialog.plateNumber)), new UserSession(BindingCarPlateActivity.this).getParkUserId(), plateDialog.vehicleType, plateDialog.oldPlateNumber);
			}
		});
		// The result comes back to handler with arg1 2, which rebuilds carListLayout.
		loadBindPlates(new UserSession(this).getParkUserId());
		initViews();
		initAnimations();// 定义和车牌点击动画
	}

	@SuppressLint("NewApi")
	protected void initViews() {
		((TextView) findViewById(R.id.head_title)).setText("绑定车牌");
		Button btn_back = (Button) findViewById(R.id.back_btn);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);

		addButton = (ImageView) findViewById(R.id.iv_bind_add);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				plateDialog.showDialog();
			}
		});
		carListLayout = (LinearLayout) findViewById(R.id.ll_bind_car);
		unbindTipView = (TextView) findViewById(R.id.tv_unbind_comend);
		scrollView = (ScrollView) findViewById(R.id.sv_binding_car);
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					touchMoveY = event.getY();
					// A vertical move of more than 2 pixels counts as scrolling: every built row
					// is shrunk and its buttons hidden, and needsReset is set so the next tap
					// expands again.
					if (Math.abs(touchMoveY - touchDownY) > 2) {
						for (int i = 0; i < plateBackgrounds.length; i++) {
							if (plateBackgrounds[i] != null) {
								plateBackgrounds[i].startAnimation(shrinkAnimation);
								unbindButtons[i].setVisibility(View.GONE);
								modifyButtons[i].setVisibility(View.GONE);
							}
						}
						needsReset = true;
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event to the ScrollView, so scrolling still works.
				return false;
			}
		});
		// 删除列表样式，和 删除 按钮事件
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_bindcar__view, null);
		// Replaces the view found at the earlier lookup with the one inside the inflated dialog
		// layout, which is where the unbind message must appear.
		unbindTipView = (TextView) view.findViewById(R.id.tv_unbind_comend);
		dialogBuilder = new AlertDialog.Builder(this).setTitle("").setView(view);
		dialog = dialogBuilder.create();
		scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);

		// Cancel and confirm join the back button in the activity's onClick switch.
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_sure).setOnClickListener(this);
	}

	private void initAnimations() {
		// Depends on screenWidth from BaseActivity, so it must run after that value is set.
		expandScale = screenWidth * 1.2f / CommonUtils.dipToPx(BindingCarPlateActivity.this, 100);
		// Identity scale about the centre, kept after it ends by fillAfter, used to undo an
		// expansion.
		shrinkAnimation = new ScaleAnimation(1, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		shrinkAnimation.setDuration(1000);
		shrinkAnimation.setFillAfter(true);
	}

	public Drawable getCarTypeIcon(String vehicletype) {
		// Switching on a null String throws NullPointerException, so null is mapped to "" and
		// falls to the default icon.
		if (vehicletype == null) {
			vehicletype = "";
		}
		Drawable carTypeIcon = null;
		switch (vehicletype) {
		// "2" gives the large icon, "1" the small one; "0" and any other value give the unknown
		// icon.
		case "2"://大型车
			carTypeIcon = getResources().getDrawable(carTypeIcons[0]);
			break;
		case "1"://小型车
			carTypeIcon = getResources().getDrawable(carTypeIcons[1]);
			break;
		case "0":
			carTypeIcon = getResources().getDrawable(carTypeIcons[2]);
			break;
		default:
			carTypeIcon = getResources().getDrawable(carTypeIcons[2]);
			break;
		}
		return carTypeIcon;
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	private void addCarView(final BindCarList.BindCarInfo carInfo) {
		// Incremented first, so after a rebuild resets it to -1 the first row gets index 0.
		layoutIndex++;
		// The first two characters are the province part and the rest is the number; a PlateNumber
		// shorter than two characters throws StringIndexOutOfBoundsException.
		final String province = carInfo.PlateNumber.substring(0, 2);
		final String plateNumber = carInfo.PlateNumber.substring(2);
		// Stretches the background horizontally from 1 to expandScale about its centre, and
		// fillAfter keeps it stretched.
		final ScaleAnimation expandAnimation = new ScaleAnimation(1, expandScale, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		expandAnimation.setDuration(500);
		expandAnimation.setFillAfter(true);

		ScaleAnimation collapseAnimation = new ScaleAnimation(expandScale, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		collapseAnimation.setDuration(500);
		collapseAnimation.setStartOffset(0);
		collapseAnimation.setFillAfter(true);

		final LinearLayout linearLayout = new LinearLayout(this);
		// The tag holds the row index, which the listeners read back to find this row's entries in
		// the arrays.
		linearLayout.setTag(layoutIndex);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);

		View view = new View(BindingCarPlateActivity.this);
		// A 1 dp by 26 dp grey divider shown above each plate.
		view.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(CommonUtils.dipToPx(BindingCarPlateActivity.this, 1), CommonUtils.dipToPx(BindingCarPlateActivity.this, 26)))));
		view.setBackgroundResource(R.color.glay1);
		linearLayout.addView(view);

		RelativeLayout relativeLayout = new RelativeLayout(BindingCarPlateActivity.this);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		relativeLayout.setGravity(Gravity.CENTER);

		plateBackgrounds[layoutIndex] = new RelativeLayout(this);
		RelativeLayout.LayoutParams plateBackgroundParams = new RelativeLayout.LayoutParams(CommonUtils.dipToPx(BindingCarPlateActivity.this, 150), CommonUtils.dipToPx(BindingCarPlateActivity.this, 35));
		// A view made in code has id View.NO_ID (-1) unless one is set, a non-zero value that
		// RelativeLayout treats as true for this boolean rule.
		plateBackgroundParams.addRule(RelativeLayout.CENTER_IN_PARENT, plateBackgrounds[layoutIndex].getId());
		plateBackgrounds[layoutIndex].setBackgroundResource(R.drawable.background_add_carnum);
		relativeLayout.addView(plateBackgrounds[layoutIndex], plateBackgroundParams);

		plateLayouts[layoutIndex] = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, plateLayouts[layoutIndex].getId());

		RelativeLayout.LayoutParams carNumberParams = new RelativeLayout.LayoutParams(CommonUtils.dipToPx(BindingCarPlateActivity.this, 150), ViewGroup.LayoutParams.MATCH_PARENT);
		TextView carNumber = new TextView(BindingCarPlateActivity.this);
		// Id 1 lets the type icon line up with this text's left edge through ALIGN_LEFT 1.
		carNumber.setId(1);
		carNumberParams.addRule(RelativeLayout.CENTER_IN_PARENT, carNumber.getId());
		carNumber.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		carNumber.setText(String.format("%s-%s", province, plateNumber));
		// The tag keeps the plate without the hyphen for use as the unbind key, while the text
		// shows "province-number".
		carNumber.setTag(province.concat(plateNumber));
		carNumber.setTextSize(18);
		// The 35 dp left padding leaves room for the type icon, which sits over the text's left
		// edge with a 10 dp margin.
		carNumber.setPadding(CommonUtils.dipToPx(BindingCarPlateActivity.this, 35), 0, 0, 0);
		carNumber.setTextColor(getResources().getColor(R.color.glay4));

		Drawable carTypeDrawable = getCarTypeIcon(carInfo.carType);

		plateLayouts[layoutIndex].addView(carNumber, carNumberParams);

		carNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playExpandAnimation(linearLayout, expandAnimation);
			}
		});

		RelativeLayout.LayoutParams carTypeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		carTypeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		carTypeParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
		carTypeParams.setMargins( CommonUtils.dipToPx(BindingCarPlateActivity.this, 10 ) , 0,0,0);

		final ImageView carType = new ImageView(BindingCarPlateActivity.this);
		// Assumes every type icon resource decodes to a BitmapDrawable; any other drawable would
		// throw ClassCastException here.
		carType.setImageBitmap(((BitmapDrawable) carTypeDrawable).getBitmap());
		plateLayouts[layoutIndex].addView(carType, carTypeParams);
		carType.setVisibility(View.VISIBLE);

		// Only plates of type "0" get a clickable icon, which passes the plate to
		// plateDialog.setCarPlate.
		if( "0".equals( carInfo.carType ) ){
			carType.setOnClickListener( new View.OnClickListener( ) {
				@Override
				public void onClick( View v ) {
					plateDialog.setCarPlate( province, plateNumber, carInfo.carType );
				}
			} );
		}

		unbindButtons[layoutIndex] = new TextView(BindingCarPlateActivity.this);
		RelativeLayout.LayoutParams unbindParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		unbindParams.setMargins(CommonUtils.dipToPx(BindingCarPlateActivity.this, 12), 0, 0, 0);
		unbindParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, unbindButtons[layoutIndex].getId());
		unbindParams.addRule(RelativeLayout.CENTER_VERTICAL, unbindButtons[layoutIndex].getId());

		unbindButtons[layoutIndex].setText("解绑");
		unbindButtons[layoutIndex].setTextSize(14);
		unbindButtons[layoutIndex].setTextColor(getResources().getColor(R.color.glay4));
		unbindButtons[layoutIndex].setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.mine_bindcar_sure_icon, 0, 0, 0);
		unbindButtons[layoutIndex].setCompoundDrawablePadding(CommonUtils.dipToPx(BindingCarPlateActivity.this, 10));
		// Hidden until this row's expansion ends.
		unbindButtons[layoutIndex].setVisibility(View.GONE);
		unbindButtons[layoutIndex].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				needsReset = true;
				// Shows the dialog first and then sets its width to 80% of the screen; it also
				// collapses the row and saves the plate that the confirm button will unbind.
				dialog.show();
				adjustDialogWidth();
				plateBackgrounds[(int) linearLayout.getTag()].startAnimation(collapseAnimation);
				selectedPlateNumber = (String) carNumber.getTag();
				unbindTipView.setText("解绑后，与车牌号 " + carNumber.getText().toString() + " 相关的数据都将丢失，确定要解绑么？");
				setSelectedLayout(linearLayout);
			}
		});
		// The tag equals layoutIndex at this point, so both index the same slot.
		plateLayouts[(int) linearLayout.getTag()].addView(unbindButtons[layoutIndex], unbindParams);

		modifyButtons[layoutIndex] = new TextView(BindingCarPlateActivity.this);
		RelativeLayout.LayoutParams modifyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		modifyParams.setMargins(0, 0, CommonUtils.dipToPx(BindingCarPlateActivity.this, 12), 0);
		modifyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, modifyButtons[layoutIndex].getId());
		modifyParams.addRule(RelativeLayout.CENTER_VERTICAL, modifyButtons[layoutIndex].getId());

		modifyButtons[layoutIndex].setText("修改");
		modifyButtons[layoutIndex].setTextSize(14);
		modifyButtons[layoutIndex].setTextColor(getResources().getColor(R.color.glay4));
		modifyButtons[layoutIndex].setCompoundDrawablePadding(CommonUtils.dipToPx(BindingCarPlateActivity.this, 10));
		modifyButtons[layoutIndex].setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.mine_bind_ic_change, 0, 0, 0);
		modifyButtons[layoutIndex].setVisibility(View.GONE);
		modifyButtons[layoutIndex].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				needsReset = true;

				// Collapses the row, loads the plate into plateDialog and installs a submit
				// listener that sends the same bind request as the one set in onCreate.
				plateBackgrounds[(int) linearLayout.getTag()].startAnimation(collapseAnimation);

				plateDialog.setCarPlate( province, plateNumber, carInfo.carType );
				plateDialog.setOnSubmitClickListener( new View.OnClickListener( ) {
					@Override public void onClick( View v ) {
						bindPlate(CommonUtils.urlEncode(plateDialog.province.concat(plateDialog.plateNumber)), new UserSession(BindingCarPlateActivity.this).getParkUserId(), plateDialog.vehicleType, plateDialog.oldPlateNumber);
					}
				} );
			}
		});
		plateLayouts[(int) linearLayout.getTag()].addView(modifyButtons[layoutIndex], modifyParams);
		relativeLayout.addView(plateLayouts[layoutIndex], layoutParams);

		linearLayout.addView(relativeLayout);

		carListLayout.addView(linearLayout);

		// Buttons appear only once the stretch has finished, and the collapse below hides them as
		// soon as it starts.
		expandAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation aniamtion) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				unbindButtons[(int) linearLayout.getTag()].setVisibility(View.VISIBLE);
				modifyButtons[(int) linearLayout.getTag()].setVisibility(View.VISIBLE);
			}
		});
		collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation aniamtion) {
				unbindButtons[(int) linearLayout.getTag()].setVisibility(View.GONE);
				modifyButtons[(int) linearLayout.getTag()].setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
	}

	/**
	 * 播放点击动画
	 * @param aniamtion
	 */
	private void playExpandAnimation(LinearLayout linearLayout, ScaleAnimation aniamtion) {
		// Skips the replay only when this row is already expanded and nothing has reset it; for
		// example, tapping row 2 twice plays the expansion once, because the second tap finds
		// selectedIndex 2 and needsReset false.
		if (needsReset || selectedIndex != (int) linearLayout.getTag()) {
			plateBackgrounds[((int) linearLayout.getTag())].startAnimation(aniamtion);
		}

		selectedIndex = (int) linearLayout.getTag();
		needsReset = false;
		// Shrinks every other built row and hides its buttons, so at most one row is expanded at a
		// time.
		for (int i = 0; i < this.plateBackgrounds.length; i++) {
			if (plateBackgrounds[i] != null && i != selectedIndex) {
				plateBackgrounds[i].startAnimation(shrinkAnimation);
				unbindButtons[i].setVisibility(View.GONE);
				modifyButtons[i].setVisibility(View.GONE);

			}
		}
	}

	private void setSelectedLayout(LinearLayout linearLayout) {
		this.selectedLayout = linearLayout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_sure:
			// Sends the unbind request for the plate saved by the row's unbind button, then closes
			// the dialog.
			unbindPlate(selectedPlateNumber, new UserSession(this).getParkUserId());
			dialog.dismiss();
			break;
		case R.id.btn_cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity directly and consumes the key.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private void adjustDialogWidth() {
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();

		getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// For example, a 1080 px screen gives a dialog 864 px wide.
		lp.width = (int)(screenWidth * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(lp);
	}

	/**
	 * rawPlateNumber arrives already URL-encoded; oldplatenumber is encoded here and vehicletype
	 * is appended as it is. The response is tagged 1.
	 */
	private void bindPlate(String rawPlateNumber, String parkuserid, String vehiclestype, String oldplatenumber) {
		String url = "https://api.parking-service.example:6699/Index.aspx?versontype=1&t=member&method=bindplatenumber&platenumber=" + rawPlateNumber + "&parkuserid="
                + parkuserid.concat(String.format("&oldplatenumber=%s", CommonUtils.urlEncode(oldplatenumber))).concat(String.format("&vehicletype=%s", vehiclestype));
		ApiRequest2.getInstance( this ).sendRequest( url,
				new HttpResponseHandler( this, handler, 1, new ResBase( ) ) );
	}

	private void loadBindPlates(String parkUserID) {
		String url = String.format("https://api.parking-service.example:6699/Index.aspx?versontype=1&t=member&method=getbindplate&parkuserid=%s", parkUserID);
		// Tagged 2, so handler rebuilds the list and parses the response as BindCarList.
		ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, handler, 2, new BindCarList()));
	}

	private void unbindPlate(String platenumber, String parkuserid) {
		// Tagged 3; the plate is encoded here, so callers pass it raw.
		String url = String.format("https://api.parking-service.example:6699/Index.aspx?versontype=1&t=member&method=unbindplatenumber&parkuserid=%s&platenumber=%s", parkuserid, CommonUtils.urlEncode(platenumber));
		ApiRequest2.getInstance( this ).sendRequest( url,
				new HttpResponseHandler( this, handler, 3, new ResBase( ) ) );
	}

	/**
	 * msg.arg1 carries the tag given to HttpResponseHandler, so one handler can tell the three
	 * request kinds apart.
	 */
	public BaseResponseHandler handler = new BaseResponseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1==1){
				ResBase base = ( ResBase ) msg.obj;
				ToastUtil.show( base.msg );
				// After a successful bind or modify it shows the server message and hides the
				// plate dialog if it is open.
				if ( plateDialog.isShowing( ) ) {
					plateDialog.hide( );
				}
			}else if ( msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 2 ){
				// Clears the rows and resets the index so the rebuild fills the arrays from slot
				// 0.
				carListLayout.removeAllViews( );
				layoutIndex = -1;

				BindCarList result = ( BindCarList ) msg.obj;
				// result.data must be non-null; a null items list leaves the screen empty, and the
				// list is also published to ActivityStack.bindCarList.
				bindCarInfos = result.data.items;
				ActivityStack.bindCarList = bindCarInfos;
				if( bindCarInfos != null ){
					for( int i = 0; i < bindCarInfos.size( ); i++  ){
						addCarView( bindCarInfos.get( i ) );
					}
				}
			} else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 3){
				ResBase base = ( ResBase ) msg.obj;
				ToastUtil.show( base.msg );
				// After a successful unbind it reloads the list so the removed row disappears.
				loadBindPlates(ActivityStack.dataManager.getParkUserId());
			}
			else if (msg.what == BaseResponseHandler.RESPONSE_FAIL) {
				// A failure from any of the three requests shows the server message.
				ResBase enterParkResult = (ResBase) msg.obj;
				ToastUtil.show(enterParkResult.msg);
			}
		}
	};
}
