/*
 * Lists areas for a popup picker, one text row per AreaInfo, with a check icon on the row whose
 * AreaName equals the chooseItem string given at construction. Rows are recycled through a
 * ViewHolder kept in the view's tag. Because chooseItem has no setter, the selection is fixed for
 * the adapter's lifetime.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.http.model.ResAreaList;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
    private Context context;
    private List<ResAreaList.AreaInfo> areaList;
    /**
     * Compared with equals against each AreaName; a null here matches no row, so every check icon
     * stays hidden.
     */
    private String chooseItem;

    public AreaAdapter(Context context, List<ResAreaList.AreaInfo> areaList, String chooseItem) {
        super();
        this.context = context;
        this.areaList = areaList;
        this.chooseItem = chooseItem;
    }

    @Override
    public int getCount() {
        return areaList.size();
    }


    @Override
    public Object getItem(int position) {
        return areaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row is inflated and tagged; a recycled row gets its holder back from the tag,
        // so the tag must be set before any reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_list_item2, null);
            holder.popuTx = (TextView) convertView.findViewById(R.id.popup_tx);
            holder.imageView = (ImageView) convertView.findViewById(R.id.arrow_right_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both visibility branches below are needed because a recycled row may still show the icon
        // from its previous position; INVISIBLE keeps the icon's space so the text stays aligned.
        holder.popuTx.setText(areaList.get(position).AreaName);
        //通过改变图片的可见性来表示是否选中状态
        if (areaList.get(position).AreaName.equals(chooseItem)) {
            //显示打钩标识 表示选中
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            //隐藏打钩标识 表示没选中
            holder.imageView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView popuTx;
        ImageView imageView;
    }
}
