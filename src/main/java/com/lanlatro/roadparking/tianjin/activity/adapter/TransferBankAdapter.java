/*
 * Shows the banks a user can transfer into, one row per TransferBankInfo, using the same row
 * layout as the bank-card list but showing only the bank name. Every row shares one fixed logo and
 * background, and the card-number text and transfer arrow are hidden.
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
import com.lanlatro.roadparking.tianjin.http.model.TransferBankInfo;

import java.util.List;

/**
 * 账户转入银行列表
 */
public class TransferBankAdapter extends BaseAdapter {

	private Context context;
	private List<TransferBankInfo> list;
	//listview的优化
	static class ViewHolder {
		TextView bank_textlog;
		TextView bank_card;
		LinearLayout bank_liner;
		ImageView bank_log;
	}
	public TransferBankAdapter(Context context,List<TransferBankInfo> list) {
		this.context= context;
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_listitem_mybank, null);
			holder.bank_textlog = ((TextView)view.findViewById(R.id.bank_textlog));
			holder.bank_card = ((TextView)view.findViewById(R.id.bank_card));
			holder.bank_liner = ((LinearLayout)view.findViewById(R.id.bank_liner));
			holder.bank_log =  (ImageView)view.findViewById(R.id.bank_log);
			// Hidden once at inflation, and no bind step shows it again, so recycled rows keep it
			// hidden; INVISIBLE keeps its space in the row.
			view.findViewById(R.id.transfer_arrow).setVisibility(View.INVISIBLE);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.bank_textlog.setText(list.get(position).BankName);
		holder.bank_log.setImageResource(R.drawable.mine_ccb_log);
		holder.bank_liner.setBackgroundResource(R.drawable.liner_ccb);
		// GONE takes the card-number field out of the layout, so the row shows only the bank name
		// and logo.
		holder.bank_card.setVisibility(View.GONE);
		return view;
	}

	
	
}
