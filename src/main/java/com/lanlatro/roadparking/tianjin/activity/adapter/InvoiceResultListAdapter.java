package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.http.model.InvoiceResultInfo;

import java.util.List;

/**
 * Plain BaseAdapter that shows one payment result per row, with channel, time and fee taken
 * straight from each InvoiceResultInfo. getView inflates item_listitem_result only when no view is
 * recycled, and caches the three text views in a holder stored as the view tag.
 */
public class InvoiceResultListAdapter extends BaseAdapter {
	private List<InvoiceResultInfo> list;
	private Context context;

	public InvoiceResultListAdapter(Context context,
			List<InvoiceResultInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// list must not be null here; the count follows the list's current size, so rows reflect
		// later changes to it once the list is refreshed.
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
		// A fresh holder is made on each call but is replaced by the tagged one whenever a view is
		// recycled.
		HoldView holdView = new HoldView();
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listitem_result, parent, false);
			holdView.result_local = (TextView) convertView
					.findViewById(R.id.result_local);
			holdView.result_time = (TextView) convertView
					.findViewById(R.id.result_time);
			holdView.result_money=(TextView) convertView.findViewById(R.id.result_money);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// Values are read from the list at bind time, so recycled rows always get the data for
		// their current position.
		holdView.result_local.setText(list.get(position).PaymentChannel);
		holdView.result_time.setText(list.get(position).PayTime);
		holdView.result_money.setText(list.get(position).PayFee);
		return convertView;
	}

	private static class HoldView {
		TextView result_local;
		TextView result_time;
		TextView result_money;		
	}

}
