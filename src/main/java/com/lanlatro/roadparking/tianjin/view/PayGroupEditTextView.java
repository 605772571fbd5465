/*
 * A six-box code entry: six single-character EditTexts read together as one value of up to six
 * digits, with the last value set kept in inputText. The code tries to keep only one box focusable
 * at a time. On touch, updateFocus targets the box at index inputText.length(), or the last box
 * once full. The delete key clears the box before focusIndex and steps focusIndex back. Text
 * arrives through fillText, setTextStr or setTextEnergy, which write one character per box.
 * fillText alone notifies the finish listener, and only when it writes a sixth character.
 * getEditString rebuilds the value from what the boxes actually show.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.text.TextUtils;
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

public class PayGroupEditTextView extends LinearLayout implements View.OnKeyListener, View.OnTouchListener {
    private EditText digitEdit1;
    private EditText digitEdit2;
    private EditText digitEdit3;
    private EditText digitEdit4;
    private EditText digitEdit5;
    private EditText digitEdit6;

    private String inputText = "";    //保存输入进来的数字字符串，长度0~6

    private int focusIndex = 0;  //当前有焦点的输入框的索引

    private int inputCount = 0;

    /**
     * Stays null until setOnInputFinishListener is called. fillText checks for null before calling
     * it.
     */
    private OnInputFinishListener inputFinishListener = null;

    /**
     * Index i here is box i+1. updateFocus, onKey and the fill methods all address boxes through
     * this array.
     */
    private EditText[] editViews;

    public PayGroupEditTextView(Context context) {
        super(context);
        initViews();
    }

    public PayGroupEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mview = inflater.inflate(R.layout.display_text, this);

        // Setting a click listener makes the root clickable, so taps landing between the boxes are
        // consumed by this view.
        mview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        digitEdit1 = (EditText) findViewById(R.id.fastpark_edit1);
        digitEdit2 = (EditText) findViewById(R.id.fastpark_edit2);
        digitEdit3 = (EditText) findViewById(R.id.fastpark_edit3);
        digitEdit4 = (EditText) findViewById(R.id.fastpark_edit4);
        digitEdit5 = (EditText) findViewById(R.id.fastpark_edit5);
        digitEdit6 = (EditText) findViewById(R.id.fastpark_edit6);

        // The touch handler always returns false, so each box's normal touch handling still runs
        // after updateFocus.
        digitEdit1.setOnTouchListener(this);
        digitEdit2.setOnTouchListener(this);
        digitEdit3.setOnTouchListener(this);
        digitEdit4.setOnTouchListener(this);
        digitEdit5.setOnTouchListener(this);
        digitEdit6.setOnTouchListener(this);

        digitEdit1.setOnKeyListener(this);
        digitEdit2.setOnKeyListener(this);
        digitEdit3.setOnKeyListener(this);
        digitEdit4.setOnKeyListener(this);
        digitEdit5.setOnKeyListener(this);
        digitEdit6.setOnKeyListener(this);

        editViews = new EditText[]{digitEdit1, digitEdit2, digitEdit3, digitEdit4, digitEdit5, digitEdit6};
    }

    public void setOnInputFinishListener(OnInputFinishListener listener) {
        this.inputFinishListener = listener;
    }

    /**
     * With nothing entered, this focuses the first box, makes the rest unfocusable, hides its
     * cursor and asks for the soft keyboard. Otherwise it makes every box unfocusable, targets the
     * box after the last entered digit and moves that box's selection to the end of its text.
     */
    public void updateFocus() {
        if (this.inputText.equals("")) {    //尚未输入时聚焦第一格
            digitEdit1.requestFocus();
            digitEdit2.setFocusable(false);
            digitEdit3.setFocusable(false);
            digitEdit4.setFocusable(false);
            digitEdit5.setFocusable(false);
            digitEdit6.setFocusable(false);

            digitEdit1.setCursorVisible(false);
            InputMethodManager inputManager = (InputMethodManager) digitEdit1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(digitEdit1, 0);
        } else {
            // This local shadows the field. For example, inputText "123" targets index 3 (the
            // fourth box), and "123456" falls to the else branch below.
            int focusIndex = this.inputText.length();
            digitEdit1.setFocusable(false);
            digitEdit2.setFocusable(false);
            digitEdit3.setFocusable(false);
            digitEdit4.setFocusable(false);
            digitEdit5.setFocusable(false);
            digitEdit6.setFocusable(false);

            // Length 0 was handled above, so the else branch covers six or more characters.
            // setTextStr accepts any length, and the else branch pins those cases to the last box.
            if (focusIndex >= 0 && focusIndex < 6) {
                editViews[focusIndex].setFocusable(false);
                editViews[focusIndex].setFocusableInTouchMode(false);
                editViews[focusIndex].requestFocus();

                this.focusIndex = focusIndex;

                editViews[focusIndex].setSelection(editViews[focusIndex].getText().toString().length());
            } else {
                editViews[5].setFocusable(false);
                editViews[5].setFocusableInTouchMode(false);
                editViews[5].requestFocus();

                focusIndex = 5;
                this.focusIndex = focusIndex;

                editViews[focusIndex].setSelection(editViews[this.focusIndex].getText().toString().length());
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN refreshes focus. Move and up events pass through untouched.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.updateFocus();
            return false;
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Acts only on the key-down of delete and only past the first box, so delete in box 0 does
        // nothing here. Only the boxes change; inputText keeps its old value until the next fill
        // or clear.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                && this.focusIndex > 0) {
            ToastUtil.debug("##" + this.focusIndex);
            // A filled last box is cleared in place and focusIndex stays 5. Otherwise the previous
            // box is cleared and focus steps back. For example, focusIndex 3 clears box index 2
            // and becomes 2.
            if (this.focusIndex == 5 && !(editViews[this.focusIndex].getText().toString().equals(""))) {
                editViews[this.focusIndex].setText("");
                editViews[this.focusIndex].setFocusable(false);
                editViews[this.focusIndex].setFocusableInTouchMode(false);
                editViews[this.focusIndex].requestFocus();
            } else {
                editViews[this.focusIndex - 1].setText("");
                this.focusIndex--;
                editViews[this.focusIndex].setFocusable(false);
                editViews[this.focusIndex].setFocusableInTouchMode(false);
                editViews[this.focusIndex].requestFocus();
            }

            // Leaves only the box at the new focusIndex focusable.
            for (int i = 0; i < editViews.length; i++) {
                if (i != this.focusIndex) {
                    editViews[i].setFocusable(false);
                }
            }
        }
        return false;    //清除后焦点还是保持在前一个字位，
    }

    /**
     * Null is ignored. Any string is stored as inputText, but only exactly six characters are
     * written out, and each box is then disabled. Other lengths change inputText alone and never
     * notify the listener.
     */
    public void setTextStr(String text) {
        if (text != null) {
            this.inputText = text;
            int len = inputText.length();

            if (len == 6) {
                for (int i = 0; i < len; i++) {
                    String str = text.substring(i, i + 1);
                    editViews[i].setText(str);
                    editViews[i].setFocusable(false);
                    editViews[i].setEnabled(false);
                }
            }
        }
    }

    /**
     * If already full and fillWhenFull is set, the call is ignored. Empty text clears everything
     * only when fillWhenFull is false. Text longer than six is always ignored. Otherwise the
     * characters are written, any remaining boxes are blanked, and the listener fires after the
     * sixth box is written. For example, "123" fills three boxes, blanks three and fires nothing.
     */
    public void fillText(String text, boolean fillWhenFull) {
        if (this.inputText.length() == 6 && fillWhenFull)
            return;

        if (TextUtils.isEmpty(text) || text.length() > 6) {
            if (TextUtils.isEmpty(text) && !fillWhenFull) {
                clearInput();
            }
            return;
        }

        this.inputText = text;
        int len = text.length();

        for (int i = 0; i < len; i++) {
            String str = text.substring(i, i + 1);
            editViews[i].setText(str);

            if (i == 5 && inputFinishListener != null) {    //自动填满6位时自动回调一次
                inputFinishListener.onInputFinish(inputText);
            }
        }

        // Blanks the boxes past the new text, so a shorter value erases digits left from an
        // earlier, longer one.
        for (int j = len; j < 6; j++) {
            editViews[j].setText("");
        }
    }

    public void clearInput() {
        this.inputText = "";
        for (int j = 0; j < 6; j++) {
            editViews[j].setText("");
        }
    }

    /**
     * Null or empty text is ignored, and one to six characters are expected. Boxes past the text
     * keep their content. Focus goes to the next empty box, or to the last box with its selection
     * at the end when six characters are given. focusIndex is not updated.
     */
    public void setTextEnergy(String text) {
        if (!TextUtils.isEmpty(text)) {
            int len = text.length();
            for (int i = 0; i < len; i++) {
                String str = text.substring(i, i + 1);
                editViews[i].setText(str);
            }
            if (len == 6) {
                len--;
                editViews[len].setSelection(editViews[len].getText().toString().length());
            }

            editViews[len].setFocusable(false);
            editViews[len].setFocusableInTouchMode(false);
            editViews[len].requestFocus();

            this.inputText = text;
        }
    }

    public EditText getEditView() {
        return editViews[5];
    }

    /**
     * fillText calls this with the full six-character string once the sixth box is written.
     */
    public interface OnInputFinishListener {
        void onInputFinish(String inputText);
    }

    /**
     * Reads the boxes, not inputText, so it reflects deletes made through onKey.
     */
    public String getEditString() {
        String key = digitEdit1.getText().toString().trim() + digitEdit2.getText().toString().trim()
                + digitEdit3.getText().toString().trim() + digitEdit4.getText().toString().trim()
                + digitEdit5.getText().toString().trim() + digitEdit6.getText().toString().trim();
        return key;
    }
}
