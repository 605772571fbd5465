/*
 * Feeds an ExpandableListView from parallel nested lists: groupDatas holds one list of strings per
 * group and childDatas one list of values per child, read by fixed index. recordFlag picks one of
 * three row styles: TRANSFER_RECORD shows withdrawal rows with a colour per status, ADDRESS_LIST
 * shows name and count rows from their own layout, and any other value (0 from the five-argument
 * constructor) shows parking records with a count per group. getGroupView and getChildView reuse
 * inflated rows through a holder kept in the view tag. The fields tempView, groupHolder,
 * childHolder, gdata and cdata are overwritten on every call and carry nothing between calls.
 */
package com.lanlatro.roadparking.tianjin.activity.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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

public class ExpandTransferAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater = null;
	public List<List<String>> groupDatas;// 组数据，二维数据
	public List<List<List<Object>>> childDatas;// 多个子节点列表
	private View.OnClickListener onclickListener;
	private GroupViewHolder groupHolder;
	private ChildViewHolder childHolder;
	private View.OnLongClickListener onLongClick;
	private View tempView;
	List<Object> cdata;
	List<String> gdata;
	public static final int TRANSFER_RECORD = 1;// 转账记录
	public static final int ADDRESS_LIST = 2;// 地址列表
	private int recordFlag;// 用于标志显示转账记录还是地址列表
	private boolean hasPark;
	/**
	 * Maps a withdrawal status text to the colour drawn for it in TRANSFER_RECORD rows; it is
	 * filled only by initMap, which only the six-argument constructor calls, so it stays null
	 * after the other two constructors.
	 */
	private Map<String, Integer> colorMap;

	/**
	 * Leaves recordFlag at 0, so groups and children are drawn as parking records.
	 */
	public ExpandTransferAdapter(Context context, List<List<String>> groupData,
                                 List<List<List<Object>>> childDatas, View.OnClickListener listen,
                                 View.OnLongClickListener onlistener) {
		mInflater = LayoutInflater.from(context);
		this.groupDatas = groupData;
		this.childDatas = childDatas;
		this.onclickListener = listen;
		this.onLongClick = onlistener;
	}

	public ExpandTransferAdapter(Context context, List<List<String>> groupData,
                                 List<List<List<Object>>> childDatas, View.OnClickListener listen,
                                 View.OnLongClickListener onlistener, int recordFlag) {
		mInflater = LayoutInflater.from(context);
		this.groupDatas = groupData;
		this.childDatas = childDatas;
		this.onclickListener = listen;
		this.onLongClick = onlistener;
		this.recordFlag = recordFlag;
		initMap();
	}

	/**
	 * Does not call initMap, so colorMap stays null when this constructor is used.
	 */
	public ExpandTransferAdapter(Context context, List<List<String>> groupData,
                                 List<List<List<Object>>> childDatas, View.OnClickListener listen,
                                 View.OnLongClickListener onlistener, int recordFlag,
                                 boolean hasPark) {
		mInflater = LayoutInflater.from(context);
		this.groupDatas = groupData;
		this.childDatas = childDatas;
		this.onclickListener = listen;
		this.onLongClick = onlistener;
		this.recordFlag = recordFlag;
		this.hasPark = hasPark;
	}

	/**
	 * 初始化颜色刷
	 */
	private void initMap() {
		// Keys must match the exact status text found at child index 9, because getChildView looks
		// the colour up by that string; pending states map to orange, success to green, failure to
		// red.
		colorMap = new HashMap<String, Integer>();
		colorMap.put("审核中", Color.parseColor("#EC6F2E"));
		colorMap.put("银行处理中", Color.parseColor("#EC6F2E"));
		colorMap.put("提现成功", Color.parseColor("#23BA91"));
		colorMap.put("提现失败", Color.parseColor("#EA3323"));
	}

	public void addGroup(List<String> group) {
	}

	public void delGroup(int listPosition) {
	}

	public void delChild(int groupPosition, int childPosition) {
		if (childDatas != null && childDatas.get(groupPosition).size() > childPosition) {
		}
	}

	/** @功能：组的数量 **/
	@Override
	public int getGroupCount() {
		return groupDatas != null ? groupDatas.size() : 0;
	}

	/**
	 * @功能：每组中的数量
	 */
	@Override
	public int getChildrenCount(int groupPosition) {

		// Returns 0 instead of throwing when childDatas is null, holds fewer than groupPosition +
		// 1 entries, or has a null entry for this group.
		return (childDatas != null && childDatas.size() > groupPosition && childDatas
				.get(groupPosition) != null) ? childDatas.get(groupPosition).size() : 0;
	}

	/**
	 * @功能：返回组数据
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return groupDatas != null ? groupDatas.get(groupPosition) : null;
	}

	/**
	 * @功能：返回实体数据（始终为null）
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	/**
	 * @功能：根据分组位置得到当前组的ID
	 */
	@Override
	public long getGroupId(int groupPosition) {

		// Ids are plain positions and hasStableIds reports true; child ids repeat across groups,
		// e.g. the first child of every group has id 0.
		return groupPosition;
	}

	/**
	 * @功能：根据分组位置和组中子节点的位置得到当前子节点的ID
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	/**
	 * @功能：组和子项是否持有稳定的ID,默认true
	 */
	@Override
	public boolean hasStableIds() {

		return true;
	}

	/**
	 * @功能：设置子列表是否可用
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	/**
	 * @功能：返回组对应的View
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		try {
			if (convertView != null) {
				tempView = convertView;
			} else {
				tempView = mInflater.inflate(R.layout.item_explist_transfer_group, parent, false);
			}
			// The holder lives in the view tag, so a recycled group view skips the findViewById
			// lookups.
			groupHolder = (GroupViewHolder) tempView.getTag();
			if (groupHolder == null) {
				groupHolder = new GroupViewHolder();
				groupHolder.nameTextView = (TextView) tempView.findViewById(R.id.group_namestop);
				groupHolder.expendTextView = (TextView) tempView.findViewById(R.id.group_expendstop);
				tempView.setTag(groupHolder);
			}
			gdata = groupDatas.get(groupPosition);
			// Both flagged modes read only the first string of the group and hide the count text.
			if (recordFlag == TRANSFER_RECORD) {
				groupHolder.nameTextView.setText(gdata.get(0));
				groupHolder.expendTextView.setVisibility(View.GONE);
			} else if (recordFlag == ADDRESS_LIST) {
				groupHolder.nameTextView.setText(gdata.get(0));
				groupHolder.expendTextView.setVisibility(View.GONE);
			} else {
				// Parking mode needs two strings per group: index 0 with every slash turned into a
				// dash ("a/b" becomes "a-b"), and index 1 shown after the 停车次数 label.
				groupHolder.nameTextView.setText(gdata.get(0).replaceAll("/", "-"));
				groupHolder.expendTextView.setText("停车次数：" + gdata.get(1));
			}
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
		return tempView;
	}

	/**
	 * @功能：返回子项对应的View
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// A recycled view keeps whichever layout it was first inflated with; a fresh one uses the
		// name-and-count layout in ADDRESS_LIST mode and the record layout otherwise.
		if (convertView != null) {
			tempView = convertView;
		} else if (recordFlag == ADDRESS_LIST) {
			tempView = mInflater.inflate(R.layout.item_listitem_benthsearch, parent, false);
		} else if (convertView == null && recordFlag != ADDRESS_LIST) {
			tempView = mInflater.inflate(R.layout.item_explist_transfer_child, parent, false);
		}
		// The tag is only set at the end of this method, so only a view already bound here yields
		// a holder; otherwise a new one is built for the current mode.
		childHolder = (ChildViewHolder) tempView.getTag();
		if (recordFlag == ADDRESS_LIST && childHolder == null) {
			childHolder = new ChildViewHolder();
			childHolder.benth_text = (TextView) tempView.findViewById(R.id.benth_text);
			childHolder.benth_counts = (TextView) tempView.findViewById(R.id.benth_counts);
			// Saves the layout's own count colours so a row that is not highlighted can be reset
			// after a recycled row was turned orange.
			childHolder.benth_counts_color = childHolder.benth_counts.getTextColors();
		} else if (childHolder == null) {
			childHolder = new ChildViewHolder();
			childHolder.stopchild_place = (TextView) tempView.findViewById(R.id.stopchild_place);
			childHolder.stopchild_time = (TextView) tempView.findViewById(R.id.stopchild_time);
			childHolder.stopchild_day = (TextView) tempView.findViewById(R.id.stopchild_day);
			childHolder.stopchild_status = (TextView) tempView.findViewById(R.id.stopchild_status);
			childHolder.child_place = (TextView) tempView.findViewById(R.id.child_place);
		}
		if (this.recordFlag == ADDRESS_LIST) {
			cdata = childDatas.get(groupPosition).get(childPosition);
			childHolder.benth_text.setText(cdata.get(0).toString());
			// A count whose formatted form is exactly one character long is drawn in orange; any
			// other length restores the saved colours.
			if (AddrssAdapter.formatNumbers(cdata.get(1).toString()).length() == 1) {
				childHolder.benth_counts.setTextColor(Color.parseColor("#ef7c46"));
			} else {
				childHolder.benth_counts.setTextColor(childHolder.benth_counts_color);
			}
			// An empty count is shown as 0.
			childHolder.benth_counts
					.setText(TextUtils.isEmpty(cdata.get(1).toString()) ? "0" : cdata.get(1)
							.toString());
		} else {
			cdata = childDatas.get(groupPosition).get(childPosition);
			if (recordFlag == TRANSFER_RECORD) {
				childHolder.child_place.setVisibility(View.VISIBLE);
				childHolder.stopchild_place.setMaxEms(12);
				// Child index 1 equal to "1" means a bank-card withdrawal labelled with the value
				// at index 3; any other value is labelled as Alipay.
				if (cdata.get(1).equals("1")) {
					childHolder.stopchild_place.setText("提现到银行卡-" + cdata.get(3));
				} else {
					childHolder.stopchild_place.setText("提现到支付宝");
				}
				childHolder.stopchild_time.setText(cdata.get(8).toString());// 交易时间
				childHolder.child_place.setText(cdata.get(6).toString() + "元");// 提现金额
				childHolder.child_place.setGravity(Gravity.RIGHT);
				childHolder.stopchild_status.setGravity(Gravity.RIGHT);
				// Colours the whole status text from child index 9 with the colour colorMap holds
				// for that exact string.
				CommonUtil.setColorSpan(childHolder.stopchild_status, cdata.get(9).toString(), 0,
						cdata.get(9).toString().length(), colorMap.get(cdata.get(9).toString()));
			} else {
				// Child index 5 is the status code: "4" shows finished in grey, "3" shows awaiting
				// the payment method named by CommonUtil, "2" shows awaiting refund, and any other
				// value shows in progress; the last three are orange.
				if (cdata.get(5).toString().equals("4")) {
					childHolder.stopchild_status.setText("已完成");
					childHolder.stopchild_status.setTextColor(Color.parseColor("#9ca0a8"));
					childHolder.stopchild_time.setText(cdata.get(0).toString());
				} else if (cdata.get(5).toString().equals("3")) {
					String strPayment = "待" + CommonUtil.getPaymentName();
					childHolder.stopchild_status.setText(strPayment);
					childHolder.stopchild_status.setTextColor(Color.parseColor("#FFA500"));
					childHolder.stopchild_time.setText(cdata.get(0).toString());
				} else if (cdata.get(5).toString().equals("2")) {
					childHolder.stopchild_status.setText("待退费");
					childHolder.stopchild_status.setTextColor(Color.parseColor("#FFA500"));
					childHolder.stopchild_time.setText(cdata.get(0).toString());
				} else {
					childHolder.stopchild_status.setText("进行中");
					childHolder.stopchild_status.setTextColor(Color.parseColor("#FFA500"));
					childHolder.stopchild_time.setText(cdata.get(0).toString());
				}
				// Takes the text between the last dash and the last space of index 0 as the day,
				// so "X-Y-Z W" shows "Z日"; index 0 needs both characters with the dash first, or
				// substring throws.
				childHolder.stopchild_day.setText(cdata
						.get(0)
						.toString()
						.substring(
								cdata.get(0).toString().lastIndexOf("-") + 1,
								cdata.get(0).toString().lastIndexOf(" "))
						+ "日");
				childHolder.stopchild_place.setTextSize(13);
				// Joins index 4, a dash, index 3 and index 6 in brackets, so each parking child
				// needs at least seven values.
				childHolder.stopchild_place.setText(cdata.get(4).toString() + "-"
						+ cdata.get(3).toString() + "(" + cdata.get(6).toString() + ")");
			}
		}
		// Storing the holder here is what lets the next reuse of this view skip the lookups above.
		tempView.setTag(childHolder);

		return tempView;
	}

	// child实体
	public class ChildViewHolder {
		private ImageView child_line;
		private TextView child_place;
		private TextView stopchild_place;
		private TextView stopchild_day;
		private TextView stopchild_time;
		private TextView stopchild_status;
		private TextView benth_text;
		private TextView benth_counts;
		private ColorStateList benth_counts_color;
	}

	public class GroupViewHolder {
		private TextView nameTextView;
		private TextView expendTextView;
	}
}
