/*
 * Each row shows a RoadInfo's SectionName and its BerthVacant count as formatted by formatNumbers.
 * Rows are recycled through a ViewHolder stored in the view tag. The count's colour is chosen from
 * the padded text on every bind.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.http.model.ResRoadList;

import java.util.List;

/**
 * 此适配器用于空闲路段查询界面
 */
public class BenthSearchAdapter extends BaseAdapter {
    Context context = null;
    List<ResRoadList.RoadInfo> list = null;

    public BenthSearchAdapter(Context context, List<ResRoadList.RoadInfo> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate only when no row is offered for reuse; otherwise the tagged holder saves the
        // findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listitem_benthsearch, null);
            holder.benth_text = (TextView) convertView.findViewById(R.id.benth_text);
            holder.benth_counts = (TextView) convertView.findViewById(R.id.benth_counts);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.benth_text.setText(list.get(position).SectionName);
        // Length 1 means zero vacancies (null, empty or "0" all end up "0"), shown orange;
        // anything else, such as "05" or "23", is deep green. A colour is set in both branches
        // because a recycled row keeps the colour of its previous position.
        if ((formatNumbers(list.get(position).BerthVacant)).length() == 1) {
            holder.benth_counts.setTextColor(context.getResources().getColor(R.color.text_color_orange));
        } else {
            holder.benth_counts.setTextColor(context.getResources().getColor(R.color.text_color_green_deep));
        }
        holder.benth_counts.setText(formatNumbers(list.get(position).BerthVacant));
        return convertView;
    }

    // 1-9的个位数输出带0
    public static String formatNumbers(String str) {
        if (str == null || str.equals("")) {
            str = "0";
        } else {
            // Non-numeric text makes parseInt throw; only 1 to 9 gain a leading zero, e.g. "3"
            // gives "03", while "0", "15" and negatives are returned as given.
            int a = Integer.parseInt(str);
            if (10 > a && a > 0) {
                str = "0" + a;
            }
        }
        return str;
    }


    static class ViewHolder {
        TextView benth_text;
        TextView benth_counts;
    }
}
