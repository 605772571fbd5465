package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;

/**
 * iOS-style on/off switch: a rounded track, coloured when checked, with a white knob at the left
 * (off) or right (on). A tap toggles it and calls the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private int defaultWidth;
    private int defaultHeight;
    private int onColor;
    // Grey track when off.
    private static final int OFF_COLOR = 0xFFDDDDDD;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // wrap_content gives 50 x 30 dp.
        defaultWidth = CommonUtils.dipToPx(context, 50.0F);
        defaultHeight = CommonUtils.dipToPx(context, 30.0F);
        onColor = getResources().getColor(R.color.top_color);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(defaultWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(defaultHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float radius = track.height() / 2;
        paint.setColor(isChecked() ? onColor : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);

        // The knob sits 2 px inside the track.
        float knobRadius = radius - 2;
        float cx = isChecked() ? track.right - radius : track.left + radius;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, track.centerY(), knobRadius, paint);
    }
}
