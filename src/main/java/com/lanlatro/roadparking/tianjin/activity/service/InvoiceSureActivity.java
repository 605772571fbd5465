/*
 * Lets a user look up how much parking can be invoiced for a date range, then apply for a mailed
 * invoice. A ViewFlipper holds two pages, the query page and the application page, and flipState
 * tracks which one is shown. Dates are picked in a wheel popup, and its confirm button writes a
 * date back only if compareDates keeps the start no later than the end. The query and the
 * application both send GET requests whose replies reach responseHandler, told apart by arg1 (0
 * for query, 1 for apply). A successful query fills invoiceData, which the submit button then
 * needs for the bill price and to choose execflag.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResInvoiceSele;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;
import com.lanlatro.roadparking.tianjin.view.MyEditTextView;
import com.lanlatro.roadparking.tianjin.view.NumericWheelAdapter;
import com.lanlatro.roadparking.tianjin.view.OnWheelChangedListener;
import com.lanlatro.roadparking.tianjin.view.Rotate3dAnimation;
import com.lanlatro.roadparking.tianjin.view.WheelView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InvoiceSureActivity extends BaseActivity implements View.OnClickListener {
	private TextView startTimeText;// 发票开始日期
	private TextView endTimeText;// 发票结束日期
	private MyEditTextView nameEdit;// 收件人姓名
	private MyEditTextView phoneEdit;// 收件电话
	private MyEditTextView commercialEdit;// 发票抬头
	private MyEditTextView placeEdit;// 收件人地址
	private Button submitButton;// 提交
	private ViewFlipper invoiceFlipper;
	/**
	 * Pivot of the 3D flip rotation; initViews sets it to the centre of the screen using the size
	 * fields inherited from BaseActivity.
	 */
	private float pivotX;
	private float pivotY;
	private AttentionDialog promptDialog = null;// 发票已申领过时弹出的提示对话框
	private ResInvoiceSele invoiceData = null;
	/**
	 * Milliseconds per half of a flip; it is also the start offset of each incoming animation, so
	 * the new page starts turning only after the old one has turned away.
	 */
	private int animDuration = 500;// 动画的持续时间
	private int animDepth = 0;// 动画的深度

	/**
	 * Indexed by the month wheel item (0 = January … 11 = December), so the day wheel gets 1..N
	 * for the chosen month.
	 */
	private static final int[] DAYS_IN_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	private static final int[] DAYS_IN_LEAP_MONTH = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * Every flip sets this to match the page shown, so Back and the back button know whether to
	 * flip back or finish.
	 */
	private int flipState = 0;// 当前显示的页面：0 查询页，1 申领页

	// 控制日历变换
	private PopupWindow datePopup;
	/**
	 * Created again on each showDatePicker call and read afterwards by the month listener and the
	 * confirm handler, so they refer to the popup shown most recently.
	 */
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;

	/**
	 * initViews overwrites these with today's date; currentYear is also the base of the year
	 * wheel, whose item i means the year currentYear - 1 + i.
	 */
	private int currentYear = 2014;
	private int currentMonth = 7;// 默认起始日期为7月1日
	private int currentDay = 1;

	/**
	 * Set by the click that opens the popup and read by the confirm button to choose which text
	 * gets the picked date.
	 */
	private int pickingEndDate = 0;// 0:表示正在选择开始日期； 1：表示正在选择结束日期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice);
		ActivityStack.addActivity(InvoiceSureActivity.this);
		initViews();
	}

	private void initViews() {
		((Button) findViewById(R.id.back_invioce)).setOnClickListener(this);
		invoiceFlipper = (ViewFlipper) findViewById(R.id.invoiceFlipper);
		pivotX = (float) screenWidth / 2;
		pivotY = (float) screenHeight / 2;
		startTimeText = (TextView) findViewById(R.id.invoince_starttime);
		endTimeText = (TextView) findViewById(R.id.invoince_endtime);
		nameEdit = (MyEditTextView) findViewById(R.id.invoice_name);
		phoneEdit = (MyEditTextView) findViewById(R.id.invoice_phone);
		commercialEdit = (MyEditTextView) findViewById(R.id.invoice_commercial);
		placeEdit = (MyEditTextView) findViewById(R.id.invoice_place);

		nameEdit.settext("收件姓名：");
		phoneEdit.settext("手机号码：");
		commercialEdit.settext("发票抬头：");
		placeEdit.settext("收件地址：");

		placeEdit.setDefaultHeight();

		submitButton = (Button) findViewById(R.id.invoice_btn);

		findViewById(R.id.history_select).setOnClickListener(this);
		startTimeText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		findViewById(R.id.invionce_select).setOnClickListener(this);

		// The range defaults to the first of the current month through today; on 15 March 2024 it
		// gives 2024-3-1 and 2024-3-15, both passed through FormatUtils.formatDate. Later code
		// splits these texts on "-" and parses them as yyyy-MM-dd.
		Calendar c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);
		currentMonth = c.get(Calendar.MONTH) + 1;
		currentDay = c.get(Calendar.DAY_OF_MONTH);
		startTimeText.setText(FormatUtils.formatDate(currentYear + "-" + currentMonth + "-" + 1));
		endTimeText.setText(FormatUtils.formatDate(currentYear + "-" + currentMonth + "-" + currentDay));
	}

	// 月份改变时，按是否闰年更新当月天数
	private void bindMonthWheel(final WheelView week, String unit) {
		week.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The year is rebuilt from the year wheel with the same offset as the confirm
				// button: item 1 with currentYear 2024 gives 2024.
				int year_num = yearWheel.getCurrentItem() + currentYear - 1;
				if (isLeapYear(year_num))// 闰年
				{
					// The day wheel is rebuilt with the month's length; for month item 1 in leap
					// year 2024 that is 1..29, and 1..28 in 2023.
					dayWheel.setAdapter(new NumericWheelAdapter(1, DAYS_IN_LEAP_MONTH[wheel.getCurrentItem()]));

				} else// 非闰年
					dayWheel.setAdapter(new NumericWheelAdapter(1, DAYS_IN_MONTH[wheel.getCurrentItem()]));
			}
		});
	}

	private boolean isLeapYear(int year) {
		// Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	private void showDatePicker(int year, int month, int day) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// A fresh popup view is inflated for each opening, and its confirm and cancel buttons send
		// clicks back to onClick.
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.activity_invoice_sure, null, true);

		yearWheel = (WheelView) view.findViewById(R.id.wheelyear);
		monthWheel = (WheelView) view.findViewById(R.id.wheelmonth);
		dayWheel = (WheelView) view.findViewById(R.id.wheelday);
		view.findViewById(R.id.invoice_sub).setOnClickListener(this);
		view.findViewById(R.id.invoice_cal).setOnClickListener(this);

		// For any year after 2014 the wheel lists year-1..year+1, so with year = currentYear the
		// item 1 is this year, which matches the offset used when reading and setting the wheel.
		if (year > 2014)
			yearWheel.setAdapter(new NumericWheelAdapter(year - 1, year + 1));
		else
			yearWheel.setAdapter(new NumericWheelAdapter(2014, 2015));

		yearWheel.setLabel("年");

		monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
		monthWheel.setLabel("月");
		dayWheel.setLabel("日");
		// The month must be selected before the day adapter is built, because the day count is
		// looked up from monthWheel's current item.
		monthWheel.setCurrentItem(month - 1);

		if (isLeapYear(year))// 闰年
			dayWheel.setAdapter(new NumericWheelAdapter(1, DAYS_IN_LEAP_MONTH[monthWheel.getCurrentItem()]));
		else
			dayWheel.setAdapter(new NumericWheelAdapter(1, DAYS_IN_MONTH[monthWheel.getCurrentItem()]));

		// Day and month indexes are zero-based, so day 1 becomes item 0.
		dayWheel.setCurrentItem(day - 1);

		yearWheel.setCurrentItem(year);

		bindMonthWheel(monthWheel, "月");

		// The popup fills the screen and takes focus; a background drawable is set so that outside
		// touches and Back can dismiss it.
		datePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				true);
		datePopup.setBackgroundDrawable(new BitmapDrawable());
		datePopup.setAnimationStyle(R.style.PopupAnimation);

		// The end-date view is only the anchor whose window is used; the popup sits at the bottom
		// of the screen.
		datePopup.showAtLocation((View) this.findViewById(R.id.invoince_endtime), Gravity.BOTTOM, 0, 0);
		datePopup.update();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the application page Back flips to the query page and consumes the key; on the query
		// page it finishes the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (flipState == 0)
				finish();
			else {
				flipState = 0;
				// This back flip turns the old page 0→90 degrees and the new one -90→0, the
				// reverse of the forward flip.
				Rotate3dAnimation inAnimation = new Rotate3dAnimation(-90, 0, pivotX, pivotY, animDepth, false);
				inAnimation.setDuration(animDuration);
				inAnimation.setStartOffset(animDuration);
				invoiceFlipper.setInAnimation(inAnimation);
				Rotate3dAnimation outAnimation = new Rotate3dAnimation(0, 90, pivotX, pivotY, animDepth, false);
				outAnimation.setDuration(animDuration);
				invoiceFlipper.setOutAnimation(outAnimation);
				invoiceFlipper.showPrevious();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// startTime 和endTime 的监听
		case R.id.invoince_starttime:
			pickingEndDate = 0;
			// The popup opens on the first of the current month, then the wheels move to the date
			// already in the start text. With "2024-03-05" and currentYear 2024 that is year item
			// 1, month item 2 and day item 4.
			showDatePicker(currentYear, currentMonth, 1);
			String starttime = startTimeText.getText().toString();
			String startyear = starttime.split("-")[0];
			String startmonth = starttime.split("-")[1];
			String startday = starttime.split("-")[2];
			yearWheel.setCurrentItem(Integer.valueOf(startyear) - currentYear + 1);
			monthWheel.setCurrentItem(Integer.valueOf(startmonth) - 1);
			dayWheel.setCurrentItem(Integer.valueOf(startday) - 1);
			break;
		case R.id.invoice_cal:// 取消日期选择listener
			datePopup.dismiss();
			break;
		case R.id.invoice_sub:// 确认日期选择listener
			// Ints add before the string concatenation, so item 1, currentYear 2024, month item 2
			// and day item 4 give "2024-3-5".
			String strdate = yearWheel.getCurrentItem() + currentYear - 1 + "-" + (monthWheel.getCurrentItem() + 1) + "-"
					+ (dayWheel.getCurrentItem() + 1);
			// compareDates gives -1 only when its first date is later, so a start after the end
			// (or an end before the start) is refused with a toast. Equal dates pass, and so does
			// a date that fails to parse, because that returns 2.
			if (pickingEndDate == 0) {
				String tem = endTimeText.getText().toString().trim();
				if (compareDates(FormatUtils.formatDate(strdate), tem) == -1) {
					ToastUtil.showToast("查询的起始日期不能超过终止日期");
				} else
					startTimeText.setText(FormatUtils.formatDate(strdate));
			} else {
				String temp = startTimeText.getText().toString().trim();
				if (compareDates(temp, FormatUtils.formatDate(strdate)) == -1) {
					ToastUtil.showToast("查询的终止日期不能低于起始日期");
				} else
					endTimeText.setText(FormatUtils.formatDate(strdate));
			}
			// The popup closes whether the date was accepted or refused.
			datePopup.dismiss();
			break;

		case R.id.invoince_endtime:
			pickingEndDate = 1;
			// Same as the start case, but the popup's defaults are today and the wheels then move
			// to the date in the end text.
			showDatePicker(currentYear, currentMonth, currentDay);
			String endtime = endTimeText.getText().toString();
			String endyear = endtime.split("-")[0];
			String endmonth = endtime.split("-")[1];
			String endday = endtime.split("-")[2];
			yearWheel.setCurrentItem(Integer.valueOf(endyear) - currentYear + 1);
			monthWheel.setCurrentItem(Integer.valueOf(endmonth) - 1);
			dayWheel.setCurrentItem(Integer.valueOf(endday) - 1);
			break;
		case R.id.invionce_select:// 查询发票金额
			// Cleared so that only the reply for the range being queried can fill it again.
			invoiceData = null;
			requestInvoicePrice(ActivityStack.dataManager.getParkUserId(), ActivityStack.dataManager.getMobileNumber(),
					startTimeText.getText().toString().trim(), endTimeText.getText().toString().trim());
			break;
		case R.id.back_invioce: {
			if (flipState == 0)
				finish();
			else {
				flipState = 0;
				Rotate3dAnimation inAnimation = new Rotate3dAnimation(-90, 0, pivotX, pivotY, animDepth, false);
				inAnimation.setDuration(animDuration);
				inAnimation.setStartOffset(animDuration);
				invoiceFlipper.setInAnimation(inAnimation);
				Rotate3dAnimation outAnimation = new Rotate3dAnimation(0, 90, pivotX, pivotY, animDepth, false);
				outAnimation.setDuration(animDuration);
				invoiceFlipper.setOutAnimation(outAnimation);
				invoiceFlipper.showPrevious();
			}
			break;
		}
		case R.id.invoice_btn:
			promptDialog = null;
			// The checks run in the order name, phone, title, address, and only the first empty
			// field gets an error hint before the click stops.
			if (nameEdit.gettext().equals("")) {
				Spanned errorHint = Html.fromHtml("<font color='black'>请输入收件人姓名!</font>");
				nameEdit.setError(errorHint);
				break;
			}
			if (phoneEdit.gettext().equals("")) {
				Spanned errorHint = Html.fromHtml("<font color='black'>请输入收件人电话!</font>");
				phoneEdit.setError(errorHint);
				break;
			}
			if (commercialEdit.gettext().equals("")) {
				Spanned errorHint = Html.fromHtml("<font color='black'>请输入发票抬头!</font>");
				commercialEdit.setError(errorHint);
				break;
			}
			if (placeEdit.gettext().equals("")) {
				Spanned errorHint = Html.fromHtml("<font color='black'>请输入收件人地址!</font>");
				placeEdit.setError(errorHint);
				break;
			}
			// execflag tells the server about the address: "1" when the query reported no saved
			// address, "0" when all four fields equal the saved ones, "2" when any of them was
			// edited.
			String execFlag = "";

			// 请求发票金额时未设置邮寄地址，execflag = 1
			if (invoiceData.data.IfSetInvoiceAddr.endsWith("0"))
				execFlag = "1";
			else {
				if (nameEdit.gettext().equals(invoiceData.data.MailingLinkMan)
						&& phoneEdit.gettext().equals(invoiceData.data.MailingPhone)
						&& placeEdit.gettext().equals(invoiceData.data.MailingAddress)
						&& commercialEdit.gettext().equals(invoiceData.data.MailingInvoice))
					execFlag = "0";
				else
					execFlag = "2";
			}
			// The recipient, address, phone and title are passed in applyInvoice's parameter
			// order, which differs from the order of the fields on screen; the bill price comes
			// from the last query reply.
			applyInvoice(ActivityStack.dataManager.getParkUserId(), startTimeText.getText().toString().trim(), endTimeText
					.getText().toString().trim(), invoiceData.data.BillPrice, execFlag, nameEdit
					.gettext(), placeEdit.gettext(), phoneEdit.gettext(), commercialEdit.gettext());
			break;
		case R.id.history_select:
			Intent indent = new Intent(this, InvoiceHistory.class);
			startActivity(indent);
			break;
		// AttentionDialog's buttons reach this method through the listener set when the dialog is
		// created in responseHandler.
		case R.id.prompt_cal:// 发票已经提交过；直接取消弹框
			promptDialog.dismiss();
			promptDialog = null;
			break;
		case R.id.prompt_sub: {// 发票已经提交过；重新提交本次发票申领
			// Choosing to resubmit does what a reply with no earlier application does: it prefills
			// any saved address and flips forward to the application page.
			if (invoiceData != null) {
				if (!invoiceData.data.IfSetInvoiceAddr.endsWith("0")) {
					phoneEdit.setedit(invoiceData.data.MailingPhone);
					nameEdit.setedit(invoiceData.data.MailingLinkMan);
					commercialEdit.setedit(invoiceData.data.MailingInvoice);
					placeEdit.setedit(invoiceData.data.MailingAddress);
				}
				flipState = 1;
				Rotate3dAnimation inAnimation = new Rotate3dAnimation(90, 0, pivotX, pivotY, animDepth, false);
				inAnimation.setDuration(animDuration);
				inAnimation.setStartOffset(animDuration);
				invoiceFlipper.setInAnimation(inAnimation);
				Rotate3dAnimation outAnimation = new Rotate3dAnimation(0, -90, pivotX, pivotY, animDepth, false);
				outAnimation.setDuration(animDuration);
				invoiceFlipper.setOutAnimation(outAnimation);
				invoiceFlipper.showNext();
			}

			promptDialog.dismiss();
			promptDialog = null;
			break;
		}
		default:
			break;
		}
	}

	/**
	 *对时间进行比较
	 * @param base_time
	 * @param now_time
	 * @return base_time 晚于 now_time 返回-1，否则返回1，日期解析失败返回2
	 */
	public int compareDates(String base_time, String now_time) {
		// Only the yyyy-MM-dd pattern is accepted; text that does not parse lands in the catch and
		// yields 2.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date dt1 = sdf.parse(base_time);
			Date dt2 = sdf.parse(now_time);
			// Equal dates return 1, the same as an earlier base date, so only a strictly later
			// base gives -1.
			if (dt1.getTime() > dt2.getTime()) {
				return -1;
			} else if (dt1.getTime() < dt2.getTime()) {
				return 1;
			} else {
				return 1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 2;
	}

	/**
	 * 处理发票金额查询和发票申领的结果
	 */
	private BaseResponseHandler responseHandler = new BaseResponseHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The query reply is kept in invoiceData, because the submit and resubmit handlers
			// read its address fields and bill price later.
			if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 0) {
				invoiceData = (ResInvoiceSele) msg.obj;

				// IfExistApplyInfo "0" means there is no earlier application, so the page flips
				// straight to the form; any other value asks first whether the earlier one should
				// be overwritten.
				if (invoiceData.data.IfExistApplyInfo.equals("0")) {
					// 发票之前没有提交过；
					if (!invoiceData.data.IfSetInvoiceAddr.endsWith("0")) {
						phoneEdit.setedit(invoiceData.data.MailingPhone);
						nameEdit.setedit(invoiceData.data.MailingLinkMan);
						commercialEdit.setedit(invoiceData.data.MailingInvoice);
						placeEdit.setedit(invoiceData.data.MailingAddress);
					}
					flipState = 1;
					Rotate3dAnimation inAnimation = new Rotate3dAnimation(90, 0, pivotX, pivotY, animDepth, false);
					inAnimation.setDuration(animDuration);
					inAnimation.setStartOffset(animDuration);
					invoiceFlipper.setInAnimation(inAnimation);
					Rotate3dAnimation outAnimation = new Rotate3dAnimation(0, -90, pivotX, pivotY, animDepth, false);
					outAnimation.setDuration(animDuration);
					invoiceFlipper.setOutAnimation(outAnimation);
					invoiceFlipper.showNext();

				} else {
					// 发票之前已经提交过；
					if (promptDialog == null) {
						promptDialog = new AttentionDialog(InvoiceSureActivity.this);
						promptDialog.show();
						promptDialog.setCanceledOnTouchOutside(false);
						promptDialog.setClickListener(InvoiceSureActivity.this);
						TextView textView = (TextView) promptDialog.findViewById(R.id.prompt_text);
						textView.setText("您上次申领的发票还未审核邮出，再次提交发票申领将会覆盖上次申领任务");
					}
				}
			} else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 1) {
				ToastUtil.showToast(((ResInvoiceSele) msg.obj).msg);// 显示申领结果
				flipState = 0;
				Rotate3dAnimation inAnimation = new Rotate3dAnimation(-90, 0, pivotX, pivotY, animDepth, false);
				inAnimation.setDuration(animDuration);
				inAnimation.setStartOffset(animDuration);
				invoiceFlipper.setInAnimation(inAnimation);
				Rotate3dAnimation outAnimation = new Rotate3dAnimation(0, 90, pivotX, pivotY, animDepth, false);
				outAnimation.setDuration(animDuration);
				invoiceFlipper.setOutAnimation(outAnimation);
				invoiceFlipper.showPrevious();
			}
		}
	};

	/**
	 * 获取发票金额
	 */
	private void requestInvoicePrice(String parkuserid, String mobilenumber, String begindate, String enddate) {
		// The date texts and user values are appended as they stand; request code 0 routes the
		// reply to the query branch of responseHandler.
		String url = "https://app.parking-service.example:6699/Index.aspx?"
				+ "versontype=1" + "&t=member" + "&method=getinvoiceprice" + "&parkuserid=" + parkuserid
				+ "&mobilenumber=" + mobilenumber + "&begindate=" + begindate + "&enddate=" + enddate;
		ApiRequest2.getInstance(this).sendRequest(url,
				new HttpResponseHandler(this, responseHandler, 0, new ResInvoiceSele()));
	}

	/**
	 * 申领发票
	 */
	private void applyInvoice(String parkuserid, String begindate, String enddate, String invoiceprice, String execflag,
			String invoicerecipient, String recipientaddress, String recipientphone, String invoicetitle) {

		try {
			// Only the four free-text fields are URL-encoded as UTF-8, so Chinese names, titles
			// and addresses survive inside the query string.
			invoicerecipient = URLEncoder.encode(invoicerecipient, "utf-8");
			recipientaddress = URLEncoder.encode(recipientaddress, "utf-8");
			recipientphone = URLEncoder.encode(recipientphone, "utf-8");
			invoicetitle = URLEncoder.encode(invoicetitle, "utf-8");

			String url = "https://app.parking-service.example:6699/Index.aspx?"
					+ "versontype=1" + "&t=member" + "&method=applyinvoice" + "&parkuserid=" + parkuserid
					+ "&begindate=" + begindate + "&enddate=" + enddate + "&billprice=" + invoiceprice + "&execflag="
					+ execflag + "&invoicerecipient=" + invoicerecipient + "&recipientphone=" + recipientphone
					+ "&invoicetitle=" + invoicetitle + "&recipientaddress=" + recipientaddress;
			// Request code 1 routes the reply to the application branch of responseHandler.
			ApiRequest2.getInstance(this).sendRequest(url,
					new HttpResponseHandler(this, responseHandler, 1,
							new ResInvoiceSele()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
