/*
 * Renders one page of the current-parking banner from a ResParkState: the park name, type, price,
 * plate or berth code, and a remaining time split into day, hour and minute digit boxes.
 * createView inflates and caches the views and subscribes to RxBus. UpdateUI fills the page and
 * stores the record in data. Each later "gettime" event reads the berth's current remaining time
 * from MainActivity.parkState and redraws only the digits. The subscription is dropped when the
 * page view detaches from the window.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import banner.ecar.com.ecarbannerlib.holder.BannerHolder;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.MainActivity;
import com.lanlatro.roadparking.tianjin.http.model.ResParkState;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

/**
 * 当前停车信息的banner视图
 */
public class ParkingBannerHolderView implements BannerHolder<ResParkState> {
    View view;
    private TextView tv_time_day1, tv_time_day2, tv_time_day3, tv_time_hour1, tv_time_hour2, tv_time_min1, tv_time_min2, tv_day_title, tv_hour_title, tv_min_title;
    /**
     * Holds the latest split of the remaining time, which setTimeTX reads: index 0 is used as the
     * day digits, and 1 and 2 as the hour and minute digits.
     */
    private String[] times1;
    private TextView tv_curr_park;
    private TextView tv_money, tv_plate, tv_type;

    Context context;

    /**
     * Registers this holder on the RxBus so that "gettime" events can refresh the countdown for
     * this banner page, until the page leaves the window.
     */
    @Override
    public View createView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.item_parking_curent, null);
        initView();
        RxBus.getDefault().register(this);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                RxBus.getDefault().unregister(ParkingBannerHolderView.this);
            }
        });
        return view;
    }

    private void initView() {
        tv_time_day1 = (TextView) view.findViewById(R.id.tv_time_banner_day1);
        tv_time_day2 = (TextView) view.findViewById(R.id.tv_time_banner_day2);
        tv_time_day3 = (TextView) view.findViewById(R.id.tv_time_banner_day3);
        tv_time_hour1 = (TextView) view.findViewById(R.id.tv_time_banner_hour1);
        tv_time_hour2 = (TextView) view.findViewById(R.id.tv_time_banner_hour2);
        tv_time_min1 = (TextView) view.findViewById(R.id.tv_time_banner_min1);
        tv_time_min2 = (TextView) view.findViewById(R.id.tv_time_banner_min2);
        tv_day_title = (TextView) view.findViewById(R.id.tv_banner_day);
        tv_min_title = (TextView) view.findViewById(R.id.tv_banner_hour_min);
        tv_hour_title = (TextView) view.findViewById(R.id.tv_banner_hour);


        tv_curr_park = (TextView) view.findViewById(R.id.tv_curr_park);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        tv_plate = (TextView) view.findViewById(R.id.tv_plate);
        tv_type = (TextView) view.findViewById(R.id.tv_type);

    }

    @Override
    public void UpdateUI(Context context, int position, ResParkState data) {
        // Kept so the gettime handler can look up this page's berth code later; until this runs,
        // data is null and that handler's lookup throws inside its try block.
        this.data=data;
        this.context = context;
        tv_curr_park.setText(data.parkName);
        tv_type.setText(data.parkTypeName);

        // Long-term parking hides the price; every other type shows it after the yuan sign, so a
        // price of 5 shows as ￥5.
        tv_money.setVisibility(data.parkType == ResParkState.Constant_Park_Type_Long ? View.GONE : View.VISIBLE);
        tv_money.setText(String.format("￥%s", data.price));

        // Only the lot type shows the plate number; every other type shows the berth code instead.
        if (data.parkType != ResParkState.Constant_Park_Type_Lot) {
            tv_plate.setText(data.BerthCode);
        } else {
            tv_plate.setText(data.PlateNumber);
        }

        // Any failure while splitting or drawing the time is printed and swallowed, so the text
        // fields set above still show.
        try {
            setTimeTX(data.RemainTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收刷新剩余时间的事件
     *
     * @param object
     */
    @RxBusReact(clazz = Object.class, tag = "gettime")
    public void getParkStatusSucces(Object object) {
        // Posting to the view's queue runs the redraw on the UI thread, whichever thread delivered
        // the event.
        view.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The time comes from the shared map keyed by berth code, not from
                    // data.RemainTime. If the map has no entry, unboxing the null to int throws,
                    // and the catch leaves the previous digits on screen.
                    setTimeTX(MainActivity.parkState.getAllMap().get(data.BerthCode));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Expects a day string of one to three characters and hour and minute strings of at least two
     * characters each. All three day boxes are hidden first, then one box is shown per day digit,
     * filling from the rightmost box. Days "7" fills only day3, "12" fills day2 and day3, and
     * "123" fills all three. Any other length leaves every day box hidden.
     */
    private void setTimeTX(int RemainTime){
        times1 = FormatUtils.splitRemainTime(RemainTime);
        tv_time_day1.setVisibility(View.GONE);
        tv_time_day2.setVisibility(View.GONE);
        tv_time_day3.setVisibility(View.GONE);
        switch (times1[0].length()) {
            case 1:
                tv_time_day3.setVisibility(View.VISIBLE);
                tv_time_day3.setText(times1[0].substring(0, 1));
                tv_day_title.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_time_day2.setVisibility(View.VISIBLE);
                tv_time_day2.setText(times1[0].substring(0, 1));
                tv_time_day3.setVisibility(View.VISIBLE);
                tv_time_day3.setText(times1[0].substring(1, 2));
                tv_day_title.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_time_day1.setVisibility(View.VISIBLE);
                tv_time_day1.setText(times1[0].substring(0, 1));
                tv_time_day2.setVisibility(View.VISIBLE);
                tv_time_day2.setText(times1[0].substring(1, 2));
                tv_time_day3.setVisibility(View.VISIBLE);
                tv_time_day3.setText(times1[0].substring(2, 3));
                tv_day_title.setVisibility(View.VISIBLE);
                break;
        }

        // Hours and minutes each take exactly their first two characters, one per box; a shorter
        // string throws, and both callers catch it.
        tv_time_hour1.setText(times1[1].substring(0, 1));
        tv_time_hour2.setText(times1[1].substring(1, 2));
        tv_time_min1.setText(times1[2].substring(0, 1));
        tv_time_min2.setText(times1[2].substring(1, 2));
    }

    /**
     * Set by UpdateUI and read by the gettime handler, so each page redraws the berth it was last
     * bound to.
     */
    ResParkState data;
}
