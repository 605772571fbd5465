/*
 * Drives a plate-number entry row of single-character EditText boxes held in editViews, each with
 * a NewCharInputWatcher in watchers. Typing a character moves focus to the next box, and letter
 * positions set by setGroCharLoc reject non-letters and capitalise lowercase ones. Delete steps
 * focus back, and a tap jumps to the box after the entered text. focusIndex, inputText and
 * lastLength are shared across these paths, and the listener gets the joined text after each
 * change.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;

/**
 * 自定义车牌号输入控件
 */
public class GroupEditTextViewNew extends LinearLayout implements View.OnKeyListener, View.OnTouchListener {
	/**
	 * Box i and watcher i belong together, ordered left to right.
	 */
	private EditText[] editViews;
	private NewCharInputWatcher[] watchers;

	private Context context;
	/**
	 * 输入框数量
	 */
	private int count;
	/**
	 * 最终输入的文本
	 */
	private String inputText = "";
	// 定义输入焦点位置
	private int focusIndex = 0;
	// 定义最后一次输入的字符长度
	private int lastLength = 0;

	private LinearLayout container;

	/**
	 * Called after each accepted change, not only when every box is filled.
	 */
	private InputFinishListener finishListener = null;

	// 定义正常和大写模式
	public static int MODE_NORMAL = 0;
	public static int MODE_UPPER_CASE = 1;

	public interface InputFinishListener {
		public void onInputFinish(String numText);
	}

	/**
	 * 设置特定位置字符的输入大小写模式
	 */
	public void setGroCharLoc(int[] numPos) {

		// Each index must be within both arrays, or the access throws.
		for (int i : numPos) {
			editViews[i].setInputType(InputType.TYPE_CLASS_TEXT);
			watchers[i].setLetterMode(true);
		}
	}

