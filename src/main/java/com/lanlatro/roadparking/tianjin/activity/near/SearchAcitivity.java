/*
 * Lets the user find a place by keyword. Typing, or the keyboard's search key, runs an AMap POI
 * keyword search limited to Tianjin. An empty box shows up to ten rows loaded from the database
 * holder instead. Text changes and the search action go through onKeywordChanged or submitSearch
 * to search and then searchPoi, whose asynchronous reply arrives in onPoiSearched. That method
 * turns each POI into a SearchResultEntity with a distance from the last known position and posts
 * a message to handler, which swaps the list adapter. The flags isSearching, showingRecent and
 * isNewSearch, plus pageNum and the static lastKeyword, are shared by these callbacks and decide
 * which list is shown and indexed. Tapping a row passes it to db.a and to
 * MainActivity.nearFragment, then closes the screen.
 */
package com.lanlatro.roadparking.tianjin.activity.near;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.user.ParkDbHolder;
import com.lanlatro.roadparking.tianjin.activity.MainActivity;
import com.lanlatro.roadparking.tianjin.activity.ParkNearViewFragmentSearch;
import com.lanlatro.roadparking.tianjin.activity.adapter.SearchResultAdapter;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.base.BaseListView;
import com.lanlatro.roadparking.tianjin.base.CommonListAdapter;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.PreferenceHelper;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.SearchKeysEntity;
import com.lanlatro.roadparking.tianjin.http.model.SearchResultEntity;
import com.lanlatro.roadparking.tianjin.view.Refresh.SwipeToRefreshLayout;
import com.litesuits.orm.db.a_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own listener for pull-to-refresh, load-more, row taps and POI search replies, so
 * each of those callbacks below runs on this instance.
 */
public class SearchAcitivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener, SwipeToRefreshLayout.OnLoadListener {

