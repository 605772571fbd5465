package com.lanlatro.roadparking.tianjin.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;

/**
 * Plate entry for binding a plate or changing a bound one: the province part ("津B", two
 * characters), the rest of the number and the vehicle type ("1" small, "2" large). On submit the
 * entries are copied into the public fields before the caller's listener runs. Hiding the dialog
 * (the caller does so once the bind request has answered) asks the caller to reload its plates.
 * The view is built in code.
 */
public class CarPlateDialog extends Dialog {
	public String province = "";
	public String plateNumber = "";
	public String vehicleType = "1";
	/** The plate being changed, or "" for a new one. */
	public String oldPlateNumber = "";

	private OnRefreshListener refreshListener;
	private View.OnClickListener submitListener;
	private EditText provinceEdit;
	private EditText numberEdit;
	private RadioGroup typeGroup;
	private RadioButton smallCarButton;
	private RadioButton largeCarButton;

	public CarPlateDialog(Context context, OnRefreshListener refreshListener) {
		super(context, R.style.CustomProgressDialog);
		this.refreshListener = refreshListener;
		int padding = CommonUtils.dipToPx(context, 15.0F);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(padding, padding, padding, padding);

		TextView title = new TextView(context);
		title.setText("绑定车牌");
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		root.addView(title);

		LinearLayout plateRow = new LinearLayout(context);
		plateRow.setOrientation(LinearLayout.HORIZONTAL);
		plateRow.setPadding(0, padding, 0, padding);
		provinceEdit = new EditText(context);
		provinceEdit.setHint("津B");
		provinceEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(2)});
		plateRow.addView(provinceEdit, new LinearLayout.LayoutParams(CommonUtils.dipToPx(context, 70.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
		numberEdit = new EditText(context);
		numberEdit.setHint("车牌号码");
		numberEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(6)});
		LinearLayout.LayoutParams numberParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		numberParams.weight = 1;
		plateRow.addView(numberEdit, numberParams);
		root.addView(plateRow);

		typeGroup = new RadioGroup(context);
		typeGroup.setOrientation(RadioGroup.HORIZONTAL);
		smallCarButton = new RadioButton(context);
		smallCarButton.setText("小型车");
		largeCarButton = new RadioButton(context);
		largeCarButton.setText("大型车");
		typeGroup.addView(smallCarButton);
		typeGroup.addView(largeCarButton);
		root.addView(typeGroup);

		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setPadding(0, padding, 0, 0);
		TextView cancelButton = createButton(context, "取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView submitButton = createButton(context, "确定");
		submitButton.setTextColor(context.getResources().getColor(R.color.top_color));
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				province = provinceEdit.getText().toString().trim();
				plateNumber = numberEdit.getText().toString().trim();
				vehicleType = largeCarButton.isChecked() ? "2" : "1";
				if (submitListener != null) {
					submitListener.onClick(v);
				}
			}
		});
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.weight = 1;
		buttonRow.addView(cancelButton, buttonParams);
		buttonRow.addView(submitButton, new LinearLayout.LayoutParams(buttonParams));
		root.addView(buttonRow);

		setContentView(root);
		// 85% of the screen wide.
		getWindow().setLayout((int) (BaseActivity.screenWidth * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private TextView createButton(Context context, String text) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextSize(16);
		button.setGravity(Gravity.CENTER);
		return button;
	}

	public void setOnSubmitClickListener(View.OnClickListener listener) {
		submitListener = listener;
	}

	/**
	 * Opens the dialog empty, for a new plate (small car preselected).
	 */
	public void showDialog() {
		oldPlateNumber = "";
		provinceEdit.setText("");
		numberEdit.setText("");
		smallCarButton.setChecked(true);
		show();
	}

	/**
	 * Opens the dialog filled with a bound plate, to change it. A car type other than "1" or "2"
	 * leaves the type unchecked (submit then sends "1").
	 */
	public void setCarPlate(String province, String plateNumber, String carType) {
		oldPlateNumber = province.concat(plateNumber);
		provinceEdit.setText(province);
		numberEdit.setText(plateNumber);
		if ("2".equals(carType)) {
			largeCarButton.setChecked(true);
		} else if ("1".equals(carType)) {
			smallCarButton.setChecked(true);
		} else {
			typeGroup.clearCheck();
		}
		show();
	}

	@Override
	public void hide() {
		super.hide();
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Asks the owner to reload the bound plates.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}
}
