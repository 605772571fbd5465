/*
 * Recycler adapter for the plate picker. It keeps the caller's callback and preselected plate and
 * hands that same pair to every MoncardPlateAdapterHolder it creates, whatever the viewType.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ecar.recycler.adapter.BaseViewHolder;
import com.ecar.recycler.adapter.RecyclerAdapter;
import com.lanlatro.roadparking.tianjin.http.model.BindCarList;

public class MoncardPlateAdapter extends RecyclerAdapter<BindCarList.BindCarInfo> {
    MoncardPlateAdapterHolder.Callback callback;

    String seletedPlate ;


    public MoncardPlateAdapter(Context context,MoncardPlateAdapterHolder.Callback callback,String seletedPlate) {
        super(context);
        this.callback=callback;
        // A null or empty plate makes each holder fall back to the user's attended car number for
        // highlighting.
        this.seletedPlate=seletedPlate;
    }

    @Override
    public BaseViewHolder<BindCarList.BindCarInfo> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new MoncardPlateAdapterHolder(parent,callback,seletedPlate);
    }


}
