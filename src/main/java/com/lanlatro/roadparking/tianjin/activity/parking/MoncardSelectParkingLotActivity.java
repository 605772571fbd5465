/*
 * Lets the user pick a parking lot for a monthly card in one of two modes. While the search box is
 * blank, requestParkingLots pages through lots, and classifyLots splits each response into lots
 * the user parked at and nearby lots, shown under two headers. Typing switches to
 * requestSearchLots, whose pages go into a second list. Both requests need a location in
 * ActivityStack, which loadParkedLots obtains first through LocationHelper when it is absent. The
 * flags searching, parkedChecked and suppressCheckChange decide what a checkbox change reloads,
 * and every request sends the checkbox state as "1" or "0".
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ecar.recycler.ListViewManager;
import com.ecar.recycler.RefreshRecyclerView;
import com.ecar.recycler.adapter.Action;
import com.ecar.recycler.adapter.MultiTypeAdapter;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.adapter.MoncardSearchLotAdapter;
import com.lanlatro.roadparking.tianjin.activity.adapter.MoncardSearchLotAdapterHolder;
import com.lanlatro.roadparking.tianjin.activity.adapter.MoncardSearchLotTextHolder;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.helper.LocationHelper;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.MoncarHeader;
import com.lanlatro.roadparking.tianjin.http.model.MoncardEntity;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 包月 办理 选择停车场
 */
public class MoncardSelectParkingLotActivity extends BaseActivity {

    /**
     * Empty placeholder. updateEmptyState and the request callbacks switch its visibility, and it
     * is also handed to the search list's setup.
     */
    @Bind(R.id.rlay_default_view)
    View EmptyView;
    /**
     * Recycler for search results, driven through searchListManager.
     */
    RefreshRecyclerView searchList;
    /**
     * Recycler for the parked and nearby sections, fed directly through parkedAdapter.
     */
    RefreshRecyclerView parkedList;
    ListViewManager     searchListManager;
    MoncardSearchLotAdapter searchAdapter;
    MultiTypeAdapter        parkedAdapter;

    @Bind(R.id.et_parking_search)
    EditText et_parking_search;
    @Bind(R.id.rb_select_check)
    CheckBox rb_select_check;

    @Bind(R.id.llay_parked_lots)
    LinearLayout llay_parked_lots;
    @Bind(R.id.llay_search_lots)
    LinearLayout llay_search_lots;

    /**
     * The user's own checkbox choice. It survives a search unchecking the box and is put back when
     * the search text is emptied.
     */
    boolean parkedChecked;
    /**
     * When true, the next checkbox callback only resets this flag instead of reloading.
     */
    boolean suppressCheckChange;
    /**
     * True while the search box holds non-blank text. It picks which list is visible and whether a
     * checkbox change reloads the search or the parked list.
     */
    boolean searching;

    /**
     * parkedLots and nearLots are rebuilt by classifyLots from each parked-list response, so they
     * hold only the latest page.
     */
    List parkedLots = new ArrayList(); //我停过的
    List nearLots = new ArrayList(); //附近含有包月的
    List searchResults = new ArrayList(); //搜索结果