    /*-------------------------------------field---------------------------------------*/;
    private CommonListAdapter adapter;
    private SwipeToRefreshLayout refreshLayout;
    private BaseListView resultListView;
    private EditText searchInput;
    private ProgressBar loadingBar;
    private LayoutInflater inflater;
    private View footerView;
    private RelativeLayout emptyView;
    /**
     * Rows shown while no keyword is active. loadRecentSearches refills it with at most ten
     * entries, reversed from the order the database call returned them.
     */
    private List<SearchResultEntity> recentEntities;
    /**
     * Rows for the current keyword. A new search with results replaces its contents and a later
     * page appends to it. onItemClick indexes into it when showingRecent is false.
     */
    private List<SearchResultEntity> searchResults;
    private List<SearchKeysEntity> searchKeys;
    /**
     * Scratch list for the page just received. It is filled and cleared within onPoiSearched, so
     * it is empty between replies.
     */
    private List<SearchResultEntity> poiResults;
    private List<String> historyKeys;
    /**
     * Created on the first search and reused afterwards. Its current query is what onPoiSearched
     * compares each reply against.
     */
    private PoiSearch poiSearch;
    private ImageView clearButton;
    private PreferenceHelper prefs;
    /**
     * Static, so the value outlives the instance until onDestroy resets it. retrySearch and
     * loadMore repeat this keyword.
     */
    public static String lastKeyword = "";
    public static String emptyKeywordTip = "请输入关键词";
    /**
     * showingRecent decides which list onItemClick indexes into. It is true after
     * loadRecentSearches and false once the adapter shows searchResults.
     */
    private boolean isSearching,showingHistory = true,showingRecent = true,suppressSearch = false;;
    /**
     * Set per request by search or loadMore and read when the reply arrives. True makes the reply
     * replace searchResults; false makes it append.
     */
    private boolean isNewSearch = true;
    /**
     * pageNum is pre-incremented in searchPoi before each query. pageSize is set in onCreate,
     * while searchPoi asks for 10 items per page.
     */
    private int pageNum, pageSize;
    private PoiSearch query = null;
/*
* 业务handler*/
    private BaseResponseHandler handler = new BaseResponseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 96:
                    hideLoading();
                    // Replies are applied only while isSearching holds. It is cleared when a
                    // deletion empties the box, so a reply arriving after that leaves the recent
                    // list in place.
                    if (isSearching) {
                        if (msg.arg1 == 1048577) {
                            if (poiResults != null) {
                                // New search: showSearchResults builds an adapter over
                                // searchResults, then resetListState binds it to the list.
                                // Swapping the order would rebind the old adapter.
                                showSearchResults();
                                resetListState();
                                if (emptyView !=null&&emptyView.isShown()){
                                    hideEmptyView();
                                }
                                setLoadingState(true);
                            } else {
                                if (historyKeys.isEmpty()) {
                                    resultListView.removeFooter(footerView);
                                    refreshLayout.removeAllViews();
                                    showEmptyView();
                                } else {
                                    if (msg.arg1 == 1048593)
                                        hideEmptyView();
                                }
                            }
                        } else if (msg.arg1 == 1048593) {
                            if (poiResults != null) {
                                // Next page: searchResults already holds the appended rows. The
                                // current adapter is pointed at it and redrawn, and showingRecent
                                // is cleared so taps index searchResults.
                                adapter.setmDatas(searchResults);
                                showingRecent = false;
                                resultListView.refreshAdapter();
                            }
                        }

                    }
                    break;
                case 99:
                    break;
                case 101:
                    break;
            }

        }
    };

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 重置加载状态并重新绑定列表
     */
    private void resetListState() {
        if (refreshLayout != null) {
        //设置是否已经到底
            refreshLayout.setIsGetedFullData(false);
        }
        // Rebinds the adapter field to the list, which makes an adapter replaced since the last
        // bind, such as by showSearchResults, visible.
        setupListView();
        if (refreshLayout != null) {
            setLoadingState(true);
            if (resultListView!=null&&resultListView.getFooterViewsCount()!=0)
            resultListView.removeFooter(footerView);
        }
    }


    /**
     * 初始化布局；初始化数据，绑定事件
     */
    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_park);
        // This start value is overwritten, because search resets pageNum to 0 before its first
        // query.
        pageNum = 1;
        pageSize = 20;
        // initViews must run first. initData calls loadRecentSearches, which uses refreshLayout,
        // resultListView, footerView and emptyView, and these would still be null otherwise.
        initViews();
        initData();
        setupListView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // lastKeyword is static, so it is cleared here to keep a later instance from repeating
        // this screen's keyword on refresh or load-more.
        lastKeyword = "";
    }

    @SuppressLint("ResourceAsColor")
    protected void setupListView() {
        // Binding is skipped while either reference is null. The listeners are registered whenever
        // refreshLayout exists.
        if (resultListView != null && adapter != null) {
            resultListView.setMyAdapter(adapter);
            resultListView.refreshAdapter();
        }
        if (refreshLayout != null) {
        //设置下拉上拉刷新回调监听
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setOnLoadListener(this);
        }
    }

    //设置emptyview
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 下拉刷新的回调方法,延缓一秒进行重试搜索
     */
    @Override
    public void onRefresh() {
        setLoadingState(false);
        // The Handler is created on the main thread, so the delayed run also happens there, one
        // second later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                // Repeats lastKeyword as a new search: pageNum goes to 0 and then 1, and the reply
                // replaces searchResults.
                retrySearch();

            }

        }, 1000);
    }

    /**
     * 加载更多的回调方法
     */
    @Override
    public void onLoad() {
        setLoadingState(false);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setLoading(false);
                // Requests the page after the last one for lastKeyword, and the reply is appended.
                loadMoreData();
            }

        }, 1000);

    }


    /**
     * 初始化布局
     */
    @SuppressLint("ResourceAsColor")
    public void initViews() {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        refreshLayout = (SwipeToRefreshLayout) findViewById(R.id.llay_public_swipe);
        resultListView = (BaseListView) findViewById(R.id.lv_search);
        emptyView = (RelativeLayout) findView(R.id.search_none_data_iv);
        clearButton = findView(R.id.btn_clear_search_text);
        loadingBar = findView(R.id.pb_search_loadding);
        searchInput = findView(R.id.et_search);
        findView(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (resultListView != null) {
            resultListView.setOnItemClickListener(this);
            // The footer is attached before any data so loadRecentSearches can later remove it or
            // re-add it depending on whether recent rows exist.
            footerView = inflater.inflate(R.layout.include_list_footview_searchkey, null);
            resultListView.addFooter(footerView);
            setLoadingState(false);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls db.a on the entity class and reloads the recents. It then detaches the
                    // list from refreshLayout and shows the empty view, whatever the reload
                    // produced.
                    a_2 db =ParkDbHolder.getInstance(getApplicationContext()).getDb();
                    db.a(SearchResultEntity.class);
                    loadRecentSearches();
                    resetListState();
                    resultListView.removeFooter(footerView);
                    refreshLayout.removeAllViews();
                    showEmptyView();
                }

            });
           //搜索框输入监听
            searchInput.addTextChangedListener(new TextWatcher() {
                // Set in beforeTextChanged from the number of characters about to be inserted.
                // afterTextChanged uses it to tell typing or pasting apart from pure deletion.
                boolean hasInput;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                    ToastUtil.showDebug("start="+start+"count="+count+"after="+after);
                    // Example: typing one letter gives after=1, so hasInput is true; deleting one
                    // letter gives after=0, so it is false.
                    if (after > 0) {
                        hasInput = true;
                    } else {
                        hasInput = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int length = searchInput.getText().length();
                    // Insertion into a non-empty box searches the trimmed text at once, so each
                    // typed character starts a new page-1 search.
                    if (hasInput) {
                        isSearching = true;
                        if (length > 0) {
                            clearButton.setVisibility(View.VISIBLE);
                            onKeywordChanged(searchInput.getText().toString().trim());
                        } else {
                            clearButton.setVisibility(View.GONE);
                            loadRecentSearches();
                            setLoadingState(false);
                        }
                    } else {
                        // Deletion acts only when it empties the box, returning to the recent
                        // list. Deleting part of the keyword does not search again.
                        if (length == 0) {
                            isSearching = false;
                            clearButton.setVisibility(View.GONE);
                            lastKeyword = "";
                            loadRecentSearches();
                            setLoadingState(false);
                        }
                    }
                }

            });

            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Emptying the text triggers afterTextChanged as a deletion, which restores
                    // the recent list.
                    searchInput.setText("");
                }
            });
            //软键盘搜索键监听
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the IME search action submits. Returning false leaves the event
                    // unconsumed.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String keyword = searchInput.getText().toString().trim();
                        if (!TextUtils.isEmpty(keyword)) {
                            submitSearch(keyword, true);
                        } else {
                            ToastUtil.showToast("请输入关键词...");
                        }
                    }
                    return false;
                }
            });

        }

    }

    /*
     * 查找控件并转换为所需类型
     */
    @Override
    protected <T extends View> T findView(int id) {
        // Unchecked cast: a caller that expects the wrong view type gets a ClassCastException at
        // its assignment.
        return (T) super.findViewById(id);
    }
    /**
     * The body is empty, so every setLoadingState call in this class has no effect unless a
     * subclass overrides it.
     */
    protected void setLoadingState(boolean isNextPageEnable) {
    }

    /**
     * 开始搜索POI数据服务
     */
    public void search(String key, boolean isNew) {
        // With isNew true, pageNum is reset to 0 so the pre-increment in searchPoi requests page
        // 1. With isNew false, the page after the last request is fetched.
        showLoading();
        isNewSearch = isNew;
        if (isNewSearch) {
            pageNum = 0;
        }
        ToastUtil.showDebug("搜索关键词 = " +key);
        searchPoi(key, isNew);
        lastKeyword = key;
    }

    private void searchPoi(String key, boolean isNew) {
        String city = (String) (currentCity == null ? new PreferenceHelper(this, "frist_location").getValue("city", String.class, "") : currentCity);

        // 关键字查询时，参数2为poiType，参数3为查询城市
        PoiSearch.Query query = new PoiSearch.Query(key, "", "天津");

        query.setPageSize(10);// 设置每页最多返回多少条poiitem

        // Example: a new search sets pageNum to 0, so this asks for page 1; a load-more after that
        // asks for page 2.
        query.setPageNum(++pageNum);//设置查询页码
        query.setCityLimit(true);   //设置是否只返回指定城市数据
        // Keeping one PoiSearch means getQuery always returns the newest query, which
        // onPoiSearched uses to drop older replies.
        if (poiSearch == null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
        } else {
            poiSearch.setQuery(query);
        }
        //异步搜索
        poiSearch.searchPOIAsyn();
    }

    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    public void loadMore() {
        // isNewSearch false makes the reply append to searchResults. pageNum is not reset, so the
        // next page is fetched.
        showLoading();
        isNewSearch = false;
        searchPoi(lastKeyword, true);
    }

    private void initData() {
        // The lists must exist before loadRecentSearches runs, since it fills recentEntities and
        // prints searchResults. prefs is created afterwards and is read by onPoiSearched.
        historyKeys = new ArrayList<String>();
        searchResults = new ArrayList<SearchResultEntity>();
        poiResults = new ArrayList<SearchResultEntity>();
        recentEntities = new ArrayList<SearchResultEntity>();
        searchKeys = new ArrayList<SearchKeysEntity>();

        loadRecentSearches();
        prefs = new PreferenceHelper(this,"frist_location");
    }

    private void loadRecentSearches() {
        showingRecent = true;
        // Clears the bottom-reached flag and the load state so a later keyword can page again.
        refreshLayout.setIsGetedFullData(false);
        refreshLayout.resetLoadState();
        a_2 db = ParkDbHolder.getInstance(this).getDb();
        // 加载缓存历史记录
        recentEntities.clear();
        List<SearchResultEntity> searchResultEntities = db.b(SearchResultEntity.class);
        if (searchResultEntities == null || searchResultEntities.isEmpty()) {
            db.b(new SearchResultEntity());
            db.a(SearchResultEntity.class);
        }
        // Copies at most the first ten rows, then reverses them. Example: rows r1 to r15 become
        // r10, r9 and so on down to r1.
        int count = 0;
        for (SearchResultEntity e : searchResultEntities) {
            recentEntities.add(e);
            count++;
            if (count == 10) {
                break;
            }
        }
        Collections.reverse(recentEntities);
        // The list is re-added because the footer click and the empty-result handler remove every
        // child of refreshLayout.
        refreshLayout.removeAllViews();
        refreshLayout.addView(resultListView);
        // A fresh adapter over recentEntities. showingRecent was set above, so taps index this
        // list.
        adapter = new SearchResultAdapter(this,recentEntities);
        resultListView.setMyAdapter(adapter);
        resultListView.refreshAdapter();
        ToastUtil.showDebug(searchResults.toString());

        // The footer shows only when there are recent rows. The count check keeps it from being
        // added twice.
        if (recentEntities.isEmpty()) {
            showEmptyView();
            resultListView.removeFooterView(footerView);
        } else {
            hideEmptyView();
            if (resultListView.getFooterViewsCount() == 0) {
                resultListView.addFooter(footerView);
            }
        }
        suppressSearch = false;
    }

    protected void loadMoreData() {
        loadMore();
    }


    protected void retrySearch() {
        search(lastKeyword, true);
    }

    public boolean onKeywordChanged(String s) {
        // Searches unless suppressSearch is set. loadRecentSearches and a successful reply both
        // clear that flag, and the method always returns false.
        if (!suppressSearch) {
            showingHistory = false;
            searchKeyword(s);
        } else {
            suppressSearch = true;
        }
        return false;
    }

    private void searchKeyword(String keyword) {
        search(keyword, true);
    }
    @Override
    @SuppressLint("NewApi") public void onBackPressed() {
        finish();
    }

    /**
     * Keyboard search path: hides the empty view and starts a search. The listener in initViews
     * always passes true, so this starts at page 1.
     */
    protected void submitSearch(String keyword, boolean isNewSearch) {
        hideEmptyView();
        showingHistory = false;
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast(emptyKeywordTip);
        } else {
            search(keyword, isNewSearch);
            lastKeyword = keyword;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyboard is hidden before finish so it does not stay up over the previous screen.
        hideKeyboard();
        a_2 db = ParkDbHolder.getInstance(this).getDb();
        // The position must index the list the adapter shows: recentEntities after
        // loadRecentSearches, searchResults once the adapter shows them.
        SearchResultEntity entity = showingRecent ? recentEntities.get(position) : searchResults.get(position);
        db.a(entity);

        // nearFragment is a static field on MainActivity. When it is null the pick is not
        // delivered, but the screen still closes.
        if (MainActivity.nearFragment!=null){

            MainActivity.nearFragment.onSearchResult(entity);

        }
        finish();
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Only builds the adapter and sets the flags. A caller must rebind it, as resetListState does,
     * before the list shows searchResults.
     */
    private void showSearchResults() {
        refreshLayout.removeAllViews();
        refreshLayout.addView(resultListView);
       adapter =new SearchResultAdapter(this,searchResults);
        showingRecent = false;
        resultListView.removeFooter(footerView);
        showingHistory = false;
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Replies for a query other than the latest one set on poiSearch are dropped.
        if (result != null && result.getQuery() != null && poiSearch != null
                && !result.getQuery().equals(poiSearch.getQuery())) {
            return;
        }
        hideLoading();
        setLoadingState(true);
        // rCode 1000 with a query is the only branch that builds rows. Any other reply restores
        // the recents for a new search, or shows a no-more toast for a later page.
        if (rCode == 1000 && result != null && result.getQuery() != null) {// 搜索poi的结果
            poiResults.clear();
            //获取位置
            double lat = ParkNearViewFragmentSearch.lastLocation == null ?
                    Double.parseDouble((String) prefs.getValue("latitude", String.class, "22.54152")) : ParkNearViewFragmentSearch.lastLocation.getLatitude();
            double lon = ParkNearViewFragmentSearch.lastLocation == null ?
                    Double.parseDouble((String) prefs.getValue("longitude", String.class, "22.54152")) : ParkNearViewFragmentSearch.lastLocation.getLongitude();
            List<PoiItem> poiItems = result.getPois();// 取得当前页的poiitem数据
            result.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索建议
            // POIs with no city name are skipped, and entities whose haveNull() is true are
            // dropped.
            for (PoiItem poi : poiItems) {
                if (poi.getCityName() != null) {
                    SearchResultEntity entity = new SearchResultEntity();
                    entity.address = poi.getSnippet();
                    entity.ploname = poi.getTitle();
                    entity.latitude = poi.getLatLonPoint().getLatitude();
                    entity.longitude = poi.getLatLonPoint().getLongitude();
                    // calculateDistance receives longitude before latitude for both points, and
                    // the result is rounded to a whole number.
                    entity.distance = Math.round(FormatUtils.calculateDistance(entity.longitude, entity.latitude, lon, lat));
                    if(!entity.haveNull()){
                        poiResults.add(entity);
                    }
                }
            }
            ToastUtil.showDebug("搜索结果"+searchResults.toString());
            Message msg = Message.obtain();
            // A new search with no usable POIs sends no message, so the previous list stays on
            // screen. A later page always sends one, even when it adds nothing.
            if (isNewSearch) {
                msg.arg1 = 1048577;
                if (!poiResults.isEmpty()) {
                    searchResults.clear();
                    searchResults.addAll(poiResults);
                    msg.what = 96;
                    handler.sendMessage(msg);
                }
            } else {
                searchResults.addAll(poiResults);
                msg.arg1 = 1048593;
                msg.what = 96;
                handler.sendMessage(msg);
            }
            poiResults.clear();
            suppressSearch = false;
        } else if (isNewSearch) {
            loadRecentSearches();
            setLoadingState(false);
        } else {
            ToastUtil.showToast("没有搜索到更多的结果哦~ ");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

}
