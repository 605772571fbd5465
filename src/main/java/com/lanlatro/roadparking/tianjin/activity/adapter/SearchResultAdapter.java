/*
 * Fills each search result row with the park name, its distance and its address, highlighting the
 * last searched text inside the park name.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.graphics.Color;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.near.SearchAcitivity;
import com.lanlatro.roadparking.tianjin.base.CommonListAdapter;
import com.lanlatro.roadparking.tianjin.http.model.SearchResultEntity;
import com.lanlatro.roadparking.tianjin.util.CommonViewHolder;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;

import java.util.List;

public class SearchResultAdapter extends CommonListAdapter<SearchResultEntity> {
    public SearchResultAdapter(Context mContext, List<SearchResultEntity> mDatas) {
        super(mContext, mDatas);
    }


    @Override
    public void conver(CommonViewHolder holder, SearchResultEntity item) {
        // Distances over 1000 are shown in kilometres by dividing by 1000.0, so 1500 becomes "1.5"
        // passed through formatNumber plus km. A distance of 1000 or less stays in metres, so 1000
        // gives formatNumber("1000") plus m.
        String tx = item.distance > 1000 ? FormatUtils.formatNumber(item.distance / 1000.0 + "") + "km" : FormatUtils.formatNumber(item.distance + "") + "m";
        // The highlight term is read from the static SearchAcitivity.lastKeyword at bind time, so
        // rows drawn after a new search use the new keyword.
        holder.setHighlightText(R.id.tv_parkname, item.ploname,SearchAcitivity.lastKeyword,Color.parseColor("#F39F11")).setText(R.id.tv_distance, tx).setText(R.id.tv_parkaddress, item.address);
        ToastUtil.logDebug("lastSearch====="+ SearchAcitivity.lastKeyword);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_result;
    }
}
