/*
 * Binds one monthly-card entity to a list row and wires the row's buttons to other screens.
 * setData first works out a display type from the card's expiry and parking flags (setType).
 * setShowView then resets the panels and reveals the one for that type. After that the text fields
 * and click listeners are filled in, and the setHide hook runs last so that subclasses get the
 * final say on visibility. The charge, park and stop-rent buttons each start an activity, and the
 * stop-rent one does so only after a server request. The unused-card button selects the park for
 * the map fragment and then calls the listener supplied by the caller.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ecar.recycler.adapter.BaseViewHolder;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.ClockLocFragmentMain;
import com.lanlatro.roadparking.tianjin.activity.MainActivity;
import com.lanlatro.roadparking.tianjin.activity.parking.MonRentStopResultActivity;
import com.lanlatro.roadparking.tianjin.activity.parking.MoncardAttendActivity;
import com.lanlatro.roadparking.tianjin.activity.parking.MoncardStopRentActivity;
import com.lanlatro.roadparking.tianjin.activity.parking.MoncardStopingActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.MonOutAgeEntity;
import com.lanlatro.roadparking.tianjin.http.model.MoncardEntity;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResStopRentResult;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;

public class MoncardAdapterHolder extends BaseViewHolder<MoncardEntity> {


    private TextView tv_chargefee, tv_stop_rent,tv_chargefee2,tv_parking,tv_offline,tv_nonuserd;
    public TextView parkingName, plate, unit, stopscopestart, stopscopeend, endtime, afterday;

    private RelativeLayout rlay_nontime;
    private LinearLayout llay_opre_fee_isparking,llay_opre_fee_none_parking;


    final String FLAG_RENT_STOP="1";
    /**
     * Display types chosen by setType, each mapped to one panel in setShowView: expired shows
     * rlay_nontime, not parked shows the none-parking fee row, and parked shows the is-parking fee
     * row.
     */
    final int type_noneUse=0;
    final int type_noneParking=1;
    final int type_isParking=2;
    /**
     * Holds the last computed type and starts at type_noneParking (1). Because it lives on the
     * holder, a recycled holder keeps the previous row's value whenever setType matches none of
     * its cases.
     */
    int type=1;
    /**
     * Supplied only by the two-argument constructor, and invoked with a null view from the
     * tv_nonuserd click.
     */
    View.OnClickListener onParkingBtnListnner;
    /**
     * Leaves onParkingBtnListnner unset.
     */
    public MoncardAdapterHolder(ViewGroup parent) {
        super(parent, R.layout.item_moncard);
    }

    public MoncardAdapterHolder(ViewGroup parent,View.OnClickListener onParkingBtnListnner) {
        super(parent, R.layout.item_moncard);
        this.onParkingBtnListnner=onParkingBtnListnner;
    }

    @Override
    public void setData(final MoncardEntity object) {
        super.setData(object);


        // The type field must be computed before setShowView reads it.
        setType(object);
        setShowView(type,object);


        // INVISIBLE rather than GONE keeps the offline label's space reserved when the flag is
        // absent.
        tv_offline.setVisibility(TextUtils.isEmpty(object.isOffline)?View.INVISIBLE:View.VISIBLE);
        tv_offline.setText(TextUtils.isEmpty(object.isOffline)?"":object.isOffline);
        parkingName.setText(object.parkingName);
        plate.setText(object.plate);
        unit.setText(object.unit);
        stopscopestart.setText(object.stopScopeStart);
        stopscopeend.setText(object.stopScopeEnd);
        endtime.setText(object.endTime);
        afterday.setText(TextUtils.isEmpty(object.timesLeft)?"":object.timesLeft);
        // Every bind installs fresh listeners that capture the final entity, so a recycled row's
        // buttons act on the card now shown, not an earlier one.
        tv_chargefee.setOnClickListener(new View.OnClickListener() { //去充值/续租
            @Override
            public void onClick(View view) {
                gotoCharge(object);
            }
        });

        tv_chargefee2.setOnClickListener(new View.OnClickListener() { //去充值/续租
            @Override
            public void onClick(View view) {
                gotoCharge(object);
            }
        });
        tv_parking.setOnClickListener(new View.OnClickListener() { //去停车
            @Override
            public void onClick(View view) {
               gotoParking(object);
            }
        });
        //暂停租用
        tv_stop_rent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toStopRent(object);
            }
        });

        tv_nonuserd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the card's parkId to a position through MainActivity.parkState and stores
                // it as the selected park, before handing control to the caller's listener.
                ClockLocFragmentMain.setSelectedPark( MainActivity.parkState.getPostionById(object.parkId));

                ToastUtil.show("选择的长租车停车场编号"+object.parkId);
                onParkingBtnListnner.onClick(null);
            }
        });
        // Runs after all visibility changes above, so whatever an override sets is what the row
        // shows.
        setHide();
    }

    /**
     * Empty hook for subclasses; MoncardFailurHolder uses it to hide the remaining-days text again
     * after each bind.
     */
    public void setHide(){};



    /**
     * Asks the server for stop-rent information about this card (current user id and longCarId)
     * and opens either the stop-rent form or the result screen, depending on the reply.
     */
    private void toStopRent(final MoncardEntity mMonEntity){
        // The itemView context is cast to Activity, so the holder has to be inflated under an
        // Activity context.
        final Activity context = (Activity)itemView.getContext();;

        ApiRequest2.getInstance(context).requestOutageInfo(new BaseResponseHandler(context) {
            @Override
            protected void onSuccess(Message message) {
                super.onSuccess(message);

                Intent peintent = new Intent(context, MoncardStopRentActivity.class);
                Bundle bundle = new Bundle();
                // On success message.obj is cast to MonOutAgeEntity and passed on under the same
                // "moncardinfo" key the other launches use.
                bundle.putSerializable("moncardinfo", (MonOutAgeEntity) message.obj);
                peintent.putExtras(bundle);
                itemView.getContext().startActivity(peintent);

            }

            @Override
            protected void onRequestFail(Message message) {
                super.onRequestFail(message);

                ResBase resBase = (ResBase) message.obj;

                // Only the include_offline_info failure code opens the result screen, carrying the
                // server message. Other failures get only the base handler's behaviour.
                if (!TextUtils.isEmpty(resBase.code) && "include_offline_info".equals(resBase.code)) {
                    ResStopRentResult mRes = new ResStopRentResult();
                    mRes.msg = resBase.msg;
                    toDetailsActivity(mRes);
                }
            }

            @Override
            protected void onNetFail(Message message) {
                super.onNetFail(message);
            }
        }, 1, ActivityStack.dataManager.getUserId(), mMonEntity.longCarId);
    }

    private void toDetailsActivity(ResStopRentResult result) {
        Activity context = (Activity)itemView.getContext();;
        Intent intent = new Intent(context, MonRentStopResultActivity.class);
        intent.putExtra("MonRentStopResult", result);
        context.startActivity(intent);

    }

    private void gotoParking(MoncardEntity object){
        Intent peintent = new Intent(itemView.getContext(),
                MoncardStopingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("moncardinfo", object);
        peintent.putExtras(bundle);
        itemView.getContext().startActivity(peintent);
    }

    /**
     * moncardischarge=true marks this launch as a charge or renewal of an existing card. The
     * search list starts the same activity with false.
     */
    private void gotoCharge(MoncardEntity object){
        Intent peintent = new Intent(itemView.getContext(), MoncardAttendActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("moncardinfo", object);
        bundle.putBoolean("moncardischarge", true);
        peintent.putExtras(bundle);
        itemView.getContext().startActivity(peintent);
    }



    /**
     * 设置要显示的view
     * @param type
     * @param object
     */
    private void setShowView(int type,MoncardEntity object){

        // Everything is hidden first because holders are recycled. Without this reset, a panel
        // left visible by a previous row would stay next to the new one.
        rlay_nontime.setVisibility(View.GONE);
        llay_opre_fee_isparking.setVisibility(View.GONE);
        llay_opre_fee_none_parking.setVisibility(View.GONE);
        afterday.setVisibility(View.GONE);
        afterday.setText(TextUtils.isEmpty(object.timesLeft)?"":object.timesLeft);
        // The stop-rent button is offered only when the card has no offline text.
        if(TextUtils.isEmpty(object.isOffline))
            tv_stop_rent.setVisibility(View.VISIBLE);
        else
            tv_stop_rent.setVisibility(View.GONE);

        // A type outside the three constants leaves every panel hidden.
        switch (type){
            case type_noneUse:    //停车场失效
                rlay_nontime.setVisibility(View.VISIBLE);
                afterday.setVisibility(View.GONE);
                // For an expired card, timesLeft goes on the tv_nonuserd button instead of the
                // afterday text.
                tv_nonuserd.setText(object.timesLeft);
                break;
            case type_noneParking://未停车
                llay_opre_fee_none_parking.setVisibility(View.VISIBLE);
                // The remaining-days text appears only when timesLeft is non-empty.
                afterday.setVisibility(TextUtils.isEmpty(object.timesLeft)?View.GONE:View.VISIBLE);

                break;
            case type_isParking://停车中
                llay_opre_fee_isparking.setVisibility(View.VISIBLE);
                afterday.setVisibility(TextUtils.isEmpty(object.timesLeft)?View.GONE:View.VISIBLE);
                break;
        }
    }

    /**
     * For example, isExpire "0" with isParking "1" gives type_isParking, and isExpire "1" gives
     * type_noneUse whatever isParking is. isExpire "0" with isParking null, or an isExpire value
     * that is neither "0" nor "1", leaves type unchanged.
     */
    private void setType(MoncardEntity object){
        if("0".equals(object.isExpire)) //未过期
         {
             if("0".equals(object.isParking)) //未停车
                 type=type_noneParking;
             else if("1".equals(object.isParking)) //停车中
                 type=type_isParking;
        }
        else if("1".equals(object.isExpire))  //过期
             type=type_noneUse;
    }


    @Override
    public void onInitializeView() {
        super.onInitializeView();

        // setData dereferences every field looked up here, so each id must exist in item_moncard;
        // MoncardFailurHolder inflates the same layout.
        tv_chargefee =  (TextView)findViewById(R.id.tv_chargefee);
        tv_chargefee2 =  (TextView)findViewById(R.id.tv_chargefee2);

        tv_stop_rent =  (TextView)findViewById(R.id.tv_stop_rent);
        tv_parking =  (TextView)findViewById(R.id.tv_parking);
        tv_offline =  (TextView)findViewById(R.id.tv_offline);

        parkingName = (TextView) findViewById(R.id.tv_moncard_park);
        plate = (TextView) findViewById(R.id.tv_moncard_carnum);
        unit = (TextView) findViewById(R.id.tv_price);
        stopscopestart = (TextView) findViewById(R.id.tv_scope_start);
        stopscopeend = (TextView) findViewById(R.id.tv_scope_end);

        endtime = (TextView) findViewById(R.id.tv_endtime_content);
        afterday = (TextView) findViewById(R.id.tv_moncard_afterday);

        tv_nonuserd = (TextView) findViewById(R.id.tv_nonuserd);


        rlay_nontime =  (RelativeLayout) findViewById(R.id.rlay_nontime);
        llay_opre_fee_isparking =  (LinearLayout) findViewById(R.id.llay_opre_fee_isparking);
        llay_opre_fee_none_parking =  (LinearLayout) findViewById(R.id.llay_opre_fee_none_parking);




    }



    @Override
    public void onItemViewClick(MoncardEntity object) {
        super.onItemViewClick(object);

    }

}
