/*
 * Turns the `what` codes that request and upload code post into user feedback, then into calls to
 * overridable hooks. `handleMessage` first drops any message whose Activity context is finishing.
 * It then switches on `msg.what`. Success and fail go straight to `onSuccess` and `onRequestFail`.
 * Timeout and network failure may show a toast first. A login timeout that carries a message
 * string opens a confirm dialog, and pressing confirm clears the token and broadcasts a re-login.
 * The code given to `setNoneShowCode` decides which failure toasts are suppressed. Both setters
 * return `this`, so they can be chained before the handler is passed to a request.
 */
package com.lanlatro.roadparking.tianjin.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.broadcast.ReLoginBroadcastReceiver;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.UpdateDialog;

/**
 * 基础请求 提示
 */
public class BaseResponseHandler extends Handler {

	/**
	 * These are the `what` values matched in `handleMessage`; `RESPONSE_START` and
	 * `RESPONSE_FINISH` are accepted there but do nothing.
	 */
	public final static int RESPONSE_FINISH = 0x61;
	public final static int RESPONSE_SUCCESS = 0x60;
	public final static int RESPONSE_START = 0x62;
	public final static int RESPONSE_TIME_OUT = 0x63;
	public final static int RESPONSE_FAIL = 0x65;
	public final static int RESPONSE_NETFAIL = 0x5F;
	public final static int LOGIN_TIMEOUT = 0x64;
	public final static String NO_FAIL_MSG = "no_msg_fail";  //控制fail什么都不显示

	/**** 显示超时toast 默认是true 可以主动设置 **/
	public boolean showTimeoutToast = true;
	/** * 设置的哪些code 不 显示 toast 哪些显示 */
	private  String code;
	private Context context = null;

	public BaseResponseHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		/**** Activity 已结束时什么都不做 防止crash **/
		if (context != null) {
			if (context instanceof Activity) {
				if (((Activity) context).isFinishing()) {
					return;
				}
			}
		}
		switch (msg.what) {
			case RESPONSE_START:
				break;
			case RESPONSE_FINISH:
				break;
			case RESPONSE_SUCCESS:
				ToastUtil.log("接收成功");
				onSuccess(msg);
				break;
			case RESPONSE_FAIL:
				onRequestFail(msg);
				break;
			// A timeout reaches no subclass hook; only the optional toast and a log line happen.
			case RESPONSE_TIME_OUT:
				if (context != null) {
					if (showTimeoutToast) {
						// The toast appears unless showTimeoutToast is false or the code is NO_FAIL_MSG.
						if (TextUtils.isEmpty(code) || !NO_FAIL_MSG.equals(code == null ? "" : code)) {

							ToastUtil.showToast("请求超时");
						}
					}
				}
				ToastUtil.log(msg.what + "arg=" + msg.arg1);
				break;
			case RESPONSE_NETFAIL:
				// `msg.obj` must be a non-null `ResBase` for this case.
				ResBase result = (ResBase) msg.obj;
				if (context != null) {
					// With no code set, every network failure shows `result.msg`. Otherwise the
					// toast is skipped for `NO_FAIL_MSG` or when `code` equals `result.code`. For
					// example, `setNoneShowCode("401")` hides a failure whose code equals "401"
					// but still shows one with "500".
					if (code == null) {
						ToastUtil.showToast(result.msg);
					} else if (!code.equals(NO_FAIL_MSG) && !code.equals(result.code)) {
						ToastUtil.showToast(result.msg);

					}
				}
				// `onNetFail` runs whether or not the toast was shown.
				onNetFail(msg);
				break;
			case LOGIN_TIMEOUT:
				//用来做登录超时显示的对话框，  前提是在相应的地方要在相关的地方发送handler
				if (context instanceof Activity) {
					if (msg.obj != null) {
						showDialog((String) msg.obj);
					}
				}
				onNetFail(msg);
				break;
			default:
				break;
		}

	}

	/**
	 * These are empty hooks for subclasses, each called after the toast logic for its case.
	 */
	protected void onNetFail(Message msg) {
	}

	protected void onRequestFail(Message msg) {
	}

	protected void onSuccess(Message msg) {
	}

	public BaseResponseHandler setShowTimeoutToast(boolean showTimeoutToast) {
		this.showTimeoutToast = showTimeoutToast;
		return this;
	}

	/**
	 * Returns this so it can be chained with setShowTimeoutToast.
	 */
	public BaseResponseHandler setNoneShowCode(String code) {
		this.code = code;
		return this;
	}

	/***显示dialog 提示重新登录 到登录界面 **/
	private void showDialog(String msg) {
		if (context != null) {
			ToastUtil.log("显示登出dialog" + (context instanceof Activity));
			final UpdateDialog dialog = new UpdateDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialog.setMessage(msg);
			dialog.hideCancelButton();
			dialog.setSubButton(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (context instanceof Activity) {
						// `showDialog` is only reached with an Activity context, so the token is
						// always cleared before the dialog closes and the re-login broadcast goes
						// out.
						ActivityStack.dataManager.setToken("");
					}
					dialog.dismiss();
					ReLoginBroadcastReceiver.sendReLoginBroadcast(context);

				}
			}, "确定", R.drawable.button_yellow_selector);
		} else {
			ToastUtil.log("httpresponse 上下文为空");
		}
	}
}
