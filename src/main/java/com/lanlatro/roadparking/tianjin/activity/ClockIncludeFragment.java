/*
 * Shows one parking session as a clock card with a rotating clock image, the berth or plate
 * number, the place name, the remaining time and a price or month-card label. updateRemain takes
 * the entry at position index from MainActivity.parkState's list and passes it to showParkState,
 * which stores it in parkState and fills the views. refreshView reads that stored state again on
 * resume and on hide or show to choose the price label and arrow. Taps on the whole card go to
 * ClockCallback, and taps on the park-lot row open a detail screen only for parking-lot entries.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.parking.ParkDetailsLoadActivity;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.model.ResParkState;

import java.util.Timer;

public class ClockIncludeFragment extends Fragment implements View.OnClickListener {

	private TextView parkNumberText, locationText, timeText, moneyText, gettingText, errorText, monthCardText;
	/**
	 * Null when the no-argument constructor was used, for example when the system recreates the
	 * fragment, so every use is null-checked.
	 */
	ClockCallback callback;
	private Timer timer;
	private ImageView clockImage;
	/**
	 * Position in MainActivity.parkState.getAllParkList(); it stays 0 unless the two-argument
	 * constructor set it.
	 */
	int index;
	private ResParkState parkState;
	/**
	 * Seconds left over after removing whole countdown cycles from RemainTime, set by
	 * updateRemain.
	 */
	public int cycleRemainder;

	@SuppressLint("ValidFragment")
	public ClockIncludeFragment(ClockCallback callback, int index) {
		this.callback = callback;
		this.index = index;
	}

	public ClockIncludeFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_clock, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// initViews must run first because showParkState, reached through updateRemain, writes
		// into the views it binds.
		updateRemain();
	}

	private void initViews(View v) {
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onClockClicked();
				}
			}
		});
		RelativeLayout rlay = (RelativeLayout) v.findViewById(R.id.rlay_current_timer);
		// The container's height is set to the value CommonUtils.setWidthRatio returns for a 0.69
		// ratio.
		int height = CommonUtils.setWidthRatio(getActivity(), 0.69, rlay);
		CommonUtils.setHeight(getActivity(), height, rlay);
		clockImage = (ImageView) v.findViewById(R.id.clockcircling);
		parkNumberText = (TextView) v.findViewById(R.id.tv_park_number_load);
		locationText = (TextView) v.findViewById(R.id.tx_park_loc_name);
		gettingText = (TextView) v.findViewById(R.id.tv_clocking_time_getting);
		errorText = (TextView) v.findViewById(R.id.tv_clocking_time_error);
		timeText = (TextView) v.findViewById(R.id.tv_clocking_time);
		monthCardText = (TextView) v.findViewById(R.id.tv_clock_moncard);
		moneyText = (TextView) v.findViewById(R.id.tv_clock_money);
		v.findViewById(R.id.ll_clock_park_lot).setOnClickListener(this);
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_clock);
		anim.setInterpolator(new LinearInterpolator());// 不停顿
		clockImage.startAnimation(anim);
	}

	/**
	 * 显示停车状态
	 */
	public synchronized void showParkState(ResParkState parkState) {
		// Any exception, such as a null argument or a span error in formatTime, is printed and
		// skipped, leaving the views partly updated.
		try {
			this.parkState = parkState;
			// 256: 停车场类型显示车牌号，其他显示泊位号
			if (parkState.parkType != ResParkState.Constant_Park_Type_Lot) {
				parkNumberText.setText(parkState.BerthCode);
			} else {
				parkNumberText.setText(parkState.PlateNumber);
			}
			String parkName = parkState.parkName;

			// A missing name falls back to a fixed place label so the row is never blank.
			parkName = TextUtils.isEmpty(parkName) ? "停车地点" : parkName;
			locationText.setText(parkName);
			SpannableStringBuilder stringBuilder = formatTime(FormatUtils.formatDuration(parkState.RemainTime));
			ToastUtil.debug("已发送时间--计时页面时间 "+stringBuilder);
			timeText.setText(stringBuilder);
			refreshView();
			cancelTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshView();
	}

	/**
	 * Does nothing until showParkState has stored a state. Long-type entries show the price in the
	 * month-card label; other types show the money label, and only the parking-lot type gets the
	 * arrow and thousands formatting.
	 */
	private void refreshView() {
		if (parkState!=null){
			if (parkState.parkType == ResParkState.Constant_Park_Type_Long) {
				monthCardText.setVisibility(View.VISIBLE);
				moneyText.setVisibility(View.GONE);
			} else {
				monthCardText.setVisibility(View.GONE);
				moneyText.setVisibility(View.VISIBLE);
			}
			moneyText.setVisibility(parkState.parkType == ResParkState.Constant_Park_Type_Long ? View.GONE : View.VISIBLE);
			if (parkState.parkType == ResParkState.Constant_Park_Type_Temp) {
				moneyText.setText(parkState.price == null ? "" : "￥" + parkState.price);
				setArrowVisible(false);
			} else if (parkState.parkType == ResParkState.Constant_Park_Type_Lot) {
				moneyText.setText(TextUtils.isEmpty(parkState.price) ? "" : "￥" + CommonUtils.formatThousands(parkState.price));
				setArrowVisible(true);
			} else if (parkState.parkType == ResParkState.Constant_Park_Type_Long) {
				monthCardText.setText(parkState.price);
				setArrowVisible(false);
			}
		}
	}

	private void setArrowVisible(boolean visible) {
		// Needs the fragment to be attached, since getActivity() supplies the resources.
		Drawable drawable = getActivity().getResources().getDrawable(R.drawable.public_mine_ic_arrow);
		drawable.setBounds(0, 0, (int) (1.0 * drawable.getMinimumWidth()), (int) (1.0 * drawable.getMinimumHeight()));
		if (visible) {
			locationText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		} else {
			locationText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Re-applies the stored state so the labels match it when the fragment is shown again.
		refreshView();
	}

	/**
	 * 移除计时器
	 */
	public void cancelTimer() {
		if (timer != null) {
			// The reference is cleared so later calls do nothing.
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 计算下次到哪里接着走时间显示要
	 */
	public synchronized void updateRemain() {
			// index must be inside the list's range; this read is outside showParkState's try, so
			// an out-of-range index throws to the caller.
			ResParkState pkstate=MainActivity.parkState.getAllParkList().get(index);
			cycleRemainder = pkstate.RemainTime % ClockLocFragmentMain.countdownSeconds;
			// A zero remainder means a full cycle remains; with a cycle of 900 and RemainTime
			// 1000, the remainder is 100 and nextChargeTime is 800.
			int nextChargeTime = cycleRemainder == 0 ? ClockLocFragmentMain.countdownSeconds : ClockLocFragmentMain.countdownSeconds - cycleRemainder;
			showParkState(MainActivity.parkState.getAllParkList().get(index));
	}

	/**
	 * 把天数缩小。。
	 * @param str
	 * @return
	 */
	private SpannableStringBuilder formatTime(String str) {
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		// The text must contain both characters and be at least two characters long; otherwise
		// setSpan throws, the catch in showParkState absorbs it, and the time text is left
		// unchanged.
		int day = str.indexOf("天");
		int minutes = str.indexOf("时");
		builder.setSpan(new RelativeSizeSpan(0.4f), day, day + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new RelativeSizeSpan(0.4f), minutes, minutes + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Shrinks the second-to-last character to 40% size, as it does for the day and hour
		// characters.
		builder.setSpan(new RelativeSizeSpan(0.4f), str.length() - 2, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}
	
	/**
	 * Notified when the whole card view is tapped.
	 */
	public interface ClockCallback {
		public void onClockClicked();
	}

	/**
	 * 停车场类型可以跳转详情
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.ll_clock_park_lot){
			// Reads the state stored by showParkState; only parking-lot entries open the details
			// screen, passing parkId and type flag 23.
			if(parkState.parkType==ResParkState.Constant_Park_Type_Lot){
				Intent intent = new Intent(getActivity(), ParkDetailsLoadActivity.class);
				intent.putExtra("INTENT_FLAG_DETAIL_DATA", parkState.parkId);
				if (parkState.parkType == ResParkState.Constant_Park_Type_Lot) {
					intent.putExtra("INTENT_FLAG_DETAIL_TYPE", 23);
				} else {
					intent.putExtra("INTENT_FLAG_DETAIL_TYPE", 22);
				}
				getActivity().startActivity(intent);
			}
		}
	}

}
