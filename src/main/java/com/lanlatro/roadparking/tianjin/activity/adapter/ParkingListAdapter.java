/*
 * Shows a list of ParkConsuInfo articles using item_park_list, each row with a title, content
 * text, a top image loaded through ImageLoader and a release date. The constructor chooses the
 * image loader's default picture from CityConfig.currentCity once, so a later change of city does
 * not affect an existing adapter. Tapping a row's clickable area opens the article's AppContentUrl
 * in WebViewActivity, or shows a toast when the record has no URL.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.user.WebViewActivity;
import com.lanlatro.roadparking.tianjin.http.model.ParkConsuInfo;
import com.lanlatro.roadparking.tianjin.util.CityConfig;
import com.lanlatro.roadparking.tianjin.util.ImageLoader;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;

import java.util.List;

public class ParkingListAdapter extends BaseAdapter {

    private Context context;
    private List<ParkConsuInfo> list;
    private ImageLoader imageLoader;

    public ParkingListAdapter(Context context, List<ParkConsuInfo> list) {
        this.context = context;
        this.list = list;
        imageLoader = new ImageLoader(context);
        // Only the exact string 天津 selects the Tianjin default picture; any other value, including
        // null, falls back to park_default.
        if ("天津".equals(CityConfig.currentCity)){
            imageLoader.setDefaultImage(R.drawable.tianjing_park_default);
        }else{
            imageLoader.setDefaultImage(R.drawable.park_default);
        }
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh HoldView is built on every call, but it is discarded when a recycled view
        // already carries one in its tag.
        HoldView holdView = new HoldView();
        if (view == null) {
            // Inflating against the parent with attachToRoot false keeps the layout root's own
            // layout parameters without adding the row to the list.
            view = LayoutInflater.from(context).inflate(R.layout.item_park_list, viewGroup, false);
            holdView.consu_img = (ImageView) view.findViewById(R.id.consu_img);
            holdView.consu_title = (TextView) view.findViewById(R.id.consu_title);
            holdView.consu_time = (TextView) view.findViewById(R.id.consu_time);
            holdView.consu_context = (TextView) view.findViewById(R.id.consu_context);
            holdView.consu_relclick = (LinearLayout) view.findViewById(R.id.consu_relclick);
            view.setTag(holdView);
        } else {
            holdView = (HoldView) view.getTag();
        }
        holdView.consu_title.setText(list.get(position).Title);
        holdView.consu_context.setText(list.get(position).ArticleContent);
        imageLoader.loadImage(list.get(position).TopImgUrl, holdView.consu_img);
        // Keeps only the text before the first space when there is one, so a value like "day time"
        // shows as "day"; an empty value or one with no space is shown unchanged.
        if (!list.get(position).ReleaseDate.equals("") && list.get(position).ReleaseDate.indexOf(" ") != -1) {
            holdView.consu_time.setText(list.get(position).ReleaseDate.split(" ")[0]);
        } else {
            holdView.consu_time.setText(list.get(position).ReleaseDate);
        }
        // The listener is replaced on every bind, so a recycled row always opens the record at its
        // current position.
        holdView.consu_relclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null URL and an empty URL both count as missing.
                if (list.get(position).AppContentUrl == null || list.get(position).AppContentUrl.equals("")) {
                    ToastUtil.showToast("暂时没有传递URL");
                } else {
                    // WebViewActivity receives the URL under the key url and a fixed page title
                    // under title.
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", list.get(position).AppContentUrl);
                    intent.putExtra("title", "停车资讯");
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    private class HoldView {
        ImageView consu_img;
        TextView consu_time;
        TextView consu_title;
        TextView consu_context;
        LinearLayout consu_relclick;

    }

}
