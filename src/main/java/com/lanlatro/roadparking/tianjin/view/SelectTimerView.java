/*
 * Turns touches into half-hour values and draws them on a horizontal slider. onTouchEvent and
 * onDraw share hourTime: a gesture updates it and calls invalidate, and onDraw places the knob
 * from it. hoursAt and onDraw both use trackLeft and trackRight, so the knob lands where the
 * finger is. The value from before the gesture is kept so that a refused change can be undone when
 * the finger lifts.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lanlatro.roadparking.tianjin.R;

/**
 * Slider for the hours to buy, 0 to MAX_HOURS in half hours. The bar fills from the left up to
 * the knob, and the chosen hours show above the knob. Dragging or tapping moves the knob; when the
 * finger lifts on another value the listener is asked, and a false answer puts the knob back.
 */
public class SelectTimerView extends View {
    private static final float MAX_HOURS = 12f;
    private static final float STEP = 0.5f;
    private static final int TRACK_COLOR = 0xFFDDDDDD;

    private float hourTime = 0f;
    /**
     * Value saved at ACTION_DOWN; the up branch restores it when the listener returns false.
     */
    private float hourTimeAtDown;
    private TimerChangeListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int activeColor;
    private float trackHeight;
    private float knobRadius;
    private int defaultHeight;

    public SelectTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackHeight = dp(4);
        knobRadius = dp(10);
        defaultHeight = (int) dp(60);
        activeColor = getResources().getColor(R.color.top_color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        textPaint.setColor(activeColor);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnChangeTimerListener(TimerChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 300 dp by 60 dp default unless the parent's spec forces a size or
        // caps it lower.
        setMeasuredDimension(resolveSize((int) dp(300), widthMeasureSpec), resolveSize(defaultHeight, heightMeasureSpec));
    }

    /**
     * Both track ends are inset by the knob radius, so the knob stays inside the view at 0 and at
     * MAX_HOURS.
     */
    private float trackLeft() {
        return getPaddingLeft() + knobRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - knobRadius;
    }

    /**
     * The half hour nearest to view x, within 0 and MAX_HOURS.
     */
    private float hoursAt(float x) {
        // Example: a fraction of 0.4 gives 0.4 * 12 / 0.5 = 9.6, which rounds to 10 steps, or 5.0
        // hours. Touches beyond the track ends clamp to 0 or 12.
        float fraction = (x - trackLeft()) / (trackRight() - trackLeft());
        fraction = Math.max(0f, Math.min(1f, fraction));
        return Math.round(fraction * MAX_HOURS / STEP) * STEP;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track sits two thirds of the way down, leaving room above it for the label.
        float centerY = getHeight() * 2 / 3f;
        float knobX = trackLeft() + (trackRight() - trackLeft()) * hourTime / MAX_HOURS;

        paint.setColor(TRACK_COLOR);
        canvas.drawRect(trackLeft(), centerY - trackHeight / 2, trackRight(), centerY + trackHeight / 2, paint);
        paint.setColor(activeColor);
        canvas.drawRect(trackLeft(), centerY - trackHeight / 2, knobX, centerY + trackHeight / 2, paint);
        canvas.drawCircle(knobX, centerY, knobRadius, paint);

        // Whole values drop the ".0", so 3.0 reads "3小时" while 2.5 reads "2.5小时".
        String text = (hourTime == (int) hourTime ? String.valueOf((int) hourTime) : String.valueOf(hourTime)) + "小时";
        canvas.drawText(text, knobX, centerY - knobRadius - dp(6), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hourTimeAtDown = hourTime;
                // Stops a scrolling parent from taking the drag away from the slider.
                getParent().requestDisallowInterceptTouchEvent(true);
                hourTime = hoursAt(event.getX());
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                hourTime = hoursAt(event.getX());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hourTime = hoursAt(event.getX());
                // The listener is asked only when the value differs from the one at down. With no
                // listener, every change is kept.
                if (hourTime != hourTimeAtDown && listener != null && !listener.onTimerChange(hourTime)) {
                    hourTime = hourTimeAtDown;
                }
                invalidate();
                break;
        }
        // Returning true keeps the move and up events coming to this view.
        return true;
    }

    /**
     * Asked with the new hours; false refuses them.
     */
    public interface TimerChangeListener {
        boolean onTimerChange(float hourTime);
    }
}
