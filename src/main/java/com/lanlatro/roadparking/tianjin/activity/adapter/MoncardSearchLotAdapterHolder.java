/*
 * Binds one searched parking lot to a row and handles selecting it. setData fills in the name,
 * fees and service range, and greys the row out when no monthly spaces remain. A click on a full
 * lot shows a dialog explaining that the lot is full. Any other click opens MoncardAttendActivity
 * as a new-card flow, forwarding the hosting activity's "plate" extra.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ecar.recycler.adapter.BaseViewHolder;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.parking.MoncardAttendActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.http.model.MoncardEntity;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.view.DialogCommonConfirm;

public class MoncardSearchLotAdapterHolder extends BaseViewHolder<MoncardEntity> {

    public TextView tv_moncard_park, tv_scope_start, tv_scope, tv_scope_end, tv_lot_distance, tv_smallcar_fee, tv_bigcar_fee, tv_lot_surplus_day, tx_item_moncard_search_to, tx_small_tips, tx_small_unit_tips, tx_big_tips, tx_big_unit_tips;
    public RelativeLayout rlay_distance;
    public View item_root_moncard_search;

    /**
     * Same literal key MoncardAdapterHolder uses when it passes a card to MoncardAttendActivity.
     */
    public static final String MONCARD_ITEM_LOT_INFO= "moncardinfo";

    public MoncardSearchLotAdapterHolder(ViewGroup parent) {
        super(parent, R.layout.item_moncard_search_lot);
    }

    @Override
    public void setData(MoncardEntity object) {
        super.setData(object);

        tv_moncard_park.setText(object.parkingName);
        tv_lot_distance.setText(object.distance);
        tv_smallcar_fee.setText(object.smallCarFee);
        tv_scope_start.setText(object.stopScopeStart);
        tv_scope_end.setText(object.stopScopeEnd);
        tv_bigcar_fee.setText(object.bigCarFee);
        // For example, leftCarPort "5" gives "还剩5"; a null value gives "还剩null", because %s prints
        // null as text.
        String leftcarport=String.format("还剩%s", object.leftCarPort);

        CommonUtil.setHighlightText(tv_moncard_park.getContext(), tv_lot_surplus_day, object, leftcarport);

        // Hidden when either coordinate is missing, shown again once both are known.
        if (TextUtils.isEmpty(ActivityStack.latitude) || TextUtils.isEmpty(ActivityStack.longitude)) {
            rlay_distance.setVisibility(View.GONE);
        } else {
            rlay_distance.setVisibility(View.VISIBLE);
        }
        int colorTitle;
        int colorTips;

        // Only the exact string "0" counts as full; null or any other value takes the normal
        // colours. When full, title and tip text share the grey tip colour and the background
        // becomes tab_color.
        if("0".equals(object.leftCarPort)){
            // 灰色
            colorTips =tv_moncard_park.getResources().getColor(R.color.gray10);
            item_root_moncard_search.setBackgroundColor(item_root_moncard_search.getResources().getColor(R.color.tab_color));
            colorTitle =colorTips;
        }else{
            //黑色
            colorTitle =tv_moncard_park.getResources().getColor(R.color.text_color_black_deep);
            colorTips =tv_moncard_park.getResources().getColor(R.color.text_glay_4);
            item_root_moncard_search.setBackgroundColor(item_root_moncard_search.getResources().getColor(R.color.white));
        }
        //修改颜色
        tv_moncard_park.setTextColor(colorTitle);
        tv_smallcar_fee.setTextColor(colorTitle);
        tv_bigcar_fee.setTextColor(colorTitle);
        tv_lot_distance.setTextColor(colorTips);
        tv_scope_start.setTextColor(colorTips);
        tv_scope_end.setTextColor(colorTips);
        tv_lot_distance.setTextColor(colorTips);
        tv_lot_surplus_day.setTextColor(colorTips);
        tx_item_moncard_search_to.setTextColor(colorTips);


        tv_scope.setTextColor(colorTips);
        tx_small_tips.setTextColor(colorTips);
        tx_small_unit_tips.setTextColor(colorTips);
        tx_big_tips.setTextColor(colorTips);
        tx_big_unit_tips.setTextColor(colorTips);

    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();


        // setData writes to every field looked up here, so each id must exist in
        // item_moncard_search_lot.
        tv_moncard_park = (TextView) findViewById(R.id.tv_moncard_park);
        tv_scope_start = (TextView) findViewById(R.id.tv_scope_start);
        tv_scope = (TextView) findViewById(R.id.tv_scope);
        tv_scope_end = (TextView) findViewById(R.id.tv_scope_end);
        tv_lot_distance = (TextView) findViewById(R.id.tv_lot_distance);
        tv_smallcar_fee = (TextView) findViewById(R.id.tv_smallcar_fee);
        tv_bigcar_fee = (TextView) findViewById(R.id.tv_bigcar_fee);
        tv_lot_surplus_day = (TextView) findViewById(R.id.tv_lot_surplus_day);
        tx_item_moncard_search_to = (TextView) findViewById(R.id.tx_item_moncard_search_to);
        rlay_distance = (RelativeLayout) findViewById(R.id.rlay_distance);
        item_root_moncard_search = findViewById(R.id.item_root_moncard_search);
        tx_small_tips = (TextView) findViewById(R.id.tx_item_moncard_search_small_tips);
        tx_small_unit_tips = (TextView) findViewById(R.id.tx_item_moncard_search_small_unit_tips);
        tx_big_tips = (TextView) findViewById(R.id.tx_item_moncard_search_big_tips);
        tx_big_unit_tips = (TextView) findViewById(R.id.tx_item_moncard_search_bg_unit_tips);



    }

    @Override
    public void onItemViewClick(MoncardEntity object) {
        super.onItemViewClick(object);
        getsectionleftcarport(object);
    }


    /**
     * Uses the same full-lot test as setData, so a greyed row always gets the dialog instead of
     * the next screen.
     */
    public void  getsectionleftcarport(MoncardEntity object) {

          if("0".equals(object.leftCarPort)){
              showDialog();
          }else{
              Intent peintent = new Intent(itemView.getContext(), MoncardAttendActivity.class);
              Bundle bundle = new Bundle();
              bundle.putSerializable(MONCARD_ITEM_LOT_INFO, object);
              // false marks a new application, unlike the charge flow in MoncardAdapterHolder,
              // which passes true.
              bundle.putBoolean("moncardischarge", false);

              // Copies the hosting Activity's "plate" extra as it is; if that intent has none,
              // null is stored.
              bundle.putSerializable("plate",((Activity)itemView.getContext()).getIntent().getSerializableExtra("plate"));

              peintent.putExtras(bundle);
              itemView.getContext().startActivity(peintent);
          }
    }

    /**
     * Each call builds a new dialog and stores it in the field, so both callbacks dismiss the most
     * recently created one.
     */
    private void showDialog(){
        dialogCommonConfirm  = new DialogCommonConfirm((Activity)itemView.getContext(), new DialogCommonConfirm.ConfirmCallback() {
            @Override
            public void cancel() {
                dialogCommonConfirm.dismiss();
            }

            @Override
            public void confirm() {
                dialogCommonConfirm.dismiss();
            }
        });
        // The cancel button is hidden and the button and message texts are set only after show()
        // has been called.
        dialogCommonConfirm.show();
        dialogCommonConfirm.hideCancel();
        dialogCommonConfirm.setConfirmText("知道了");
        dialogCommonConfirm.setContentText("您选择的停车场已经没有剩余月租车位，请选择其他停车场");

    }

    /**
     * Set by showDialog and read inside the dialog's own callbacks.
     */
    private DialogCommonConfirm dialogCommonConfirm;


}
