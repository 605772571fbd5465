/*
 * Base for list adapters: the subclass gives a row layout id and fills each row in conver, while
 * this class holds the data list, reports its size and gets a row holder from CommonViewHolder for
 * each position.
 */
package com.lanlatro.roadparking.tianjin.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanlatro.roadparking.tianjin.util.CommonViewHolder;

import java.util.List;

/**
 * 通用列表适配器，子类给出布局并绑定每一项
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;

    public CommonListAdapter(Context mContext, List<T> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    /**
     * Swaps in a new list and refreshes the list view; the list is kept by reference, so changes
     * made to it elsewhere also need notifyDataSetChanged.
     */
    public void setmDatas(List<T> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is not reached for it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, getLayoutId(), position);
        conver(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract int getLayoutId();

    public abstract void conver(CommonViewHolder holder, T item);
}
