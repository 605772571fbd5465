/*
 * Binds an account-transaction history to an ExpandableListView. Each group is a List<String> with
 * a name at index 0 and income and expense totals at 1 and 2. Each child is a List<Object> whose
 * index 2 holds a type code that picks the icon, the label and the sign of the amount. Views are
 * recycled through holders kept in their tags, and the holder and current-row fields are shared
 * and overwritten on every getView call.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;

import java.util.List;

public class ExpandListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater = null;
	public List<List<String>> groupDatas;
	public List<List<List<Object>>> childDatas;
	public View.OnClickListener onclickListener;
	List<String> gdata;
	List<Object> cdata;

	private ChildViewHolder childHolder;
	private GroupViewHolder groupHolder;
	private View.OnLongClickListener onLongClick;

	/**
	 * Kept with the context, but neither is read by the view-binding methods below.
	 */
	String placeholder = "";
	private Context context;

	public ExpandListAdapter(Context context, List<List<String>> groupDatas2,
			List<List<List<Object>>> childDatas2,
			View.OnClickListener onclickListener2,
			View.OnLongClickListener onLongClickListener) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.groupDatas = groupDatas2;
		this.childDatas = childDatas2;
		this.onclickListener = onclickListener2;
		this.onLongClick = onLongClickListener;
	}

	public void addGroup(List<String> group) {
	}

	public void delGroup(int i) {
	}

	public void delChild(int i, int j) {
		if (childDatas != null && childDatas.get(i).size() > j) {
		}
	}

	@Override
	public int getGroupCount() {
		return (null != groupDatas ? groupDatas.size() : 0);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Only a null childDatas gives 0; a group index with no entry throws, and so does a null
		// entry for that group.
		return (null != childDatas ? childDatas.get(groupPosition).size() : 0);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null != groupDatas ? groupDatas.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.item_explist_group,
					parent, false);
		}
		// A recycled view keeps its holder in the tag, so the three findViewById lookups run only
		// for newly inflated views.
		groupHolder = (GroupViewHolder) view.getTag();

		if (groupHolder == null) {
			groupHolder = new GroupViewHolder();
			groupHolder.nameTextView = (TextView) view
					.findViewById(R.id.group_nametime);
			groupHolder.recodeTextView = (TextView) view
					.findViewById(R.id.group_recode);
			groupHolder.expendTextView = (TextView) view
					.findViewById(R.id.group_expend);

			view.setTag(groupHolder);
		}
		gdata = groupDatas.get(groupPosition);
		// Index 0 has its slashes replaced with dashes, and indexes 1 and 2 are written after
		// fixed income and expense prefixes.
		groupHolder.nameTextView.setText(gdata.get(0).replaceAll("/", "-"));
		groupHolder.recodeTextView.setText("入账：￥"
				+ gdata.get(1));
		groupHolder.expendTextView.setText("支出：￥"
				+ gdata.get(2));
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
							 View view, ViewGroup parent) {

		if (view == null)
			view = mInflater.inflate(R.layout.item_explist_child,
					parent, false);

		childHolder = (ChildViewHolder) view.getTag();

		if (childHolder == null) {
			childHolder = new ChildViewHolder();
			childHolder.child_img = (ImageView) view
					.findViewById(R.id.child_img);
			childHolder.child_place = (TextView) view
					.findViewById(R.id.child_place);
			childHolder.child_time = (TextView) view
					.findViewById(R.id.child_time);
			childHolder.child_money = (TextView) view
					.findViewById(R.id.child_money);

			view.setTag(childHolder);
		}
		// Child indexes used: 0 is the time, 1 is the detail text, 2 is the type code, 3 is the
		// amount, and 6 is an extra value shown in parentheses.
		cdata = childDatas.get(groupPosition).get(childPosition);

		// Codes are compared through toString, so an Integer 1 and the String "1" both match. For
		// codes 2 to 8, a non-empty index 1 adds a suffix: code "4" with "A" at index 1 and "B" at
		// index 6 shows the label followed by "-A(B)". An empty index 1 leaves the bare label.
		if (cdata.get(2).toString().equals("1")) {
			childHolder.child_img
					.setBackgroundResource(R.drawable.service_rechage);
			childHolder.child_place.setText("充值");
		}// 充值

		else if (cdata.get(2).toString().equals("2")) {
			childHolder.child_img
					.setBackgroundResource(R.drawable.service_refund);
			if (cdata.get(1).toString().equals("")) {
				childHolder.child_place.setText("退费");
			} else {
				childHolder.child_place.setText("退费-" + cdata.get(1).toString() + "(" + cdata.get(6).toString() + ")");
			}
		}// 退费

		else if (cdata.get(2).toString().equals("3")) {
			childHolder.child_img
					.setBackgroundResource(R.drawable.service_payback);
			// The label for code 3 comes from CommonUtil.getStatusText rather than a fixed string.
			String statusTxt = CommonUtil.getStatusText();
			if (cdata.get(1).toString().equals("")) {
				childHolder.child_place.setText(statusTxt);
			} else {
				childHolder.child_place.setText(statusTxt + "-" + cdata.get(1).toString() + "("
						+ cdata.get(6).toString() + ")");
			}
		}

		else if (cdata.get(2).toString().equals("4")) {
			childHolder.child_img
					.setBackgroundResource(R.drawable.service_payback);
			if (cdata.get(1).toString().equals("")) {
				childHolder.child_place.setText("缴费");
			} else {
				childHolder.child_place.setText("缴费" + "-" + cdata.get(1).toString() + "("
						+ cdata.get(6).toString() + ")");
			}
		}// 支出缴费

		else if (cdata.get(2).toString().equals("5")) {
			childHolder.child_img
					.setBackgroundResource(R.drawable.service_renew);
			if (cdata.get(1).toString().equals("")) {
				childHolder.child_place.setText("续费");
			} else {
				childHolder.child_place.setText("续费" + "-" + cdata.get(1).toString() + "("
						+ cdata.get(6).toString() + ")");
			}
		}// 支出续费

		else if (cdata.get(2).toString().equals("6")) {
			childHolder.child_img
					.setBackgroundResource(R.drawable.service_destroy_usericon);
			if (cdata.get(1).toString().equals("")) {
				childHolder.child_place.setText("注销");
			} else {
				childHolder.child_place.setText("注销" + "-" + cdata.get(1).toString() + "("
						+ cdata.get(6).toString() + ")");
			}
		}// 支出注销

		else if (cdata.get(2).toString().equals("7")) {
			childHolder.child_img
					.setBackgroundResource(R.drawable.park_getothericon);
			if (cdata.get(1).toString().equals("")) {
				childHolder.child_place.setText("转账");
			} else {
				childHolder.child_place.setText("转账" + "-" + cdata.get(1).toString() + "("
						+ cdata.get(6).toString() + ")");
			}
		}// 转账记录

		else if (cdata.get(2).toString().equals("8")) {
			childHolder.child_img
					.setBackgroundResource(R.drawable.service_back_moneyicon);
			if (cdata.get(1).toString().equals("")) {
				childHolder.child_place.setText("异常退款");
			} else {
				childHolder.child_place.setText("异常退款" + "-" + cdata.get(1).toString() + "("
						+ cdata.get(6).toString() + ")");
			}
		}// 异常退款
		else if (cdata.get(2).toString().equals("10")) {
			// Code 10 adds only "-" and index 1, with no parenthesised index 6.
			childHolder.child_img.setBackgroundResource(R.drawable.service_payback);
			if (cdata.get(1).toString().equals("")) {
				childHolder.child_place.setText("月租车缴费");
			} else {
				childHolder.child_place.setText("月租车缴费-" + cdata.get(1).toString());
			}
		}// 月租车缴费
		else if (cdata.get(2).toString().equals("11")) {
			childHolder.child_img.setBackgroundResource(R.drawable.service_refund);
			// Code 11 always appends "-" and index 1, so an empty index 1 leaves a trailing dash.
			childHolder.child_place.setText("月租车退费-" + cdata.get(1).toString());
		}// 月租车退费
		else if (cdata.get(2).toString().equals("9")) {
			childHolder.child_img.setBackgroundResource(R.drawable.service_payback);
			// Codes 9, 12 and 13 build the suffix with TextUtils.isEmpty; for a non-null string
			// this gives the same result as the equals("") checks above.
			String sub=TextUtils.isEmpty(cdata.get(1).toString())?"":"-"+cdata.get(1).toString();
			childHolder.child_place.setText("停车楼缴费" + sub);
		} else if (cdata.get(2).toString().equals("12")) {// 洗车缴费
			childHolder.child_img.setBackgroundResource(R.drawable.service_payback);
			String sub=TextUtils.isEmpty(cdata.get(1).toString())?"":"-"+cdata.get(1).toString();
			childHolder.child_place.setText("洗车缴费" + sub);
		} else if (cdata.get(2).toString().equals("13")) {// 洗车退费
			childHolder.child_img.setBackgroundResource(R.drawable.service_refund);
			String sub=TextUtils.isEmpty(cdata.get(1).toString())?"":"-"+cdata.get(1).toString();
			childHolder.child_place.setText("洗车退费" + sub);
		}else {
			// An unknown code clears the label but never sets the icon, so the image keeps
			// whatever background the recycled view had.
			childHolder.child_place.setText("");
		}
		
		// Every "/" in the time becomes "-", the same as in the group name.
		childHolder.child_time.setText(cdata.get(0).toString().replace("/", "-"));

		// Codes 1, 2, 7, 8, 11 and 13 are credits shown with " + ". Every other code, including
		// unknown ones, shows " - " before the formatted cdata[3].
		if (cdata.get(2).toString().equals("1")
				|| cdata.get(2).toString().equals("2")
				|| cdata.get(2).toString().equals("7")
				|| cdata.get(2).toString().equals("8")
				|| cdata.get(2).toString().equals("11")
				|| cdata.get(2).toString().equals("13")) {
			childHolder.child_money.setText(" + "
					+ FormatUtils.formatMoney(cdata.get(3).toString()));
		} else {
			childHolder.child_money.setText(" - "
					+ FormatUtils.formatMoney(cdata.get(3).toString()));
		}
		return view;
	}

	/**
	 * Holds the three group text views so a recycled group row skips its lookups.
	 */
	public class GroupViewHolder {
		private TextView nameTextView;
		private TextView recodeTextView, expendTextView;
	}

	/**
	 * Holds the icon and the three text views of a transaction row.
	 */
	public class ChildViewHolder {
		private TextView child_time, child_place;
		private ImageView child_img;
		private TextView child_money;
	}

}
