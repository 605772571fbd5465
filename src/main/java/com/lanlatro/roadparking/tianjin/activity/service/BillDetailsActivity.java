/*
 * Shows the signed-in user's bill history as an expandable list grouped by month, with a pop-up
 * filter by bill type and a tap-through to one entry's detail page. onCreate binds the views and
 * sends the list request. messageHandler stores the whole reply in billDetilsInfos and passes it
 * to showBillDetails, which builds one group row of totals per month plus that month's child rows.
 * The filter listener derives a subset from billDetilsInfos, clears childs and redraws through
 * showBillDetails, so the unfiltered list stays available for later filters. Child taps read the
 * type and child id out of childs and hand them to BillDetialOneActivity.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.user.NotifyPrefs;
import com.lanlatro.roadparking.tianjin.activity.adapter.ExpandListAdapter;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.model.BillDetilsInfo;
import com.lanlatro.roadparking.tianjin.http.model.ResBillDetils;
import com.lanlatro.roadparking.tianjin.view.ListPopupMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BillDetailsActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener
{

    private ExpandableListView expListView;//账单view
    private TextView titleText;//标题
    private ExpandListAdapter adapter;
    /**
     * Child rows per group, indexed as childs[group][child][field]; showBillDetails only appends
     * to it and the adapter reads it, so it must be emptied before each rebuild, as the filter
     * listener does, or new groups land after the old ones.
     */
    List<List<List<Object>>> childs = new ArrayList<List<List<Object>>>();
    /**
     * Full unfiltered reply, kept so every filter choice starts from the same source; null until
     * the first successful response.
     */
    private List<BillDetilsInfo> billDetilsInfos;//下载后集合
    private ImageView arrowImage;//箭头
    /**
     * Position of the last chosen filter entry, handed to the popup each time it is shown again.
     */
    private int selectIndex = 0;
    /**
     * Label restored as the title when the popup closes; "全部" is mapped back to the default
     * heading in dismissListener.
     */
    private String selectType = "";
    private RelativeLayout emptyRelative;
    private ListPopupMenu mListPopMenu;
    private int screenWidth1;
    private int screenHeight1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detials);
        ActivityStack.addActivity(this);
        // The screen size comes from inherited fields and is copied before initViews, because the
        // popup is built there with these values.
        screenWidth1 = screenWidth;
        screenHeight1 = screenHeight;
        initViews();
    }

    private void initViews()
    {
        titleText = findViewById(R.id.head_title);
        selectType = "账单明细";
        titleText.setText(selectType);
        emptyRelative = findViewById(R.id.billDetail_linear);
        LinearLayout layout = findViewById(R.id.head_linear);
        arrowImage = findViewById(R.id.bill_arrow);

        //返回按钮
        Button button = findViewById(R.id.bill_back_btn);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(this);
        layout.setOnClickListener(this);

        //账单明细列表对象
        expListView = findViewById(R.id.explistview);
        expListView.setGroupIndicator(null);
        expListView.setOnChildClickListener(childClickListener);
        // The footer is added here, before showBillDetails ever sets an adapter on the list.
        View footView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_more_msg, null);
        expListView.addFooterView(footView);

        //筛选控件
        mListPopMenu = new ListPopupMenu(this, screenWidth1, screenHeight1);
        // The three arrays are parallel: entry i of filterCues, filterIcons and filterIconsPressed
        // describes one menu row, and i is the position switched on in filterItemClickListener.
        mListPopMenu.addItems(filterCues, filterIcons, filterIconsPressed);

        //接口调用
        requestDataSourceData(ActivityStack.dataManager.getUserId());
    }

    /**
     * 说明---账单明细列表数据接口
     *
     * @param userId
     */
    private void requestDataSourceData(String userId)
    {
        // The user id is appended unencoded as the last query parameter; the reply reaches
        // messageHandler, which reads msg.obj as a ResBillDetils.
        String url = "https://server.example:6699/Index.aspx?versontype=1&t=transaction&method=getbilldetailslist&parkuserid=" + userId;
        ApiRequest2.getInstance(this)
                .sendRequest(url, new HttpResponseHandler(this, messageHandler, 0, new ResBillDetils()));
    }

    /**
     * 接口返回数据
     */
    private BaseResponseHandler messageHandler = new BaseResponseHandler(this)
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Only what == BaseResponseHandler.RESPONSE_SUCCESS is read as a ResBillDetils; any other value leaves the list
            // unchanged.
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS)
            {
                ResBillDetils res = (ResBillDetils) msg.obj;
                // Each successful reply replaces the stored source list; a null items list ends up
                // showing the empty view.
                billDetilsInfos = res.data.items;
                showBillDetails(billDetilsInfos);
            }
        }
    };

    /**
     * 条目可点击
     */
    public ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener()
    {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
        {
            Intent intent = new Intent(BillDetailsActivity.this, BillDetialOneActivity.class);

            // Index 2 is BillDetailsType and index 5 is ChildID, following the order rows are
            // filled in showBillDetails; the extras "type" and "childid" are the keys
            // BillDetialOneActivity reads.
            String cusName1 = childs.get(groupPosition).get(childPosition).get(2).toString();

            String cusName2 = childs.get(groupPosition).get(childPosition).get(5).toString();

            intent.putExtra("type", cusName1);
            intent.putExtra("childid", cusName2);
            startActivity(intent);
            // Returning false reports the child click as not handled by this listener.
            return false;
        }
    };

    /**
     * @Description 向展示数据添加数据方法
     */
    public void showBillDetails(List<BillDetilsInfo> billDetilsInfo)
    {
        try
        {
            List<List<String>> parentList = new ArrayList<>();

            List<String> headList = new ArrayList<>();
            List<List<Object>> billRows = new ArrayList<>();

            // Null or empty input swaps in the empty layout and leaves childs and the adapter as
            // they were.
            if (billDetilsInfo == null || billDetilsInfo.size() == 0)
            {
                emptyRelative.setVisibility(View.VISIBLE);
                expListView.setVisibility(View.GONE);
            } else
            {
                emptyRelative.setVisibility(View.GONE);
                expListView.setVisibility(View.VISIBLE);

                //先判断时间是否有相同的，有相同的获取出来放入集合中，在去添加二级列表数据
                String time = "@";
                // time holds "@" plus the last month key seen; a row adds a header only when its
                // key is not found inside that string, so consecutive rows of one month share a
                // header. A month that reappears later adds another header, which removeDuplicates
                // then drops, keeping first occurrences, so groups follow the order months first
                // appear in the reply.
                for (int x = 0; x < billDetilsInfo.size(); x++)
                {
                    List<Object> billRow = new ArrayList<>();
                    // The month key is AddTime cut before its last "/", e.g. "a/b/c 10:00" gives
                    // "a/b"; an AddTime with no "/" makes substring throw, landing in the catch
                    // below.
                    if (time.indexOf(billDetilsInfo.get(x).AddTime.substring(0, billDetilsInfo.get(x).AddTime.lastIndexOf("/")).trim()) == -1)
                    {
                        time = "@" + billDetilsInfo.get(x).AddTime.substring(0, billDetilsInfo.get(x).AddTime.lastIndexOf("/")).trim();
                        headList.add(billDetilsInfo.get(x).AddTime.substring(0, billDetilsInfo.get(x).AddTime.lastIndexOf("/")).trim());
                    }
                    // Row field order (0 AddTime, 1 SectionName, 2 BillDetailsType, 3
                    // DetailsPrice, 4 PriceType, 5 ChildID, 6 BerthCode) is relied on by the month
                    // match, the totals loop and childClickListener.
                    billRow.add(billDetilsInfo.get(x).AddTime);
                    billRow.add(billDetilsInfo.get(x).SectionName);
                    billRow.add(billDetilsInfo.get(x).BillDetailsType);
                    billRow.add(billDetilsInfo.get(x).DetailsPrice);
                    billRow.add(billDetilsInfo.get(x).PriceType);
                    billRow.add(billDetilsInfo.get(x).ChildID);
                    billRow.add(billDetilsInfo.get(x).BerthCode);
                    billRows.add(billRow);
                }


                //去掉重复
                removeDuplicates(headList);
                //添加二级数据
                for (int z = 0; z < headList.size(); z++)
                {
                    List<List<Object>> monthRows = new ArrayList<>();
                    //共计转入/共计转出
                    List<String> monthSummary = new ArrayList<>();
                    // Totals restart at zero for each month.
                    double totalIn = 0;
                    double totalOut = 0;
                    for (int z1 = 0; z1 < billRows.size(); z1++)
                    {
                        // Each header scans all rows and collects the ones whose month key equals
                        // it, so a month's children keep reply order.
                        if (headList.get(z).equals(billRows.get(z1).get(0).toString().substring(0, billRows.get(z1).get(0).toString().lastIndexOf("/"))))
                        {
                            monthRows.add(billRows.get(z1));
                        }
                    }
                    // PriceType "1" counts as incoming and anything else as outgoing; e.g. prices
                    // 10 with type 1, and 3 and 2 with other types, give totalIn 10 and totalOut
                    // 5. A non-numeric DetailsPrice throws into the catch.
                    for (int z2 = 0; z2 < monthRows.size(); z2++)
                    {
                        //1表示为转进
                        if (monthRows.get(z2).get(4).toString().equals("1"))
                        {
                            totalIn += Double.parseDouble(monthRows.get(z2).get(3).toString());
                        } else
                        {
                            totalOut += Double.parseDouble(monthRows.get(z2).get(3).toString());
                        }
                    }
                    //添加一级数据
                    monthSummary.add(headList.get(z));
                    // Group row fields are month key, formatted incoming total and formatted
                    // outgoing total; parentList and childs are appended in the same loop, so one
                    // group index addresses both.
                    monthSummary.add(FormatUtils.formatPrice(totalIn + ""));
                    monthSummary.add(FormatUtils.formatPrice(totalOut + ""));
                    parentList.add(monthSummary);
                    childs.add(monthRows);
                }

                // A new adapter replaces the old one on every call, built from the freshly made
                // parentList and the shared childs.
                adapter = new ExpandListAdapter(this, parentList, childs, null, this);//显示账单
                expListView.setAdapter(adapter);
                // Every group is expanded so each month's rows show without a tap.
                for (int i = 0; i < headList.size(); i++)
                {
                    expListView.expandGroup(i);
                }
            }
        } catch (Exception ex)
        {
            // Any exception while building, such as a bad date or price, is reduced to a toast;
            // views keep whatever state they had reached.
            ex.getMessage();
            NotifyPrefs.showToast(this, "数据解析出错");
        }

    }

    /**
     * 筛选图标
     */
    public final String[] filterCues = {"全部", "充值", "缴费", "退费"};
    public final int[] filterIcons = {
            R.drawable.park_allcontext,
            R.drawable.service_recharge2,
            R.drawable.service_payment_icon,
            R.drawable.refund2};

    public final int[] filterIconsPressed = {
            R.drawable.popuselecte,
            R.drawable.popuselecte,
            R.drawable.popuselecte,
            R.drawable.popuselecte};
    /**
     * Builds the subset for the chosen position from billDetilsInfos and redraws; the type codes
     * per position are 1 for recharge, 3, 4, 9 and 10 for payment, and 2, 11 and 13 for refund.
     */
    AdapterView.OnItemClickListener filterItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            System.out.println("下拉菜单点击" + position);


            List<BillDetilsInfo> billDetilsInfo = new ArrayList<BillDetilsInfo>();
            //点击事件
            switch (position)
            {
                case 0://全部

                    // "All" passes the stored list itself, so a null source reaches
                    // showBillDetails as null and shows the empty view.
                    billDetilsInfo = billDetilsInfos;
                    break;
                case 1://充值
                {
                    if (billDetilsInfos != null)
                    {
                        if (billDetilsInfos.size() == 0)
                        {
                            // This break leaves the whole switch with the subset still empty,
                            // which shows the empty view.
                            break;
                        } else
                        {
                            for (int x = 0; x < billDetilsInfos.size(); x++)
                            {
                                if (billDetilsInfos.get(x).BillDetailsType.equals("1"))
                                {
                                    billDetilsInfo.add(billDetilsInfos.get(x));
                                }
                            }
                        }
                    }
                }
                break;
                case 2://缴费
                {
                    if (billDetilsInfos != null)
                    {
                        if (billDetilsInfos.size() == 0)
                        {
                            break;
                        } else
                        {
                            for (int x = 0; x < billDetilsInfos.size(); x++)
                            {
                                if (billDetilsInfos.get(x).BillDetailsType.equals("3") ||
                                        billDetilsInfos.get(x).BillDetailsType.equals("4") ||
                                        billDetilsInfos.get(x).BillDetailsType.equals("10") ||
                                        billDetilsInfos.get(x).BillDetailsType.equals("9"))
                                {
                                    billDetilsInfo.add(billDetilsInfos.get(x));
                                }
                            }
                        }
                    }
                }
                break;
                case 3://退费
                {
                    if (billDetilsInfos != null)
                    {
                        if (billDetilsInfos.size() == 0)
                        {
                            break;
                        } else
                        {
                            for (int x = 0; x < billDetilsInfos.size(); x++)
                            {
                                if (billDetilsInfos.get(x).BillDetailsType.equals("2") ||
                                        billDetilsInfos.get(x).BillDetailsType.equals("11") ||
                                        billDetilsInfos.get(x).BillDetailsType.equals("13"))
                                {
                                    billDetilsInfo.add(billDetilsInfos.get(x));
                                }
                            }
                        }
                    }
                }
                break;
            }
            // childs is emptied first because showBillDetails only appends; the position and its
            // label are then saved for the next popup and for the title set by dismissListener.
            childs.clear();
            showBillDetails(billDetilsInfo);
            selectIndex = position;
            selectType = filterCues[position];
            //关闭弹出层
            mListPopMenu.dismiss();
        }
    };


    /**
     * 去除list内相同的元素（String类型）
     *
     * @param list list集合
     */
    public static void removeDuplicates(List<String> list)
    {
        // 1、创建set容器，将list集合中的元素添加至set容器，可以去重
        Set set = new HashSet();
        // Rewrites list in place with first occurrences only, using the set for membership and a
        // side list for order, e.g. [A, B, A, C] becomes [A, B, C].
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext(); )
        {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        // 2、将list集合中所有元素删除
        list.clear();
        // 3、将去重后的元素按原顺序添加进list集合
        list.addAll(newList);
    }


    /**
     * 长按事件，不消费
     *
     * @param v
     */
    @Override
    public boolean onLongClick(View v)
    {
        // Returns false so long presses are not consumed.
        return false;
    }


    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.bill_back_btn://返回
                this.finish();
                break;
            case R.id.head_linear:
                // The arrow points up while the popup is open; both listeners are set before
                // showing, so a filter pick redraws and closing flips the arrow back and restores
                // the title.
                arrowImage.setImageResource(R.drawable.service_billarrow_up);
                mListPopMenu.setOnItemClickListener(filterItemClickListener);
                mListPopMenu.setOnDismissListener(dismissListener);
                mListPopMenu.showAsDropDown(findViewById(R.id.getviewid), selectIndex);
                break;
            case R.id.bill_realchild://打开账单详情
                // This path starts BillDetialOneActivity without the type or childid extras.
                startActivity(new Intent(this, BillDetialOneActivity.class));
                break;
            default:
                break;
        }
    }

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener()
    {
        @Override
        public void onDismiss()
        {
            // Shows the default heading when the last pick was "全部", otherwise the chosen filter
            // label.
            if (selectType.equals("全部"))
            {
                titleText.setText("账单明细");
            } else
            {
                titleText.setText(selectType);
            }

            arrowImage.setImageResource(R.drawable.service_billarrow_down);
        }
    };
}
