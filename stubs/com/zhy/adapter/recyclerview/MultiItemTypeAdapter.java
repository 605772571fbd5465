// Replacement for the zhy base-rvadapter multi-type adapter: the first delegate whose
// isForViewType matches picks the row layout and binds it; item clicks go to the listener.
package com.zhy.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * The library's version returns the adapter for chaining; this one returns nothing.
     */
    public void addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // With no delegate added, the library falls back to the default view type; this stub
        // throws.
        throw new IllegalArgumentException("No ItemViewDelegate matches position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(delegates.get(viewType).getItemViewLayoutId(), parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        delegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here; the library calls size() on it directly.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
