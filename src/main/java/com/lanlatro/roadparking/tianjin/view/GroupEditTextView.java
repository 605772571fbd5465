/*
 * Builds a plate-number row of count single-character EditText boxes and moves focus so typing
 * flows across them. setEditCount must run first to create the boxes, and setGroCharLoc then marks
 * letter-only positions. Each box's CharInputWatcher moves focus forward after a character and
 * rejects non-letters where letters are required. onKey steps back on delete, and onTouch sends
 * any tap to the next free box. focusIndex, inputText and lastLength are shared by these paths.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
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
 * 
 */
public class GroupEditTextView extends LinearLayout implements View.OnKeyListener,
		View.OnTouchListener {

	/**
	 * Box i in editViews and watcher i in watchers belong together, ordered left to right.
	 */
	private EditText[] editViews;
	private CharInputWatcher[] watchers;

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
	 * Called after each accepted change with the joined text, not only once every box is filled.
	 */
	private InputFinishListener finishListener = null;

	// 定义正常和大写模式
	public static int MODE_NORMAL = 0;
	public static int MODE_UPPER_CASE = 1;

	public interface InputFinishListener {
		public void onInputFinish(String numText);
	}

	/**
	 * 设置编辑框数量
	 */
	public GroupEditTextView setEditCount(int count) {

		// Both arrays are replaced, so letter positions set earlier by setGroCharLoc must be set
		// again.
		this.count = count;
		editViews = new EditText[this.count];
		watchers = new CharInputWatcher[this.count];
		buildEditViews();
		return this;
	}

	/** 设置特定位置字符的输入大小写模式 */
	public void setGroCharLoc(int[] numPos) {

		// Each index must be below count and setEditCount must have run, or the array access
		// throws.
		for (int i : numPos) {
			editViews[i].setInputType(InputType.TYPE_CLASS_TEXT);
			watchers[i].setLetterMode(true);
		}
	}

	public GroupEditTextView(Context context) {

		super(context);
		this.context = context;
		// inflate with a root attaches the layout to this view and returns that root, so container
		// is this view itself.
		container = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_display_text,
				this);
	}

	public GroupEditTextView(Context context, AttributeSet attr) {

		super(context, attr);
		this.context = context;
		container = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_display_text,
				this);
	}

	private void buildEditViews() {

		// Removes the inflated children and any earlier boxes, so repeated calls do not stack
		// rows.
		container.removeAllViews();
		// One filter and one LayoutParams are shared by all boxes. Each box holds at most one
		// character, and zero width with weight 1 splits the row evenly.
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(1);
		LayoutParams lp = new LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1.0F);
		for (int i = 0; i < count; i++) {
			editViews[i] = new EditText(context);
			editViews[i].setLayoutParams(lp);
			editViews[i].setGravity(Gravity.CENTER);
			editViews[i].setInputType(InputType.TYPE_CLASS_NUMBER);
			editViews[i].setFilters(filters);
			editViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			Typeface typeFace = Typeface.defaultFromStyle(Typeface.BOLD);
			editViews[i].setTypeface(typeFace);
			// With count 1, the single box gets the left cap because the first test wins.
			if (i == 0) {
				editViews[i].setBackgroundResource(R.drawable.park_left_img_n);
			} else if (i == count - 1) {
				editViews[i].setBackgroundResource(R.drawable.park_right_img_n);
			} else {
				editViews[i].setBackgroundResource(R.drawable.service_center_img_n);
			}
			editViews[i].setOnTouchListener(this);
			editViews[i].setOnKeyListener(this);
			watchers[i] = new CharInputWatcher(editViews[i]);
			editViews[i].addTextChangedListener(watchers[i]);
			container.addView(editViews[i]);
		}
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

		// With nothing entered, box 0 gets focus and the keyboard. Box 0's focusability and
		// focusIndex are left unchanged here.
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
			// The next free box is the text length: with count 7 and "AB12", box 4 gets focus, and
			// a length of 7 or more falls to the last box.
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
			// Every tap goes to the next input position; returning false still lets the box handle
			// the touch.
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
				// previous box is cleared and focus moves back, so focusIndex 3 clears box 2 and
				// becomes 2.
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

					// Leaves only the focus box focusable, which is what the watcher's rejection
					// scan looks for.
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
			// Boxes are filled only when the length equals count, but inputText takes the value
			// either way. Filling disables every box, so the row becomes read-only.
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
	 * Fills the boxes like setTextStr but keeps them editable and focuses the last box. focusIndex
	 * is not updated, and each setText runs that box's watcher.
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

		// Empty boxes add nothing, so the length is the number of filled boxes.
		String editString = "";
		for (int i = 0; i < count; i++) {
			editString += editViews[i].getText().toString().trim();
		}
		return editString;
	}

	private class CharInputWatcher implements TextWatcher {

		private boolean letterMode = false;

		/**
		 * The box argument is not kept; the watcher reaches the boxes through editViews.
		 */
		public CharInputWatcher(EditText view) {

		}

		/**
		 * 设置字母为大写模式
		 *
		 * @param upperMode
		 */
		public void setLetterMode(boolean upperMode) {

			this.letterMode = upperMode;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		/*
		 * 输入完成一个字符后自动将焦点移动到下一个编辑框
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// 增加限制，特定位置只能输入字母
			if (letterMode && s.length() > 0 && !s.toString().matches("[a-zA-Z]")) {
				// A toast asks for a letter, and the first focusable box is emptied and refocused.
				// The method then returns before the listener is called. Clearing re-enters this
				// watcher with empty text, which passes the check.
				ToastUtil.show("请输入字母");
				for (int i = 0; i < GroupEditTextView.this.count; i++) {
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

			// Only the first focused box acts. The last box keeps focus with the cursor at its
			// end, and any other box holding one character passes focus to the next box.
			for (int i = 0; i < GroupEditTextView.this.count; i++) {
				if (i == GroupEditTextView.this.count - 1
						&& editViews[GroupEditTextView.this.count - 1]
								.isFocused()) {
					editViews[GroupEditTextView.this.count - 1]
							.setFocusable(true);
					editViews[GroupEditTextView.this.count - 1]
							.setFocusableInTouchMode(true);
					editViews[GroupEditTextView.this.count - 1].requestFocus();
					editViews[GroupEditTextView.this.count - 1]
							.setSelection(editViews[GroupEditTextView.this.count - 1]
									.getText().length());
					focusIndex = GroupEditTextView.this.count - 1;
					break;
				} else if (editViews[i].isFocused()
						&& editViews[i].getText().toString().length() == 1
						&& lastLength <= getEditString().length()) {
					// 增加限制，特定位置只能输入字母时自动替换大写
					if (letterMode && s.toString().matches("[a-z]")) {
						// setText re-enters this watcher with the capital, e.g. "a" becomes "A".
						editViews[i].setText(s.toString().toUpperCase());
					}
					editViews[i + 1].setFocusable(true);
					editViews[i + 1].setFocusableInTouchMode(true);
					editViews[i + 1].requestFocus();
					editViews[i + 1].setSelection(editViews[i + 1].getText()
							.toString().length());
					GroupEditTextView.this.focusIndex = (i + 1);
					break;
				}
			}
			inputText = getEditString();
			// lastLength blocks advancing after a delete: clearing a box drops the joined length
			// from, say, 4 to 3, below lastLength, so focus stays.
			lastLength = inputText.length();
			if (finishListener != null)
				finishListener.onInputFinish(inputText);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}
