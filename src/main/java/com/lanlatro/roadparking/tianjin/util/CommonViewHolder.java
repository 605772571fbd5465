/*
 * Holds the views of one list row so an adapter can reuse rows: get inflates a new row when no
 * recycled view is given and stores the holder as the row's tag, or reads the holder back from a
 * recycled row and updates its position. getView looks each child up once with findViewById and
 * caches it by id, and the setters build on getView and return the holder so calls can be chained.
 */
package com.lanlatro.roadparking.tianjin.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * CommonListAdapter 每一项的 ViewHolder，保存在 convertView 的 tag 中
 */
public class CommonViewHolder {
    public int position;
    private SparseArray<View> views = new SparseArray<>();
    private View convertView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        // attachToRoot is false, so the parent's layout params are applied but the row is not
        // added to it, since the list adds the row itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId, position);
        }
        // A recycled view must have been made by this class; a view with any other tag makes this
        // cast fail.
        CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public CommonViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public void setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示文本，其中第一处 keyword 用 color 高亮
     */
    public CommonViewHolder setHighlightText(int viewId, String text, String keyword, int color) {
        TextView tv = getView(viewId);
        // Example: text "天津停车" with keyword "停车" gives start 2, so the span covers indexes 2 and
        // 3; an empty text or keyword, or no match, shows the plain text.
        int start = TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword) ? -1 : text.indexOf(keyword);
        if (start < 0) {
            tv.setText(text);
        } else {
            SpannableString span = new SpannableString(text);
            span.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(span);
        }
        return this;
    }
}
