/*
 * Draws a row of hour values around the current value and turns horizontal drags into half-hour
 * steps. Finger travel builds up in scrollOffset; each half column of travel moves value by one
 * step and gives back a column width, and onDraw shifts the row by the leftover offset so it
 * follows the finger. On lift the offset returns to zero and the listener hears of a changed
 * value. A step is taken only when the next value lies inside minValue..maxValue, so value never
 * leaves that range.
 */
package com.lanlatro.roadparking.tianjin.view.numberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lanlatro.roadparking.tianjin.R;

/**
 * Horizontal picker for a parking duration in hours: minValue to maxValue in steps of 0.5, the
 * chosen value in the middle with "小时" under it and its neighbours to the sides. Dragging left
 * picks longer durations, dragging right shorter ones. When the finger lifts on another value, the
 * listener is told.
 */
public class NumberPickerView extends View {
    /**
     * Three values on each side plus the centre make seven columns, which sets the preferred
     * width.
     */
    private static final int VISIBLE_SIDE_ITEMS = 3;
    private static final int ITEM_COLOR = 0xFFAAAAAA;

    private float minValue = 0f;
    private float maxValue = 12f;
    private float step = 0.5f;
    private float value = 0f;
    /**
     * Compared on lift, so a drag that ends on the value it started from reports nothing.
     */
    private float valueAtDown;
    private OnValueChangeListener listener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor;
    private float textSize;
    private float selectedTextSize;
    private int itemWidth;
    private int defaultHeight;
    // Finger travel not yet turned into whole steps.
    private float scrollOffset;
    private float lastX;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = sp(16);
        selectedTextSize = sp(22);
        itemWidth = (int) dp(60);
        defaultHeight = (int) dp(70);
        selectedColor = getResources().getColor(R.color.top_color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(sp(12));
        labelPaint.setColor(ITEM_COLOR);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setPickerSelector(OnValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 60dp columns the preferred width is 7 × 60 = 420dp; an exact or at-most size from
        // the parent wins through resolveSize.
        setMeasuredDimension(resolveSize(itemWidth * (VISIBLE_SIDE_ITEMS * 2 + 1), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    /**
     * 1.0 shows as "1", 1.5 as "1.5".
     */
    private String format(float v) {
        // For 1.5, (int) 1.5 is 1, which differs, so the float text is used.
        return v == (int) v ? String.valueOf((int) v) : String.valueOf(v);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        for (int i = -VISIBLE_SIDE_ITEMS; i <= VISIBLE_SIDE_ITEMS; i++) {
            // Example: value 2 gives columns 0.5 through 3.5; at value 0 the three left columns
            // fall below minValue and stay blank.
            float v = value + i * step;
            if (v < minValue || v > maxValue) {
                continue;
            }
            float x = centerX + i * itemWidth + scrollOffset;
            if (i == 0) {
                textPaint.setTextSize(selectedTextSize);
                textPaint.setColor(selectedColor);
            } else {
                textPaint.setTextSize(textSize);
                textPaint.setColor(ITEM_COLOR);
            }
            // The baseline sits on the vertical centre, so the digits stand above it and the label
            // below.
            canvas.drawText(format(v), x, centerY, textPaint);
        }
        // The label's baseline is 1.5 × 12sp = 18sp below the centre.
        canvas.drawText("小时", centerX, centerY + labelPaint.getTextSize() * 1.5f, labelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                valueAtDown = value;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getX() - lastX;
                lastX = event.getX();
                // Example with 120 px columns: an offset of -70 passes -60, so value rises by 0.5
                // and the offset becomes 50, keeping the row under the finger.
                while (scrollOffset < -itemWidth / 2f && value + step <= maxValue) {
                    scrollOffset += itemWidth;
                    value += step;
                }
                while (scrollOffset > itemWidth / 2f && value - step >= minValue) {
                    scrollOffset -= itemWidth;
                    value -= step;
                }
                // At either end the row stops moving.
                if ((value + step > maxValue && scrollOffset < 0) || (value - step < minValue && scrollOffset > 0)) {
                    // Clamping here keeps the row from being dragged past the first or last value.
                    scrollOffset = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Steps are taken at half a column, so the current value is already the nearest
                // and the row just snaps onto it.
                scrollOffset = 0;
                invalidate();
                // Values start at 0 and change by 0.5, which floats hold exactly, so this exact
                // comparison is reliable.
                if (value != valueAtDown && listener != null) {
                    listener.onValueChange(value);
                }
                break;
        }
        // Returning true for every event keeps the MOVE and UP events that follow DOWN coming
        // here.
        return true;
    }

    /**
     * Told the new duration in hours once a drag ends on another value.
     */
    public interface OnValueChangeListener {
        void onValueChange(float value);
    }
}
