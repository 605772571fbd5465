// Replacement for the ecar recycler library's row holder: inflates its layout, runs
// onInitializeView once before the first setData, and hands item clicks to onItemViewClick.
package com.ecar.recycler.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    private boolean initialized;
    private T data;

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick(data);
            }
        });
    }

    void bind(T data) {
        if (!initialized) {
            initialized = true;
            onInitializeView();
        }
        this.data = data;
        setData(data);
    }

    public void onInitializeView() {
    }

    public void setData(T data) {
    }

    public void onItemViewClick(T data) {
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
