// Replacement for the ecar recycler library's multi-type adapter: each row is made by the holder
// class it was added with (through its (ViewGroup) constructor); showNoMore(true) adds a
// "no more" footer row and stops load-more.
package com.ecar.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_NO_MORE = -1;
    private final Context context;
    private final List<Object> data = new ArrayList<>();
    private final List<Class<? extends BaseViewHolder>> rowTypes = new ArrayList<>();
    private final List<Class<? extends BaseViewHolder>> viewTypes = new ArrayList<>();
    private boolean noMore;

    public MultiTypeAdapter(Context context) {
        this.context = context;
    }

    public void addAll(List list) {
        addAll(null, list);
    }

    public void addAll(Class<? extends BaseViewHolder> holderClass, List list) {
        for (Object item : list) {
            data.add(item);
            rowTypes.add(holderClass);
        }
        if (!viewTypes.contains(holderClass)) {
            viewTypes.add(holderClass);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        rowTypes.clear();
        noMore = false;
        notifyDataSetChanged();
    }

    public void showNoMore(boolean show) {
        noMore = show;
        notifyDataSetChanged();
    }

    public boolean isShowNoMore() {
        return noMore;
    }

    @Override
    public int getItemViewType(int position) {
        return position == data.size() ? TYPE_NO_MORE : viewTypes.indexOf(rowTypes.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NO_MORE) {
            TextView footer = new TextView(context);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 24, 0, 24);
            footer.setText("没有更多了");
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        try {
            return viewTypes.get(viewType).getConstructor(ViewGroup.class).newInstance(parent);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size() + (noMore ? 1 : 0);
    }
}
