/*
 * A drop-down list menu in a PopupWindow. Each row shows a text and an icon, plus a check image
 * that is visible only on the row whose index was passed to showAsDropDown. Three parallel lists,
 * filled by addItems, feed the inner adapter, which reads them by row position. selectedIndex is
 * shared between showAsDropDown and the adapter. Items are meant to be added before the menu is
 * first shown, because the adapter is not told here that its data changed.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;

import java.util.ArrayList;

/**
 * 通用popupWindow
 */
public class ListPopupMenu {
    private Context context;
    protected PopupWindow popupWindow;
    private ListView listView;
    private ArrayList<Integer> itemIcons;
    private ArrayList<Integer> itemSelectedIcons;
    private ArrayList<String> itemTexts;
    private int selectedIndex;
    private int height;
    private int width;

    public ListPopupMenu(final Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
        itemTexts = new ArrayList<String>(5);
        itemIcons = new ArrayList<Integer>();
        itemSelectedIcons = new ArrayList<Integer>();

        View contentView = LayoutInflater.from(context).inflate(R.layout.popmenu, null);

        listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(new PopMenuAdapter());
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);

        // The width comes from the constructor argument and the height wraps the list, so the menu
        // grows with the number of items.
        popupWindow = new PopupWindow(contentView, this.width,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setAnimationStyle(R.style.billpopwindow_anim_style);
        // The popup gets a semi-transparent background drawable parsed from an ARGB color string.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    public void addItems(String[] contents, int[] res, int[] res1) {
        // The count is taken from res1, so contents and res must each hold at least that many
        // entries or an ArrayIndexOutOfBoundsException is thrown. Extra entries in them are
        // ignored. Items are appended, so calling this twice keeps the earlier rows.
        int count = res1.length;
        for (int i = 0; i < count; i++) {
            itemTexts.add(contents[i]);
            itemIcons.add(res[i]);
            itemSelectedIcons.add(res1[i]);
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public void showAsDropDown(View parent, int selectedIndex) {
        // The index is stored before showing so that the adapter marks that row when it builds the
        // row views. An index outside the list marks no row.
        this.selectedIndex = selectedIndex;
        // The popup is placed under parent, shifted 10 pixels to the right.
        popupWindow.showAsDropDown(parent, 10, 0);

        // Focus and outside touch are switched on after showing, and update() applies these flags
        // to the popup already on screen. With them set, a touch outside closes the menu and fires
        // the dismiss listener.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }


    private final class PopMenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows itemTexts. addItems fills the two icon lists in step with it,
            // so the same position is valid in all three.
            return itemTexts.size();
        }

        @Override
        public Object getItem(int position) {
            return itemTexts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in the tag, so the child lookups run
            // once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_pomenu, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                holder.iconView = (ImageView) convertView.findViewById(R.id.img);
                holder.checkView = (ImageView) convertView.findViewById(R.id.img1);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(itemTexts.get(position));
            holder.iconView.setBackgroundResource(itemIcons.get(position));
            holder.checkView.setBackgroundResource(itemSelectedIcons.get(position));
            // Visibility is set in both branches because a recycled row may still show the check
            // from the position it held before.
            if (position == selectedIndex) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds the three child views of one row. It is stored as the row view's tag so that getView
     * can reuse them.
     */
    public static class ViewHolder {
        TextView textView;
        ImageView iconView;
        ImageView checkView;
    }

}
