/*
 * Reformats an EditText into space-separated groups as the user types: groups of four, or 3-4-4
 * when useShortGroups is set. It also shows a clear button only while the field has focus and
 * non-blank text. The constructor registers this object as the button's click listener and the
 * field's focus listener, but the caller must add it as a TextWatcher. onTextChanged rewrites the
 * text with setText, which calls it again; that second pass finds the text already formatted and
 * stops.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;


public class SpacingTextWatcher implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    private EditText editText;
    private ImageView clearButton;
    private int lastLength = 0;
    private int lastStart = 0;
    private boolean selfChange = false;
    private int lastCount = 0;
    private StringBuffer buffer = new StringBuffer();
    private int lastType = 0;
    private boolean useShortGroups;
    private WatcherCallback overlay;

    /**
     * clearButton is dereferenced here, so it cannot be null.
     */
    public SpacingTextWatcher(EditText editText, ImageView clearButton, boolean useShortGroups) {
        this.editText = editText;
        this.clearButton = clearButton;
        this.useShortGroups = useShortGroups;
        clearButton.setOnClickListener(this);
        editText.setOnFocusChangeListener(this);
    }

    public SpacingTextWatcher(EditText editText, ImageView clearButton, WatcherCallback overlay, boolean useShortGroups) {
        this(editText, clearButton, useShortGroups);
        this.overlay = overlay;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!useShortGroups) {
            // Groups of four characters separated by spaces
            if (s == null || s.length() == 0) return;
            // Drops spaces except at input positions 4 and 8, and inserts one before the 5th,
            // 10th, 15th or 20th character of the output. Worked example: "12345" becomes "1234
            // 5". Past 20 output characters no more spaces are added.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                if (i != 4 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(s.charAt(i));
                    if ((sb.length() == 5 || sb.length() == 10 || sb.length() == 15 || sb.length() == 20)
                            && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            if (!sb.toString().equals(s.toString())) {
                // The cursor goes one past the edit and skips over an inserted space. Worked
                // example: typing 5 at start 4 of "1234" lands at 6, the end of "1234 5". For a
                // one-character deletion with no space at start, the cursor stays at start.
                int index = start + 1;
                if (start < sb.length() && sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }
                editText.setText(sb.toString());
                editText.setSelection(Math.min(index, sb.length()));
            }
        } else {
            // 3-4-4 grouping separated by spaces
            if (s == null || s.length() == 0) return;
            // Keeps spaces only at input positions 3 and 8 and inserts them before the 4th and 9th
            // output characters. Worked example: "13812345678" becomes "138 1234 5678".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(s.charAt(i));
                    if ((sb.length() == 4 || sb.length() == 9)
                            && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            if (!sb.toString().equals(s.toString())) {
                int index = start + 1;
                if (start < sb.length() && sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }
                // Re-enters onTextChanged; the equality check above ends that pass without a
                // further rewrite.
                editText.setText(sb.toString());
                editText.setSelection(Math.min(index, sb.length()));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trims before checking, so whitespace-only text hides the button.
        if (clearButton != null && editText.hasFocus()) {
            clearButton.setVisibility(editText.getText().toString().trim().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Empty text makes onTextChanged return at once, and afterTextChanged then hides the
        // button.
        editText.setText("");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && clearButton != null) {
            if (!editText.getText().toString().trim().isEmpty()) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        } else {
            // Losing focus always hides the button, whatever the text.
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Declares no methods; an instance is only stored by the second constructor.
     */
    public interface WatcherCallback {
    }
}
