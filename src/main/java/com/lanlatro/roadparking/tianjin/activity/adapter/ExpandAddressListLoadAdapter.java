/*
 * Binds grouped rows for an ExpandableListView in one of three modes chosen by recordFlag:
 * transfer records, a nearby parking-lot list, or parking records for any other value (including
 * the 0 left by the first constructor). Each group is a List<String> and each child a List<Object>
 * read by index, and the mode decides the child layout and which indexes are read. Recycled views
 * carry a holder in their tag so the view lookups run once per view. The holder, current view and
 * current row data live in shared fields that each getView call overwrites, so they only mean
 * something during a single call.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class ExpandAddressListLoadAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater = null;
	public List<List<String>> groupDatas;
	public List<List<List<Object>>> childDatas;
	private View.OnClickListener onclickListener;
	List<String> gdata;
	List<Object> cdata;

	private ChildViewHolder childHolder;
	private GroupViewHolder groupHolder;
	private View tempView;
	private View.OnLongClickListener onLongClick;
	/**
	 * Mode selector matched against TRANSFER_RECORD and ADDRESS_LIST; any other value falls
	 * through to the parking-record branches in both view methods.
	 */
	private int recordFlag;
	private List<List<Object>> childObjectData;
	private boolean hasPark;

	public static final int TRANSFER_RECORD = 1;// 交易记录
	public static final int ADDRESS_LIST = 2;// 附近停车场列表

	public ExpandAddressListLoadAdapter(Context context,
			List<List<String>> groupDatas2,
			List<List<List<Object>>> childDatas2,
			View.OnClickListener onclickListener2,
			View.OnLongClickListener onLongClickListener) {
		mInflater = LayoutInflater.from(context);
		this.groupDatas = groupDatas2;
		this.childDatas = childDatas2;
		this.onclickListener = onclickListener2;
		this.onLongClick = onLongClickListener;
	}

	/**
	 * This constructor and the one taking hasPark set up colorMap, which transfer-record child rows
	 * read to color their status text.
	 */
	public ExpandAddressListLoadAdapter(Context context,
			List<List<String>> groupDatas2,
			List<List<List<Object>>> childDatas2,
			View.OnClickListener onclickListener2,
			View.OnLongClickListener onLongClickListener, int recordFlag) {
		mInflater = LayoutInflater.from(context);
		this.groupDatas = groupDatas2;
		this.childDatas = childDatas2;
		this.onclickListener = onclickListener2;
		this.onLongClick = onLongClickListener;
		this.recordFlag = recordFlag;
		initMap();
	}

	/**
	 * Keys are the exact status strings expected at child index 9 in transfer mode, and the values
	 * are packed colors from Color.parseColor.
	 */
	private void initMap() {
		colorMap = new HashMap<>();
		colorMap.put("审核中", Color.parseColor("#EC6F2E"));
		colorMap.put("银行处理中", Color.parseColor("#EC6F2E"));
		colorMap.put("提现成功", Color.parseColor("#23BA91"));
		colorMap.put("提现失败", Color.parseColor("#EA3323"));
	}

	public ExpandAddressListLoadAdapter(Context context,
			List<List<String>> groupDatas2,
			List<List<List<Object>>> childDatas2,
			View.OnClickListener onclickListener2,
			View.OnLongClickListener onLongClickListener, int recordFlag,
			boolean hasPark) {
		mInflater = LayoutInflater.from(context);
		this.groupDatas = groupDatas2;
		this.childDatas = childDatas2;
		this.onclickListener = onclickListener2;
		this.onLongClick = onLongClickListener;
		this.recordFlag = recordFlag;
		this.hasPark = hasPark;
		initMap();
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
		// Gives 0 rather than throwing when childDatas is null, has no entry for this group, or
		// that entry is null; for example, a childDatas of size 2 asked about group 3 gives 0.
		return (null != childDatas && childDatas.size() > groupPosition && null != childDatas
				.get(groupPosition) ? childDatas.get(groupPosition).size() : 0);
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Only a null groupDatas gives null here; a position past the end of a non-null list still
		// throws.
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
		// Ids are plain positions, so a child id is unique only within its group.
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
		// Any exception during binding is swallowed and the method returns null instead of a view;
		// a gdata too short for the indexes this mode reads is one such case.
		try {
			if (view != null) {
				tempView = view;
			} else {
				tempView = mInflater.inflate(R.layout.item_explist_near_address_group,
						parent, false);
			}
			// A recycled view already holds its GroupViewHolder in the tag, so the findViewById
			// calls are skipped; a freshly inflated view has a null tag.
			groupHolder = (GroupViewHolder) tempView.getTag();

			if (groupHolder == null) {
				groupHolder = new GroupViewHolder();
				groupHolder.nameTextView = (TextView) tempView
						.findViewById(R.id.group_namestop);
				groupHolder.expendTextView = (TextView) tempView
						.findViewById(R.id.group_expendstop);

				tempView.setTag(groupHolder);
			}

			// Transfer and address modes read only index 0 and hide the second text view; parking
			// mode also reads index 1 as the count and turns every "/" in the name into "-", so
			// "x/y/z" shows as "x-y-z".
			gdata = groupDatas.get(groupPosition);
			if (recordFlag == TRANSFER_RECORD) {// 交易记录
				groupHolder.nameTextView.setText(gdata.get(0));
				groupHolder.expendTextView.setVisibility(View.GONE);
			} else if (recordFlag == ADDRESS_LIST) {// 附近停车场列表
				groupHolder.nameTextView.setText(gdata.get(0));
				groupHolder.expendTextView.setVisibility(View.GONE);
			} else {
				// 停车记录
				groupHolder.nameTextView.setText(gdata.get(0).replaceAll("/",
						"-"));
				groupHolder.expendTextView.setText("停车次数："
						+ gdata.get(1));
			}

		} catch (Exception e) {
			e.getMessage();
			return null;
		}
		return tempView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			final boolean isLastChild, View view, ViewGroup parent) {

		// A recycled view is reused whatever the mode; a new one uses the search-item layout in
		// address mode and the stop-child layout otherwise.
		if (view != null) {
			tempView = view;
		} else if (recordFlag == ADDRESS_LIST) {
			tempView = mInflater.inflate(
					R.layout.item_listitem_near_benthsearch, parent, false);
		} else if (view == null && recordFlag != ADDRESS_LIST) {
			tempView = mInflater.inflate(R.layout.item_explist_stop_child,
					parent, false);
		}
		// The holder is built only when the tag is null, and it fills only the fields of the
		// current mode's layout, so a holder from one mode has null views for the other.
		childHolder = (ChildViewHolder) tempView.getTag();

		if (recordFlag == ADDRESS_LIST && childHolder == null) {// 附近停车场列表
			childHolder = new ChildViewHolder();
			childHolder.benth_text = (TextView) tempView
					.findViewById(R.id.benth_text);
			childHolder.benth_counts = (TextView) tempView
					.findViewById(R.id.benth_counts);
			childHolder.benth_text_state = (TextView) tempView
					.findViewById(R.id.benth_text_state);
			childHolder.benth_counts_tips = (TextView) tempView
					.findViewById(R.id.benth_counts_tips);
		} else if (childHolder == null) {// 交易记录和停车记录
			childHolder = new ChildViewHolder();
			childHolder.stopchild_day = (TextView) tempView
					.findViewById(R.id.stopchild_day);
			childHolder.stopchild_place = (TextView) tempView
					.findViewById(R.id.stopchild_place);
			childHolder.stopchild_time = (TextView) tempView
					.findViewById(R.id.stopchild_time);
			childHolder.stopchild_status = (TextView) tempView
					.findViewById(R.id.stopchild_status);
			childHolder.child_line = (ImageView) tempView
					.findViewById(R.id.child_line);
			childHolder.child_place = (TextView) tempView
					.findViewById(R.id.child_place);
		}

		if (recordFlag == ADDRESS_LIST) {// 附近停车场列表
			// Address rows read index 0 as the name, index 1 as a count string and index 2 as the
			// state text.
			cdata = childDatas.get(groupPosition).get(childPosition);
			childHolder.benth_text.setText(cdata.get(0).toString());
			// An empty count hides both count views with INVISIBLE, which keeps their space, and
			// the count text is still set to "0" below.
			if (TextUtils.isEmpty(cdata.get(1).toString())) {
				childHolder.benth_counts.setVisibility(View.INVISIBLE);
				childHolder.benth_counts_tips.setVisibility(View.INVISIBLE);
			} else {
				childHolder.benth_counts.setVisibility(View.VISIBLE);
				childHolder.benth_counts_tips.setVisibility(View.VISIBLE);
				// A non-empty count is parsed as an int, so text that is not a number throws
				// NumberFormatException, which is not caught here. For example, "7" gets the first
				// color and "15" gets the second.
				if (!TextUtils.isEmpty((cdata.get(1).toString())) && Integer.parseInt(cdata.get(1).toString()) < 10) {
					childHolder.benth_counts.setTextColor(Color
							.parseColor("#ef7c46"));
				} else {
					childHolder.benth_counts.setTextColor(Color
							.parseColor("#39a1e8"));
				}
			}
			childHolder.benth_counts
					.setText(TextUtils.isEmpty(cdata.get(1).toString()) ? "0"
							: cdata.get(1).toString());
			childHolder.benth_text_state.setText(cdata.get(2).toString());
		} else {
			cdata = childDatas.get(groupPosition).get(childPosition);
			if (recordFlag == TRANSFER_RECORD) {// 交易记录
				childHolder.stopchild_day.setVisibility(View.GONE);
				childHolder.child_line.setVisibility(View.GONE);
				childHolder.child_place.setVisibility(View.VISIBLE);
				childHolder.stopchild_place.setMaxEms(12);
				// equals compares the Object with the String "1", so only a String "1" picks the
				// bank-card label with index 3 appended; an Integer 1 or any other value gets the
				// other label.
				if (cdata.get(1).equals("1")) {// 提现至银行卡
					childHolder.stopchild_place.setText("提现到银行卡-"
							+ cdata.get(3));
				} else {// 提现至支付宝
					childHolder.stopchild_place.setText("提现到支付宝");
				}
				// Index 8 is the time and index 6 is the amount, shown with a currency suffix.
				// Index 9 is the status text, and its whole length is colored with the colorMap
				// entry; a status outside the four map keys gives null from the map.
				childHolder.stopchild_time.setText(cdata.get(8).toString());
				childHolder.child_place.setText(cdata.get(6).toString() + "元");
				childHolder.child_place.setGravity(Gravity.RIGHT);
				childHolder.stopchild_status.setGravity(Gravity.RIGHT);
				// 设置之前设定的颜色
				CommonUtil.applySpanColor(childHolder.stopchild_status,
						cdata.get(9).toString(), 0,
						cdata.get(9).toString().length(),
						colorMap.get(cdata.get(9).toString()));
			} else {// 停车记录
				// Index 5 is compared as a string: "4", "3" and "2" each get their own label, and
				// any other value gets the default label. Every branch writes index 0 as the time.
				if (cdata.get(5).toString().equals("4")) {
					childHolder.stopchild_status.setText("已完成");
					childHolder.stopchild_status.setTextColor(Color
							.parseColor("#9ca0a8"));
					childHolder.stopchild_time
							.setText(cdata.get(0).toString());
				} else if (cdata.get(5).toString().equals("3")) {
					// The label for code 3 is a fixed prefix joined to the text from
					// CommonUtil.getStatusText.
					String flagstr = "待" + CommonUtil.getStatusText();
					childHolder.stopchild_status.setText(flagstr);
					childHolder.stopchild_status.setTextColor(Color
							.parseColor("#FFA500"));
					childHolder.stopchild_time
							.setText(cdata.get(0).toString());
				} else if (cdata.get(5).toString().equals("2")) {
					childHolder.stopchild_status.setText("待退费");
					childHolder.stopchild_status.setTextColor(Color
							.parseColor("#FFA500"));
					childHolder.stopchild_time
							.setText(cdata.get(0).toString());
				} else {
					childHolder.stopchild_status.setText("进行中");
					childHolder.stopchild_status.setTextColor(Color
							.parseColor("#FFA500"));
					childHolder.stopchild_time
							.setText(cdata.get(0).toString());
				}
				// The day is the part of index 0 between its last "-" and its last space, so
				// "x-y-15 10:30" gives "15". If there is no space, lastIndexOf returns -1 and
				// substring throws.
				childHolder.stopchild_day
						.setText(cdata
								.get(0)
								.toString()
								.substring(
										cdata.get(0).toString()
												.lastIndexOf("-") + 1,
										cdata.get(0).toString()
												.lastIndexOf(" ")) + "日");
				childHolder.stopchild_place.setTextSize(13);
				// The place line is index 4, a dash, index 3, and then index 6 in parentheses.
				childHolder.stopchild_place.setText(cdata.get(4)
						.toString()
						+ "-" + cdata.get(3).toString()
						+ "(" + cdata.get(6).toString() + ")");
			}
		}
		// The tag is set after every bind, so a newly made holder is kept for later reuse of this
		// view.
		tempView.setTag(childHolder);
		return tempView;
	}

	public class GroupViewHolder {
		private TextView nameTextView;
		private TextView expendTextView;
	}

	public class ChildViewHolder {
		private TextView stopchild_place;
		private TextView stopchild_time, child_place;
		private TextView stopchild_status;// 状态
		private TextView stopchild_day;// 日期中的日
		private TextView benth_text;// 地址列表显示名字
		private TextView benth_counts;// 地址列表显示数量
		public TextView benth_counts_tips;// 地址列表显示tips
		public TextView benth_text_state;// 地址的状态
		private ImageView child_line;
	}

	private Map<String, Integer> colorMap;

}
