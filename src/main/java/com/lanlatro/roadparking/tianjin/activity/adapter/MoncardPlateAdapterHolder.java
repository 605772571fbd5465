/*
 * Row holder for the plate picker. setData shows the plate number and a size icon, and highlights
 * the row that matches the preselected plate, or the attended plate when none was given. A click
 * records the row in static fields shared by every holder and then reports the car to the
 * callback.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ecar.recycler.adapter.BaseViewHolder;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.http.model.BindCarList;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;

public class MoncardPlateAdapterHolder extends BaseViewHolder<BindCarList.BindCarInfo> {

    public ImageView iv_size;
    public TextView tv_plate;
    public ImageView iv_check;
    public RelativeLayout rlay_plate;


    Callback callback;
    /**
     * Static, so the last clicked plate and position are shared by all holders and adapters until
     * the next click overwrites them; until then it holds a prompt text.
     */
    public static String currentPlate= "请选择车牌";

    /**
     * Fixed at construction, and clicks do not change it, so the highlight follows this value
     * rather than currentPlate.
     */
    public String seletedPlate ;

    public static int currentPosition =0;
    public MoncardPlateAdapterHolder(ViewGroup parent,Callback callback,String seletedPlate) {
        super(parent, R.layout.item_plate);

        this.callback=callback;
        this.seletedPlate=seletedPlate;
    }

    @Override
    public void setData(BindCarList.BindCarInfo object) {
        super.setData(object);



        tv_plate.setText(object.PlateNumber);
        setTypePic(object.carType);


        // With seletedPlate empty and attended number A, only the row whose PlateNumber equals A
        // is highlighted. With seletedPlate B, only B's row is, whatever the attended number.
        boolean isSelected=TextUtils.isEmpty(seletedPlate)? ActivityStack.dataManager.getAttendedCarNum().equals(object.PlateNumber):seletedPlate.equals(object.PlateNumber);

        if(isSelected)//没传车牌默认关注位车牌
        {
            rlay_plate.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.top_color_light));
            iv_check.setVisibility(View.VISIBLE);
        }
        else {
            rlay_plate.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.white));
            iv_check.setVisibility(View.GONE);
        }

        ToastUtil.showDebug("getLayoutPosition  setData="+getAdapterPosition()+"   getAttendedCarNum:="+ActivityStack.dataManager.getAttendedCarNum());
    }

    private void setTypePic(String type){
        // carType "2" picks the large icon and "1" the small one; "0" and every other string pick
        // the no-size icon.
        switch (type){
            case "2"://大
                iv_size.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.mine_bind_ic_da));
                break;
            case "1": //小
                iv_size.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.mine_bind_ic_xiao));
                break;
            case "0":
                iv_size.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.mine_bind_ic_no));
                break;
            default:
                iv_size.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.mine_bind_ic_no));
                break;
        }
    }






    @Override
    public void onInitializeView() {
        super.onInitializeView();

        rlay_plate= (RelativeLayout) findViewById(R.id.rlay_plate);
        iv_size= (ImageView) findViewById(R.id.iv_size);
        tv_plate= (TextView) findViewById(R.id.tv_plate);
        iv_check= (ImageView) findViewById(R.id.iv_check);

    }



    @Override
    public void onItemViewClick(BindCarList.BindCarInfo object) {
        super.onItemViewClick(object);
        // The statics are updated before the callback, so the callback already sees the new
        // currentPlate and currentPosition.
        currentPosition =getLayoutPosition();
        currentPlate=object.PlateNumber;
        callback.callBack(object);
        ToastUtil.showDebug("getLayoutPosition  onItemViewClick="+getLayoutPosition()+"   currentPosition:="+currentPosition);
    }

    /**
     * callBack receives the clicked BindCarInfo, typed as Object.
     */
    public  interface Callback {
         void  callBack(Object data);
    }
}
