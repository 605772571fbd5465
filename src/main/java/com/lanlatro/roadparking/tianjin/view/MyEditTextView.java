/*
 * A labelled input row: a horizontal LinearLayout that inflates a title TextView beside a
 * ClearEditText and configures both from XML attributes. Each constructor first reads the
 * attributes into fields and then builds the views. The order matters because initView applies
 * those fields: title, hint, input type with its length filter, and read-only state. After
 * construction, callers can change the title, text, hint, error and input type through public
 * methods, and they read back the entered text trimmed of surrounding whitespace.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;

public class MyEditTextView extends LinearLayout {
    private static final String[] INPUT_TYPES = new String[]{"text", "phone", "decimal"};

    private TextView titleText;
    public ClearEditText editText;

    private String title;
    private String hint;
    private String inputType;
    /**
     * Upper bound for the length filter on every input type except phone. It is 30 when the
     * attribute is absent.
     */
    private Integer maxLength;
    private boolean readOnly;

    public MyEditTextView(Context context) {
        this(context, null);
    }

    public MyEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // readAttributes must run before initView, because initView and setInputType read title,
        // hint, inputType, maxLength and readOnly.
        readAttributes(context, attrs, defStyleAttr);
        initView();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.MyEditTextView,
                defStyleAttr,
                0
        );

        // A missing title or hint becomes "".
        title = typedArray.getString(R.styleable.MyEditTextView_edit_title);
        if (title == null) {
            title = "";
        }

        hint = typedArray.getString(R.styleable.MyEditTextView_edit_hint);
        if (hint == null) {
            hint = "";
        }

        inputType = typedArray.getString(R.styleable.MyEditTextView_edit_input_type);
        if (inputType == null) {
            inputType = "text";
        }

        maxLength = typedArray.getInteger(R.styleable.MyEditTextView_edit_max_length, 30);

        readOnly = typedArray.getBoolean(R.styleable.MyEditTextView_edit_read_only, false);
        // The TypedArray is recycled once every value has been copied into fields. No attribute is
        // read after this point.
        typedArray.recycle();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this layout, so
        // mView is this view itself.
        View mView = inflater.inflate(R.layout.view_my_edittext, this);

        titleText = (TextView) mView.findViewById(R.id.myedit_text);
        editText = (ClearEditText) mView.findViewById(R.id.myedit_edit);

        titleText.setText(title);
        editText.setHint(hint);
        // This also installs the length filter, so maxLength must already be set, which
        // readAttributes guarantees.
        setInputType(inputType);

        applyReadOnly();
    }

    /**
     * This only ever disables the input. When readOnly is false it does nothing, so a field is
     * never re-enabled here.
     */
    public void applyReadOnly() {
        if (readOnly) {
            editText.setEnabled(false);
            editText.setFocusable(false);
        }
    }

    /**
     * Sets the title label, not the input. setedit changes the input's text.
     */
    public void settext(String str) {
        titleText.setText(str);
    }

    public void setError(Spanned html) {
        editText.setError(html);
    }

    public void setedit(String edit) {
        editText.setText(edit);
    }

    public void setEditHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * Gives the same result as getTextContext: the input's text with leading and trailing
     * whitespace trimmed.
     */
    public String gettext() {
        return editText.getText().toString().trim();
    }

    public String getTextContext() {
        return editText.getText().toString().trim();
    }

    /**
     * Replaces the input class with TYPE_CLASS_PHONE but leaves any length filter already
     * installed in place.
     */
    public void setNumberInputType() {
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void setInputType(String type) {
        // Unknown strings fall through to plain text. A null type makes the string switch throw a
        // NullPointerException. readAttributes never passes null, but a public caller could.
        switch (type) {
            case "text":
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case "phone":
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.phoneInput = true;
                editText.phoneFormat = true;
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                // Returning here skips the maxLength filter, so a phone field is capped at 13
                // characters whatever edit_max_length says. The two ClearEditText flags stay set
                // if the type is changed later.
                return;
            case "decimal":
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            default:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }

        // Every type except phone ends with this single length filter of maxLength characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Replaces the whole input class, so a phone or decimal setting is lost. The existing length
     * filter stays.
     */
    public void setMultiLine() {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    public void setDefaultHeight() {
        // TextView.setHeight takes pixels, so this is a fixed 150 px regardless of screen density.
        editText.setHeight(150);
    }
}
