/*
 * A two-option selector with left and right panels, each holding an icon and a label, whose label
 * texts come from XML attributes. Tapping a panel calls setBtnBackground with type 1 (left) or 2
 * (right). That method stores the type, swaps the checked and unchecked backgrounds, icons and
 * label colours, and then tells the listener whether the left side is selected. type starts as 1,
 * but no selected styling is applied until the first tap.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;

public class RadioGroupPark extends RelativeLayout implements View.OnClickListener {
    private OnTypeSelectedListener listener;

    private LinearLayout leftLayout;
    private ImageView leftImage;
    private TextView leftLabel;
    private LinearLayout rightLayout;
    private ImageView rightImage;
    private TextView rightLabel;
    private String leftText;
    private String rightText;

    /**
     * Type codes kept in type and returned by getType: 1 for the left panel, 2 for the right.
     */
    private int leftType = 1;
    private int rightType = 2;

    /**
     * Field initializers run in textual order, so leftType is already 1 when this copies it.
     */
    private int type = leftType;
    private int lastType = 0;
    private int selectedIndex = 0;

    public RadioGroupPark(Context context) {
        this(context, null);
    }

    public RadioGroupPark(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioGroupPark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Resolving through the theme lets theme attributes and defStyleAttr supply the label
        // values.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.two_radio_attrs,
                defStyleAttr,
                0);

        // Either label may be null when the attribute is absent.
        leftText = typedArray.getString(R.styleable.two_radio_attrs_left_text);
        rightText = typedArray.getString(R.styleable.two_radio_attrs_right_text);
        typedArray.recycle();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_tworadio_group, this);

        leftLayout = (LinearLayout) findViewById(R.id.left_linear);
        leftImage = (ImageView) findViewById(R.id.left_img);
        leftLabel = (TextView) findViewById(R.id.left_tx);

        rightLayout = (LinearLayout) findViewById(R.id.right_linear);
        rightImage = (ImageView) findViewById(R.id.right_img);
        rightLabel = (TextView) findViewById(R.id.right_tx);

        // TextView.setText(null) shows an empty label, so an absent attribute leaves the label
        // blank.
        leftLabel.setText(leftText);
        rightLabel.setText(rightText);

        // Only the two panels are clickable targets, and their ids select the branch in onClick.
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_linear:
                setBtnBackground(leftType);
                break;

            case R.id.right_linear:
                setBtnBackground(rightType);
                break;

            default:
                break;
        }
    }

    public int getType() {
        return type;
    }

    // 设置button背景色
    private void setBtnBackground(int type) {
        // Reapplies all styling on every tap, including a repeat tap on the side already selected.
        // The checked side gets the plain icon and orange10 text, and the unchecked side gets the
        // _press icon and gray10 text.
        this.type = type;
        if (this.type == leftType) {
            leftLayout.setBackgroundResource(R.drawable.select_two_radio_checked);
            leftImage.setImageResource(R.drawable.small_car);
            leftLabel.setTextColor(leftLabel.getContext().getResources().getColor(R.color.orange10));

            rightLayout.setBackgroundResource(R.drawable.select_two_radio_unchecked);
            rightImage.setImageResource(R.drawable.large_car_press);
            rightLabel.setTextColor(leftLabel.getContext().getResources().getColor(R.color.gray10));

        } else {
            leftLayout.setBackgroundResource(R.drawable.select_two_radio_unchecked);
            leftImage.setImageResource(R.drawable.small_car_press);
            leftLabel.setTextColor(leftLabel.getContext().getResources().getColor(R.color.gray10));

            rightLayout.setBackgroundResource(R.drawable.select_two_radio_checked);
            rightImage.setImageResource(R.drawable.large_car);
            rightLabel.setTextColor(leftLabel.getContext().getResources().getColor(R.color.orange10));
        }
        // Fires on every tap, even when the selection does not change. true means the left panel
        // is selected.
        if (listener != null) {
            listener.onTypeSelected(this.type == leftType);
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops notifications.
     */
    public void setListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(boolean leftSelected);
    }
}
