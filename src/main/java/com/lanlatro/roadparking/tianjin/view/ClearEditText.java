package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Edit box with the clear icon of EditTextOnlyWithClear. When a caller marks it as a phone input
 * and asks for formatting, the digits are grouped 3-4-4 with spaces ("138 0013 8000").
 * Callers set the two flags under different names, so each name below is its own field and any
 * one of them counts.
 */
public class ClearEditText extends EditTextOnlyWithClear {

	/** "phone input": the text is a mobile number. */
	public boolean isPhoneInput;
	public boolean isPhoneNumber;
	public boolean phoneInput;
	public boolean clearIconEnabled;

	/** "format as 3-4-4 with spaces". */
	public boolean formatPhone;
	public boolean insertSpaces;
	public boolean phoneFormat;

	private SpacingTextWatcher spacingWatcher;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The watcher wants a clear button and takes over the focus listener. Its button is a
		// detached view, and the focus listener goes back to this view so the clear icon keeps
		// toggling.
		spacingWatcher = new SpacingTextWatcher(this, new ImageView(context), true);
		setOnFocusChangeListener(this);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The flags are set after inflation, so they are read on every change.
				if (isPhone() && isFormatted()) {
					spacingWatcher.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private boolean isPhone() {
		return isPhoneInput || isPhoneNumber || phoneInput || clearIconEnabled;
	}

	private boolean isFormatted() {
		return formatPhone || insertSpaces || phoneFormat;
	}
}
