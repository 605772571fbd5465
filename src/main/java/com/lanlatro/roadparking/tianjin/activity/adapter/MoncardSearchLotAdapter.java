/*
 * Recycler adapter for monthly-card lot search results; every view holder is a
 * MoncardSearchLotAdapterHolder, whatever the viewType.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ecar.recycler.adapter.BaseViewHolder;
import com.ecar.recycler.adapter.RecyclerAdapter;
import com.lanlatro.roadparking.tianjin.http.model.MoncardEntity;

public class MoncardSearchLotAdapter extends RecyclerAdapter<MoncardEntity> {


    public MoncardSearchLotAdapter(Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder<MoncardEntity> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new MoncardSearchLotAdapterHolder(parent);
    }


}
