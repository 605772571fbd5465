/*
 * Collects a complaint text and sends it to the server, then shows a confirmation dialog whose
 * button closes the screen. A text watcher undoes any multi-character insertion that contains
 * emoji. Before sending, the text loses tabs, line breaks and a set of ASCII and full-width
 * punctuation, and is then URL-encoded. Both the back button and the hardware back key ask for
 * confirmation before the screen closes, but only when text has been entered. The submit button
 * stays disabled from sending until any response arrives.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResLogin;
import com.lanlatro.roadparking.tianjin.util.EmojiFilter;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;

import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * 用户投诉界面
 */

public class ComplaintActivity extends BaseActivity implements View.OnClickListener {
	private EditText contentEdit;
	private Button submitButton;
	private AttentionDialog resultDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);
		ActivityStack.addActivity(this);
		contentEdit = (EditText) findViewById(R.id.edit_complaint);
		initViews();
	}

	private void initViews() {
		Button backButton = (Button) findViewById(R.id.complain_back_btn);
		submitButton = (Button) findViewById(R.id.complain_btn);
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		contentEdit.addTextChangedListener(new TextWatcher() {

			// previousText holds the text from before the latest edit so it can be restored;
			// ignoreChange skips the callbacks fired by that restoring setText.
			private String previousText;
			private boolean ignoreChange = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!ignoreChange) {
					// Only insertions of two or more characters are checked, so single-character
					// edits pass through without inspection.
					if (count >= 2) {// 如果新输入的文本长度大于等于2，说明是粘贴了一段文本或是粘贴了多个表情
						CharSequence input;
						try {
							// start and count come from the same callback, but subSequence may
							// still throw, and such an edit is then simply left unchecked.
							input = s.subSequence(start, start + count);
						} catch (Exception e) {
							return;// subSequence越界会抛异常
						}
						if (EmojiFilter.containsEmoji(input.toString())) {// 检测到有新输入的表情，恢复原来的文本
							// The flag must be raised before setText, because setText calls
							// beforeTextChanged and onTextChanged again; the flag keeps
							// previousText from being overwritten, and onTextChanged clears it.
							ignoreChange = true;
							contentEdit.setText(previousText);
							contentEdit.invalidate();
							// Puts the cursor at the end of the restored text.
							contentEdit.setSelection(previousText.length());
							ToastUtil.showToast("不支持表情输入");
						}
					}
				} else {
					ignoreChange = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!ignoreChange) {
					previousText = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complain_back_btn:
			// With an empty field, back closes at once; otherwise the user must confirm abandoning
			// the text.
			if (contentEdit.getText().toString().equals("")) {
				finish();
			} else {
				showAbandonDialog();
			}
			break;
		case R.id.complain_btn:
			if (contentEdit.getText().toString().equals("")) {
				ToastUtil.showToast("请输入投诉内容");
			} else {
				// Disabled here to block double submission; the response handler enables it again.
				submitButton.setEnabled(false);
				submitComplaint(contentEdit.getText().toString().trim(), ActivityStack.dataManager.getUserId());
			}
			break;
		case R.id.prompt_sub:
			resultDialog.dismiss();
			finish();
			break;

		default:
			break;
		}
	}

	private void submitComplaint(String content, String comUserID) {
		// Tabs and line breaks are removed before the punctuation pass, e.g. "停车\n被占" becomes
		// "停车被占".
		String fine = content.replaceAll("[\\t\\n\\r]", "");
		try {
			// The character class removes ASCII and full-width punctuation, e.g. "停车（收费）？" becomes
			// "停车收费".
			String s = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？\"]")
					.matcher(fine).replaceAll("").trim();
			// UTF-8 encoding keeps Chinese text and reserved characters intact inside the query
			// string.
			String encodeStr = URLEncoder.encode(s, "utf-8");

			String url = "https://app.parking.example:6699/Index.aspx?versontype=1&t=operation&method=addcomplain&parkuserid="
					+ comUserID + "&comcontent=" + encodeStr;
			ApiRequest2.getInstance(this).sendRequest(url,
					new HttpResponseHandler(this, responseHandler, 0, new ResLogin()));
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showError(e.toString());
		}

	}

	private BaseResponseHandler responseHandler = new BaseResponseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Re-enabled for success and failure alike, so the user can retry after a failed send.
			submitButton.setEnabled(true);
			if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
				// 成功
				ResLogin res = (ResLogin) msg.obj;
				resultDialog = new AttentionDialog(ComplaintActivity.this);
				resultDialog.show();
				resultDialog.setIconResource(R.drawable.app_right_icon);
				// Routes the dialog's confirm button to the prompt_sub case in onClick, which
				// dismisses the dialog and closes the screen.
				resultDialog.setClickListener(ComplaintActivity.this);
				TextView prompt_cal = (TextView) resultDialog.findViewById(R.id.prompt_cal);
				TextView prompt_sub = (TextView) resultDialog.findViewById(R.id.prompt_sub);
				prompt_cal.setVisibility(View.GONE);
				TextView prompt_text = (TextView) resultDialog.findViewById(R.id.prompt_text);
				prompt_text.setText("您的投诉已提交成功，我们将尽快为您处理！");

			}
		}
	};

	/**
	 * Confirm dismisses the dialog and closes the screen; cancel only dismisses it and keeps the
	 * text.
	 */
	private void showAbandonDialog() {
		final AttentionDialog attentionDialog = new AttentionDialog(this);
		attentionDialog.show();
		attentionDialog.setClickListener(this);
		attentionDialog.setIconResource(R.drawable.app_doubt);
		TextView prompt_cal = (TextView) attentionDialog.findViewById(R.id.prompt_cal);
		TextView prompt_sub = (TextView) attentionDialog.findViewById(R.id.prompt_sub);
		prompt_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				attentionDialog.dismiss();
				finish();
			}
		});
		prompt_cal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				attentionDialog.dismiss();

			}
		});
		TextView prompt_text = (TextView) attentionDialog.findViewById(R.id.prompt_text);
		prompt_text.setText("是否要放弃此次投诉？");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Mirrors the back button, and returning true consumes the key so the default close does
		// not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (contentEdit.getText().toString().equals("")) {
				finish();
			} else {
				showAbandonDialog();
			}
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
