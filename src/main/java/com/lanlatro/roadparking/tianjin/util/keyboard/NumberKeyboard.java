/*
 * Drives an on-screen KeyboardView taken from the activity layout, so that its keys edit a given
 * EditText at the cursor. The constructor loads the key layout (a default numeric layout with a
 * point key when xmlid is 0), attaches it to the view and registers keyListener. keyListener's
 * onKey turns each key code into an edit, a cursor move, a layout reset or a done action. show and
 * hide only toggle the view's visibility, and the done key calls the optional KeyboardListener
 * before hiding the keyboard.
 */
package com.lanlatro.roadparking.tianjin.util.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.lanlatro.roadparking.tianjin.R;

public class NumberKeyboard {
    private Activity activity;
    private Context context;
    private Keyboard keyboard;
    private KeyboardView keyboardView;
    private EditText inputField;
    /**
     * Flipped by key code -2 in onKey.
     */
    public boolean shifted;
    public boolean capsLock;
    private KeyboardListener callback;

    public NumberKeyboard(Activity activity, Context context, EditText activityInputField, int xmlid, KeyboardListener callback) {
        shifted = false;
        capsLock = false;
        this.activity = activity;
        this.context = context;
        this.inputField = activityInputField;

        if (xmlid == 0) {
            //No xml ID defined, use default
            this.keyboard = new Keyboard(context, R.xml.symbols_num_point);
        } else {
            this.keyboard = new Keyboard(context, xmlid);
        }
        // The view must exist in the activity's current layout under R.id.keyboard_view, because
        // the setup calls below use it directly.
        this.keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);

        this.callback = callback;
    }

    /**
     * Only onKey does any work; the other callbacks are empty.
     */
    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void swipeUp() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void onText(CharSequence arg0) {
        }

        @Override
        public void onRelease(int arg0) {
        }

        @Override
        public void onPress(int arg0) {
        }

        @Override
        public void onKey(int primaryCode, int[] arg1) {
            // Every edit uses the selection start, so when a range is selected its end is ignored.
            Editable editable = inputField.getText();
            int start = inputField.getSelectionStart();
            if (primaryCode == -3) {//确定
                if (callback != null) {
                    callback.onDone();
                }
                hide();
            } else if (primaryCode == -5) {//回删
                // Deletes the one character before the cursor; at position 0 or on empty text
                // nothing happens. For example, "12.5" with the cursor at 3 becomes "125".
                if (editable != null && editable.length() > 0) {
                    if (start > 0)
                        editable.delete(start - 1, start);
                }
            } else if (primaryCode == -1) {//切换回符号键盘
                // Restores the layout loaded in the constructor.
                keyboardView.setKeyboard(keyboard);
            } else if (primaryCode == -2) {//大小写切换
                // The first press only sets the flag; a second press clears it and reloads the
                // base layout.
                if (shifted) {
                    shifted = false;
                    keyboardView.setKeyboard(keyboard);
                } else {
                    shifted = true;
                }
            } else if (primaryCode == 57419) {
                // Code 57419 moves the cursor one place left, stopping at 0.
                if (start > 0) {
                    inputField.setSelection(start - 1);
                }
            } else if (primaryCode == 57421) {
                // Code 57421 moves the cursor one place right, stopping at the text length.
                if (start < inputField.length()) {
                    inputField.setSelection(start + 1);
                }
            } else {//插入字符
                // Any other code is taken as a character code and inserted at the cursor. For
                // example, 46 inserts '.'.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }
    };


    /**
     * Shows the view from either GONE or INVISIBLE; if it is already visible, nothing changes.
     */
    public void show() {
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the keyboard keeps its layout space while hidden.
     */
    public void hide() {
        int visibility = keyboardView.getVisibility();
        if (visibility == View.VISIBLE) {
            keyboardView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Notified when the done key (code -3) is pressed, just before the keyboard hides.
     */
    public interface KeyboardListener {
        void onDone();
    }

}
