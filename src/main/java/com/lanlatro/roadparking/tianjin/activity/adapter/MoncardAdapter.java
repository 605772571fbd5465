package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ecar.recycler.adapter.BaseViewHolder;
import com.ecar.recycler.adapter.RecyclerAdapter;
import com.lanlatro.roadparking.tianjin.http.model.MoncardEntity;

/**
 * Creates recycler holders for monthly-card entries, choosing the holder type from flags fixed
 * when the adapter is built.
 */
public class MoncardAdapter extends RecyclerAdapter<MoncardEntity> {
	boolean isGetFailure;
	View.OnClickListener onClickListener;

	public MoncardAdapter(Context context, boolean isGetFailure) {
		super(context);
		this.isGetFailure=isGetFailure;
	}
	public MoncardAdapter(Context context, boolean isGetFailure,View.OnClickListener onClickListener) {
		super(context);
		this.isGetFailure=isGetFailure;
		this.onClickListener=onClickListener;
	}

	@Override
	public BaseViewHolder<MoncardEntity> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
		// When isGetFailure is set, every row uses MoncardFailurHolder whatever the viewType;
		// otherwise MoncardAdapterHolder is used, given the click listener only if one was passed
		// to the constructor.
		if (isGetFailure){
			return new MoncardFailurHolder(parent);
		}
		if(onClickListener==null) return new MoncardAdapterHolder(parent);
		else return new MoncardAdapterHolder(parent,onClickListener);
	}

}
