package com.lanlatro.roadparking.tianjin.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;

/**
 * Shows the fee rule of a berth under the title "收费标准". Until a rule is set, or when it is
 * empty, the hint given to the constructor is shown instead. The view is built in code.
 */
public class RuleDialog extends Dialog {
	private TextView contentText;
	private String hint;

	/**
	 * width and height are the window size in px. A height of 0 or less wraps the content.
	 */
	public RuleDialog(Context context, int width, int height, String hint) {
		super(context, R.style.CustomProgressDialog);
		this.hint = hint;
		int padding = CommonUtils.dipToPx(context, 15.0F);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(padding, padding, padding, padding);

		TextView title = new TextView(context);
		title.setText("收费标准");
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Long rules scroll.
		ScrollView scrollView = new ScrollView(context);
		contentText = new TextView(context);
		contentText.setTextSize(15);
		contentText.setTextColor(Color.DKGRAY);
		contentText.setPadding(0, padding, 0, padding);
		contentText.setText(hint);
		scrollView.addView(contentText);
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		scrollParams.weight = 1;
		if (height <= 0) {
			scrollParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		root.addView(scrollView, scrollParams);

		TextView closeButton = new TextView(context);
		closeButton.setText("我知道了");
		closeButton.setTextSize(16);
		closeButton.setTextColor(context.getResources().getColor(R.color.top_color));
		closeButton.setGravity(Gravity.CENTER);
		closeButton.setPadding(0, padding / 2, 0, 0);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(closeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		getWindow().setLayout(width, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setFeeContent(String content) {
		contentText.setText(TextUtils.isEmpty(content) ? hint : content);
	}
}
