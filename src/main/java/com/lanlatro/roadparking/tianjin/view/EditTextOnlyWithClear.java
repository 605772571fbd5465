/*
 * Adds a tap-to-clear icon at the right edge of an EditText. The icon shows only while the field
 * has focus and holds text, and lifting a finger over it empties the field. Focus changes and a
 * TextWatcher both set visibility through setClearIconVisible. The icon is kept in clearIcon
 * because hiding it removes it from the compound drawables.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;

public class EditTextOnlyWithClear extends EditText implements
		View.OnFocusChangeListener {

	private Context context;
	private Drawable clearIcon;
	/**
	 * Mirrors the last focus change, so text set while unfocused, for example from code, never
	 * shows the icon.
	 */
	private boolean focused;

	public EditTextOnlyWithClear(Context context) {
		this(context, null);
		this.context = context;
		initClearIcon();
	}

	public EditTextOnlyWithClear(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
		this.context = context;
		initClearIcon();
	}

	public EditTextOnlyWithClear(Context context, AttributeSet attrs,
								 int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initClearIcon();
	}

	private void initClearIcon() {

		if (clearIcon == null) {
			// Index 2 is the right drawable: one given in XML is used, otherwise the default
			// selector.
			clearIcon = getCompoundDrawables()[2];
		}
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.delete_selector);
		}
		// Explicit bounds are needed because setCompoundDrawables draws a drawable only with the
		// bounds it already has.
		clearIcon.setBounds(0, 0, CommonUtils.dipToPx(context, 15.0F),
				CommonUtils.dipToPx(context, 15.0F));
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (focused) {
					setClearIconVisible(s.length() > 0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// This is non-null only while the icon is shown, so taps where the hidden icon would
			// be do nothing.
			if (getCompoundDrawables()[2] != null) {

				// 抬起位置落在右侧清除图标区域内时清空文本
				boolean touchable = event.getX() > (getWidth()
						- getTotalPaddingRight()) && (event.getX()
						< (getWidth() - getPaddingRight()));
				// Example: width 300, paddingRight 10 and a total right padding of 55 accept x
				// strictly between 245 and 290. Clearing fires the TextWatcher, which hides the
				// icon.
				if (touchable) {
					this.setText("");
				}

			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		this.focused = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	public void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}
}
