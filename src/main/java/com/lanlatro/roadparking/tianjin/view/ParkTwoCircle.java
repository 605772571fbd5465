/*
 * A custom view with two round panels showing day and night parking charges. It inflates a layout
 * into itself, sizes the two charge panels as squares from BaseActivity.screenWidth, and then
 * looks up four labels. setTimes fills the time labels and passes each charge text, with the range
 * up to and including its first 元, to CommonUtil.setColorSpanText in the yellow text colour.
 * startCircleAnimation loads its animation once and replays it on each call.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;

/**
 * 自定义控件，显示白天、夜间两个圆形收费信息
 */
public class ParkTwoCircle extends LinearLayout {
    private Animation circleAnimation;
    /**
     * Kept for inflation and for the lazy animation load.
     */
    private Context context;
    private TextView sunTimeText, chargeSunTimeText;
    private TextView tonightTimeText, chargeTonightTimeText;

    public ParkTwoCircle(Context context) {
        this(context, null);
    }

    public ParkTwoCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParkTwoCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    //初始化控件
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.include_two_charge_circle, this);

        // Runs right after inflation and before the first layout pass, so the changed layout
        // params are in place when the panels are first measured.
        setCircleSizes();  //设置圆形背景框大小

        sunTimeText = (TextView) findViewById(R.id.tv_sun_time);
        chargeSunTimeText = (TextView) findViewById(R.id.tv_charge_sun_time);
        tonightTimeText = (TextView) findViewById(R.id.tv_tonight_time);
        chargeTonightTimeText = (TextView) findViewById(R.id.tv_charge_tonight_time);

    }

    /**
     * Each side is screenWidth × (1 − 1/4.5) / 2, roughly 39% of the screen width. For example,
     * with a 1080 px screen: 1080 / 4.5 = 240, and (1080 − 240) / 2 = 420 px. The two panels
     * together take 7/9 of the width.
     */
    private void setCircleSizes() {
        //动态计算圆框的大小;
        int circleWidth = (int) ((BaseActivity.screenWidth - BaseActivity.screenWidth / 4.5) / 2);
        LinearLayout chargeSunTimeLayout = (LinearLayout) findViewById(R.id.fastpark_charge_sun_time);
        LinearLayout chargeTonghtTimeLayout = (LinearLayout) findViewById(R.id.fastpark_charge_tonight_time);
        setSquareSize(chargeSunTimeLayout, circleWidth);
        setSquareSize(chargeTonghtTimeLayout, circleWidth);
    }

    /**
     * Mutates the view's existing LayoutParams in place without calling setLayoutParams. It
     * therefore depends on the view already having params from inflation.
     */
    private void setSquareSize(View view, int side) {
        ViewGroup.LayoutParams lparams = view.getLayoutParams();
        lparams.height = side;
        lparams.width = side;
    }

    public void setTimes(String sunTime, String nightTime, String sunChargeTime, String nightChargeTime) {
        sunTimeText.setText(sunTime);
        tonightTimeText.setText(nightTime);
        // The span ends one past the first 元. For "5元/小时", indexOf returns 1, giving range 0..2
        // ("5元"). Without 元, indexOf returns −1, so the range is 0..0. A null charge string throws
        // at indexOf.
        CommonUtil.setColorSpanText(chargeSunTimeText, sunChargeTime, 0, sunChargeTime.indexOf("元") + 1, getResources().getColor(R.color.text_color_yellow));
        CommonUtil.setColorSpanText(chargeTonightTimeText, nightChargeTime, 0, nightChargeTime.indexOf("元") + 1, getResources().getColor(R.color.text_color_yellow));
    }

    public void startCircleAnimation() {
        // Loaded only once and then reused on every later call.
        if (circleAnimation == null) {
            circleAnimation = AnimationUtils.loadAnimation(context, R.anim.shape_two_circle_translatemore);
        }

        startAnimation(circleAnimation);
    }
}
