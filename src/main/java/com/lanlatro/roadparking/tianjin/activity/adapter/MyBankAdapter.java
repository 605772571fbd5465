/*
 * Turns a list of MybankInfo records into ListView rows, one row per record in list order, using
 * the item_listitem_mybank layout. Rows are recycled through a ViewHolder kept in the view's tag,
 * so the findViewById lookups run only when a row is first inflated. The list is kept by
 * reference, so a caller that changes it must notify the adapter itself.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.http.model.MybankInfo;

import java.util.List;

public class MyBankAdapter extends BaseAdapter {

	private Context context;
	private List<MybankInfo> list;
	static class ViewHolder {
		TextView bank_textlog;
		TextView bank_card;
		LinearLayout bank_liner;
		ImageView bank_log;
	}
	public MyBankAdapter(Context context,List<MybankInfo> list1) {
		this.context= context;
		this.list = list1;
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_listitem_mybank, null);
			holder.bank_textlog = ((TextView)view.findViewById(R.id.bank_textlog));
			holder.bank_card = ((TextView)view.findViewById(R.id.bank_card));
			holder.bank_liner = ((LinearLayout)view.findViewById(R.id.bank_liner));
			holder.bank_log =  (ImageView)view.findViewById(R.id.bank_log);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.bank_textlog.setText(list.get(position).bank_name);
		// The icon and background are the same fixed resources for every row; only the name and
		// card number vary by record.
		holder.bank_log.setImageResource(R.drawable.service_recharge_pfyh_lanse);
		holder.bank_liner.setBackgroundResource(R.drawable.liner_pufa);
		// A null CardNo is replaced with an empty string before it reaches the TextView.
		holder.bank_card.setText(list.get(position).CardNo == null?"":list.get(position).CardNo);
		return view;
	}
	
}
