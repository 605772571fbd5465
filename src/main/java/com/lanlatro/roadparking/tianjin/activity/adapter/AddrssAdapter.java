/*
 * Backs a list of road sections, showing each RoadInfo's SectionName and its BerthVacant count
 * zero-padded by formatNumbers, with the count coloured orange when the padded text is one
 * character.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.http.model.ResRoadList;

import java.util.List;

public class AddrssAdapter extends BaseAdapter {
    Context context=null;
    List<ResRoadList.RoadInfo> list=null;

    public AddrssAdapter(Context context, List<ResRoadList.RoadInfo> list) {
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
    public View getView(int position,  View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is overwritten, so no earlier
        // row's state can carry over, including the orange text colour.
        ViewHolder holder = new ViewHolder();
        convertView= LayoutInflater.from(context).inflate(R.layout.item_listitem_benthsearch,null);
        holder.benth_text= (TextView) convertView.findViewById(R.id.benth_text);
        holder.benth_counts= (TextView) convertView.findViewById(R.id.benth_counts);
        convertView.setTag(holder);
        holder.benth_text.setText(list.get(position).SectionName);
        // After padding, a one-character result only arises for zero: null, empty and "0" all give
        // "0", while 1 to 9 become two characters.
        if((formatNumbers(list.get(position).BerthVacant)).length()==1)
        {
            holder.benth_counts.setTextColor(Color.parseColor("#ef7c46"));
        }
        holder.benth_counts.setText(formatNumbers(list.get(position).BerthVacant));
        return convertView;
    }

    // 1-9的个位数输出带0
    public static String formatNumbers(String str) {
        if (str == null || str.equals("")) {
            str = "0";
        } else {
            // Non-numeric text makes parseInt throw; negatives and values of 10 or more pass
            // through unchanged, e.g. "12" stays "12" while "7" becomes "07".
            int a = Integer.parseInt(str);
            if (10 > a && a > 0) {
                str = "0" + a;
            }
        }
        return str;
    }


    static class ViewHolder
    {
        TextView benth_text;
        TextView benth_counts;
    }
}