	public GroupEditTextViewNew(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;

		// inflate with a root attaches the layout here and returns that root, so container is this
		// view.
		container = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.item_display_text, this);
	}

	/**
	 * 设置输入监听事件
	 *
	 * @param finishListener
	 */
	public void setOnInputFinishListener(InputFinishListener finishListener) {
		this.finishListener = finishListener;
	}

	/**
	 * 将焦点定位到输入位置
	 */
	public void focusInputPosition() {

		// With nothing entered, box 0 gets focus and the keyboard, and focusIndex is unchanged.
		if (inputText.equals("")) {
			for (int i = count - 1; i > 0; i--) {
				editViews[i].setFocusable(false);
			}
			editViews[0].requestFocus();
			editViews[0].setCursorVisible(true);
			InputMethodManager inputManager = (InputMethodManager) editViews[0]
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);

			inputManager.showSoftInput(editViews[0], 0);
		} else {
			// With count 7 and "AB12", box 4 gets focus; a length of 7 or more picks the last box.
			int position = inputText.length();
			for (int i = count - 1; i >= 0; i--) {
				editViews[i].setFocusable(false);
			}
			if (position >= 0 && position < count) {
				editViews[position].setFocusable(true);
				editViews[position].setFocusableInTouchMode(true);
				editViews[position].requestFocus();
				focusIndex = position;
				editViews[position].setSelection(editViews[position].getText()
						.toString().length());
			} else {
				editViews[count - 1].setFocusable(true);
				editViews[count - 1].setFocusableInTouchMode(true);
				editViews[count - 1].requestFocus();
				focusIndex = count - 1;
				editViews[count - 1].setSelection(editViews[focusIndex]
						.getText().toString().length());
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning false lets the tapped box still handle the touch.
				focusInputPosition();
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		switch (keyCode) {
			case KeyEvent.KEYCODE_DEL:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Box 0 does nothing. A filled last box is cleared in place; otherwise the
					// previous box is cleared and focus moves back, e.g. from 3 to 2.
					if (focusIndex > 0) {
						ToastUtil.showDebug("##" + focusIndex);
						if (focusIndex == count - 1
								&& !editViews[focusIndex].getText().toString()
								.equals("")) {
							editViews[focusIndex].setText("");
							editViews[focusIndex].setFocusable(true);
							editViews[focusIndex].setFocusableInTouchMode(true);
							editViews[focusIndex].requestFocus();
						} else {
							editViews[focusIndex - 1].setText("");
							focusIndex = focusIndex - 1;
							editViews[focusIndex].setFocusable(true);
							editViews[focusIndex].setFocusableInTouchMode(true);
							editViews[focusIndex].requestFocus();
						}

						// Only the focus box stays focusable, which the watcher's rejection scan
						// relies on.
						for (int i = 0; i < count; i++) {
							if (i != focusIndex) {
								editViews[i].setFocusable(false);
							}
						}
					}
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * 设置字符串
	 *
	 * @param textStr
	 */
	public void setTextStr(String textStr) {

		if (textStr != null) {
			inputText = textStr;
			int strLength = textStr.length();
			// Boxes are filled only when the length equals count, and are then disabled; inputText
			// takes the value either way.
			if (strLength == count) {
				for (int i = 0; i < strLength; i++) {
					String textString = textStr.substring(i, i + 1);
					editViews[i].setText(textString);
					editViews[i].setFocusable(false);
					editViews[i].setEnabled(false);
				}
			}
		}
	}

	/**
	 * Keeps boxes editable and focuses the last one, but focusIndex is not updated.
	 */
	public void setTextString(String textStr) {

		if (textStr != null) {
			inputText = textStr;
			int strLength = textStr.length();
			if (strLength == count) {
				for (int i = 0; i < strLength; i++) {
					String textString = textStr.substring(i, i + 1);
					editViews[i].setText(textString);
				}
				editViews[count - 1].setFocusable(true);
				editViews[count - 1].setFocusableInTouchMode(true);
				editViews[count - 1].requestFocus();
			}
		}
	}

	public EditText getEditView() {

		return editViews[count - 1];
	}

	private String getEditString() {

		// Trimmed and joined, so the length counts filled boxes.
		String editString = "";
		for (int i = 0; i < count; i++) {
			editString += editViews[i].getText().toString().trim();
		}
		return editString;
	}

	private class NewCharInputWatcher implements TextWatcher {

		private boolean letterMode;

		/**
		 * 设置字母为大写模式
		 *
		 * @param upperMode
		 */
		public void setLetterMode(boolean upperMode) {
			this.letterMode = upperMode;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 增加限制，特定位置只能输入字母
			if (letterMode && s.length() > 0 && !s.toString().matches("[a-zA-Z]")) {
				// The first focusable box is cleared and refocused, and the method returns without
				// calling the listener. The clear re-enters this watcher with empty text.
				ToastUtil.show("请输入字母");
				for (int i = 0; i < GroupEditTextViewNew.this.count; i++) {
					if (editViews[i].isFocusable()) {
						if (editViews[i].getText().toString().length() > 0) {
							editViews[i].setText("");
						}
						editViews[i].setFocusable(true);
						editViews[i].setFocusableInTouchMode(true);
						editViews[i].requestFocus();
						inputText = getEditString();
						return;
					}
					editViews[i].setFocusable(false);
				}
			}

			// The last box keeps focus when focused; any other focused box holding one character
			// passes focus to the next box.
			for (int i = 0; i < GroupEditTextViewNew.this.count; i++) {
				if (i == GroupEditTextViewNew.this.count - 1
						&& editViews[GroupEditTextViewNew.this.count - 1]
						.isFocused()) {
					editViews[GroupEditTextViewNew.this.count - 1]
							.setFocusable(true);
					editViews[GroupEditTextViewNew.this.count - 1]
							.setFocusableInTouchMode(true);
					editViews[GroupEditTextViewNew.this.count - 1].requestFocus();
					editViews[GroupEditTextViewNew.this.count - 1]
							.setSelection(editViews[GroupEditTextViewNew.this.count - 1]
									.getText().length());
					focusIndex = GroupEditTextViewNew.this.count - 1;
					break;
				} else if (editViews[i].isFocused()
						&& editViews[i].getText().toString().length() == 1
						&& lastLength <= getEditString().length()) {
					// 增加限制，特定位置只能输入字母时自动替换大写
					if (letterMode && s.toString().matches("[a-z]")) {
						// setText re-enters this watcher with the capital letter.
						editViews[i].setText(s.toString().toUpperCase());
					}
					editViews[i + 1].setFocusable(true);
					editViews[i + 1].setFocusableInTouchMode(true);
					editViews[i + 1].requestFocus();
					editViews[i + 1].setSelection(editViews[i + 1].getText()
							.toString().length());
					GroupEditTextViewNew.this.focusIndex = (i + 1);
					break;
				}
			}
			inputText = getEditString();
			// After a delete the joined length falls below lastLength, e.g. 4 to 3, so the next
			// change does not push focus forward.
			lastLength = inputText.length();
			if (finishListener != null)
				finishListener.onInputFinish(inputText);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

}