    /**
     * Both page counters are 1-based, and a value of 1 marks a first-page response in the
     * callbacks.
     */
    int      searchPage     = 1;
    int      parkedPage     = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before setupListeners looks up the header views by id.
        setContentView(R.layout.activity_moncar_searchparkinglot);
        setupListeners();
        initRecyclerViews();
    }

    private void setupListeners(){
        TextView  title   = (TextView) findViewById(R.id.head_title);
        Button    backBtn = (Button) findViewById(R.id.back_btn);
        title.setText("选择停车场");
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The search container starts hidden so the parked list shows first. loadParkedLots(false)
        // then loads that list, fetching a location first if none is stored.
        llay_search_lots.setVisibility(View.GONE);
        loadParkedLots(false);
        rb_select_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//Checked发生改变时的监听器
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {//isChecked 表示是否被选中
                // A suppressed callback consumes the flag and stops there, so parkedChecked keeps
                // the value it had before the box was unchecked.
                if (suppressCheckChange) {
                    suppressCheckChange = false;
                } else {
                    parkedChecked = isChecked;
                    // Passing searching means a change made while searching repeats the search
                    // from page 1, otherwise the parked list reloads. Either request reads the new
                    // checkbox state.
                    loadParkedLots(searching);//加载数据
                }
            }
        });

        et_parking_search.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Blank text, after trimming, leaves search mode. Any other text starts or
                // restarts the search from page 1 on each change.
                if (!TextUtils.isEmpty(et_parking_search.getText().toString().trim())) {
                    if (!searching) {
                        searching = true;//是否搜索
                        if (parkedChecked) {
                            // reloadSearch(true) unchecks the box without a reload from the
                            // listener, so parkedChecked keeps the user's choice. The search
                            // starts there.
                            reloadSearch(true);
                        } else{
                            reloadSearch(false);//重新搜索
                        }
                    } else {
                        reloadSearch(false);//从头开始搜索
                    }
                } else {
                    searching = false;
                    updateEmptyState();
                    // Clearing the flag lets the next callback run normally. If setChecked changes
                    // the box back to parkedChecked, the listener reloads the parked list, and if
                    // the box already matches, no callback and no reload happen.
                    suppressCheckChange = false;
                    rb_select_check.setChecked(parkedChecked);//重新设置
                    EmptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Starts the search over: the page counter goes back to 1, stored results are emptied, then
     * one request goes out for the trimmed text. The flag is set before setChecked because the
     * listener runs inside that call.
     */
    private void reloadSearch(boolean clearChecked)
    {
        searchPage = 1;
        searchResults.clear();
        if (clearChecked)
        {
            suppressCheckChange = true;
            rb_select_check.setChecked(false);
        }
        else
            suppressCheckChange = false;
        requestSearchLots(ActivityStack.longitude, ActivityStack.latitude, et_parking_search.getText().toString().trim(), searchPage);
    }

    //加载“我停过的”停车场列表
    private void loadParkedLots(final boolean reload)
    {
        // Both coordinates must be non-empty strings in ActivityStack. Otherwise a location fix is
        // requested first, and its callback makes the same choice between a search reload and a
        // parked reload.
        if (!TextUtils.isEmpty(ActivityStack.latitude) && !TextUtils.isEmpty(ActivityStack.longitude))
        {
            if (reload)
                reloadSearch(false);
            else
            {
                EmptyView.setVisibility(View.GONE);//正在加载
                refreshParkedLots();//加载我停过的停车场
            }
        }
        else //先获取位置信息
        {
            LocationHelper locationHelper = LocationHelper.getInstance(new LocationHelper.LocationCallback(){
                @Override
                public void onLocationSuccess()
                {
                    if(reload){
                        reloadSearch(false);
                    }
                    else{
                        EmptyView.setVisibility(View.GONE);//正在加载
                        // After a fresh fix this calls requestParkingLots directly with isRefresh
                        // true and leaves parkedPage as it is.
                        requestParkingLots(ActivityStack.longitude, ActivityStack.latitude, "", true);
                    }
                }

                @Override
                public void onLocationError()
                {
                    // On a location error the parked request goes out with empty coordinates and
                    // empty text and isRefresh false, whatever reload was.
                    searchParkingLots("","",""); //出错，则搜索所有的停车场
                }
            });
            locationHelper.startLocation();
        }
    }

    public void updateEmptyState()
    {
        // Shows the container for the current mode. The empty view appears only when searchPage is
        // 1 and the current mode's list is empty, so a search whose first page returns nothing
        // shows it, while an empty page 3 does not.
        llay_parked_lots.setVisibility(searching ? View.GONE : View.VISIBLE);
        llay_search_lots.setVisibility(searching ? View.VISIBLE : View.GONE);

        //显示空界面
        EmptyView.setVisibility(searchPage == 1 && (searching ? searchResults.isEmpty() : parkedLots.isEmpty()) ? View.VISIBLE : View.GONE);

        // This block overrides the lines above: with blank search text the parked list shows and
        // the empty view is hidden, whatever the lists hold.
        if (TextUtils.isEmpty(et_parking_search.getText().toString().trim()))
        {
            llay_parked_lots.setVisibility(View.VISIBLE);
            llay_search_lots.setVisibility(View.GONE);
            EmptyView.setVisibility(View.GONE);
        }
    }

    //用于显示两种类型的停车场列表
    private void initRecyclerViews()
    {
        // Two item types share parkedAdapter: MoncardSearchLotTextHolder for section headers and
        // MoncardSearchLotAdapterHolder for lots, both added in requestParkingLots.
        parkedAdapter = new MultiTypeAdapter(this);//多适配器
        parkedList = (RefreshRecyclerView) findViewById(R.id.recy_pakedlist);
        parkedList.setLayoutManager(new LinearLayoutManager(this));
        parkedAdapter.addAll(parkedLots);//加载数据
        parkedList.setAdapter(parkedAdapter);
        parkedList.setSwipeRefreshColors(getResources().getColor(R.color.top_color),
                getResources().getColor(R.color.orange),
                getResources().getColor(R.color.glay4));
        parkedList.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                // Pull-to-refresh resets parkedPage to 1, so its response clears the adapter and
                // rebuilds both sections.
                refreshParkedLots();//正在刷新
            }
        });
        parkedList.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                // Load-more raises parkedPage before the request, so the response is treated as a
                // later page and its nearby lots are appended without headers.
                parkedPage++;
                searchParkingLots(ActivityStack.longitude, ActivityStack.latitude, "");//加载更多数据
            }
        });

        searchList = (RefreshRecyclerView) findViewById(R.id.recy_search_lot);//搜索结果
        searchAdapter = new MoncardSearchLotAdapter(this);
        searchListManager = new ListViewManager<>(this, searchList, searchAdapter);//列表管理
        setupListView(searchListManager, searchResults, EmptyView, true);
        // The search list only pages forward, because pull-to-refresh is turned off for it.
        searchListManager.setEnableRefresh(false);
        searchListManager.setMoreData(new Action() {
            @Override
            public void onAction() {
                // Pre-increment sends the next page. When the response arrives, searchPage is
                // already raised, so searchPage == 1 no longer holds for it.
                requestSearchLots(ActivityStack.longitude, ActivityStack.latitude, et_parking_search.getText().toString().trim(), ++searchPage);
            }
        });
    }

    private void refreshParkedLots(){
        // Resetting parkedPage before the request is what makes the callback take the first-page
        // branch.
        parkedPage = 1;
        requestParkingLots(ActivityStack.longitude, ActivityStack.latitude, "", true);
    }

    /**
     * Wraps one MoncarHeader with the given title in a list, because parkedAdapter.addAll takes a
     * list for each holder type.
     */
    private List buildSectionHeader(String title)
    {
        List list = new ArrayList();
        MoncarHeader header = new MoncarHeader();
        header.title = title;
        list.add(header);
        return list;
    }

    //搜索停车场
    public void searchParkingLots(final String longitude, final String latitude, final String content) {
        // Always a non-refresh request at the current parkedPage.
        requestParkingLots(longitude, latitude, content, false);
    }


    public void requestParkingLots(final String longitude, final String latitude, final String content, final boolean isRefresh){
        // Runs before the request so the visible containers match the current mode.
        updateEmptyState();
        String pageNo = String.valueOf(parkedPage);
        // Sends the checkbox state as "1" or "0", the current parkedPage as text and a page size
        // of 20, along with the user id, the text and the coordinates.
        ApiRequest2.getInstance(MoncardSelectParkingLotActivity.this).requestSectionList(
                new BaseResponseHandler(MoncardSelectParkingLotActivity.this) {
                    @Override
                    protected void onSuccess(Message msg) {
                        super.onSuccess(msg);
                        MoncardEntity res = (MoncardEntity) msg.obj;
                        // An empty or null list stops the refresh spinner and marks the end of the
                        // data without touching the rows already shown.
                        if (res.data.moncardList != null && !res.data.moncardList.isEmpty()) {
                            ToastUtil.show(res.data.moncardList.toString());
                            updateEmptyState();
                            EmptyView.setVisibility(View.GONE);
                            // classifyLots replaces parkedLots and nearLots with this page's
                            // entries before the adapter is filled from them.
                            classifyLots(res.data.moncardList);
                            // On the first page (parkedPage 1) the adapter is cleared and refilled
                            // with a header and parked lots, then a header and nearby lots. Later
                            // pages append only nearby lots, because parked entries are added on
                            // page 1 alone.
                            boolean isFirstPage = parkedPage == 1 ? true : false;
                            if (isFirstPage) {
                                parkedAdapter.clear();//清空适配器中所有数据。
                                parkedList.dismissSwipeRefresh();//停止刷新
                            }

                            if (isFirstPage && !CommonUtils.isCollectionEmpty(parkedLots)) {
                                parkedAdapter.addAll(MoncardSearchLotTextHolder.class, buildSectionHeader("我停过的停车场"));
                                parkedAdapter.addAll(MoncardSearchLotAdapterHolder.class, parkedLots);
                            }

                            if (!CommonUtils.isCollectionEmpty(nearLots)) {
                                if (isFirstPage) {
                                    parkedAdapter.addAll(MoncardSearchLotTextHolder.class, buildSectionHeader("附近的停车场"));
                                }
                                parkedAdapter.addAll(MoncardSearchLotAdapterHolder.class, nearLots);

                                // 非首页且不满一页时，没有更多数据
                                if (!isFirstPage && nearLots.size() != 20) {
                                    parkedAdapter.showNoMore(true);
                                }
                            }

                            // A page with neither kind, for example one where every isNear is
                            // something other than "0" or "1", also ends paging.
                            if (CommonUtils.isCollectionEmpty(nearLots)
                                    && CommonUtils.isCollectionEmpty(parkedLots))
                                parkedAdapter.showNoMore(true);
                        } else {
                            parkedList.dismissSwipeRefresh();
                            parkedAdapter.showNoMore(true);
                            updateEmptyState();
                        }

                    }

                    @Override
                    protected void onRequestFail(Message msg) {
                        super.onRequestFail(msg);
                        // Failure only stops the spinner and reapplies visibility, and parkedPage
                        // keeps its value.
                        parkedList.dismissSwipeRefresh();
                        updateEmptyState();
                    }

                    @Override
                    protected void onNetFail(Message msg) {
                        super.onNetFail(msg);
                        parkedList.dismissSwipeRefresh();
                        updateEmptyState();
                    }
                },
                1, ActivityStack.dataManager.getUserId(),content,longitude,latitude, rb_select_check.isChecked() ? "1" : "0",pageNo,"20",isRefresh);
    }

    //搜索停车场
    public void requestSearchLots(final String longitude, final String latitude, final String content, final int currentPage) {
        // pageNo comes from the currentPage argument, the page size here is 10, and isRefresh is
        // always false.
        String pageNo = String.valueOf(currentPage);
        ApiRequest2.getInstance(MoncardSelectParkingLotActivity.this).requestSectionList(
                new BaseResponseHandler(MoncardSelectParkingLotActivity.this) {
                    @Override
                    protected void onSuccess(Message msg) {
                        super.onSuccess(msg);
                        // A response that arrives after the box was cleared is dropped and the
                        // empty view hidden, so a late search result cannot replace the parked
                        // view.
                        if (!TextUtils.isEmpty(et_parking_search.getText().toString().trim())) {//搜索框不为空
                            EmptyView.setVisibility(View.GONE);
                            MoncardEntity res = (MoncardEntity) msg.obj;
                            if (res.data.moncardList != null && !res.data.moncardList.isEmpty()) {
                                // searchResults is reassigned to the response list, or to a new
                                // empty list, so getData never receives null.
                                searchResults = res.data.moncardList;
                            } else {
                                searchResults = new ArrayList();//空数据避免为空
                            }

                            // searchPage is read when the response arrives. It equals 1 only for a
                            // search started by reloadSearch, because load-more raises it first.
                            searchListManager.getData(searchPage == 1, searchResults);//存入列表管理

                            updateEmptyState();//更新显示
                        }else {
                            EmptyView.setVisibility(View.GONE);//否则不显示
                        }
                    }

                    @Override
                    protected void onRequestFail(Message msg) {
                        super.onRequestFail(msg);
                        // Failure only reapplies visibility, and searchPage keeps any value
                        // load-more raised.
                        updateEmptyState();
                    }

                    @Override
                    protected void onNetFail(Message msg) {
                        super.onNetFail(msg);
                        updateEmptyState();
                    }
                },
                1, ActivityStack.dataManager.getUserId(),content,longitude,latitude, rb_select_check.isChecked() ? "1" : "0",pageNo,"10",false);
    }


    /**
     * Empties both lists, then sorts each entry by isNear: "0" goes to parkedLots, "1" goes to
     * nearLots, and an empty or other value is skipped. For example, isNear values 0, 1, 1 and 2
     * give one parked lot and two nearby lots.
     */
    private void classifyLots(List<MoncardEntity> lots) {
        parkedLots.clear();
        nearLots.clear();
        for (MoncardEntity lot : lots) {
            if (!TextUtils.isEmpty(lot.isNear)){
                switch (lot.isNear){
                    case "0":
                        parkedLots.add(lot);
                        break;
                    case "1":
                        nearLots.add(lot);
                        break;
                }
            }
        }
    }

}
