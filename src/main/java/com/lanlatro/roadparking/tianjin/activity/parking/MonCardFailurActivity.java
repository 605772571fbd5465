/*
 * Shows the user's expired monthly rental cards in a list. onCreate sets the title and the
 * empty-state text. initList then builds the list with the adapter flag set to true, requests page
 * "0" and sets the empty view. Each response path passes listManager.getData a list and
 * substitutes an empty one when the server returns none or the request fails. Paging and refresh
 * are switched off, so the list is loaded once each time the activity is created.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.ecar.recycler.ListViewManager;
import com.ecar.recycler.RefreshRecyclerView;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.adapter.MoncardAdapter;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.model.MoncardEntity;
import com.lanlatro.roadparking.tianjin.view.DialogCommonConfirm;

import java.util.ArrayList;
import java.util.List;

/**
 * Descrption：已失效月租车位
 */
public class MonCardFailurActivity extends BaseActivity {

    RefreshRecyclerView moncardList;
    final int bindCarRequestCode = 11;
    final int moncardRequestCode = 12;

    private List<MoncardEntity> moncards = new ArrayList<>();
    private ListViewManager listManager;
    private DialogCommonConfirm confirmDialog;

    @Bind(R.id.rlay_default_view)
    View EmptyView;
    @Bind(R.id.tv_empty)
    TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthcardfailur);

        TextView titleView = (TextView) findViewById(R.id.head_title);
        Button backBtn = (Button) findViewById(R.id.back_btn);

        titleView.setText("已失效月租车");

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sets the message shown by the empty view when no expired cards come back.
        showEmptyText();
        initList();
    }

    private void showEmptyText() {
        tv_empty.setText("当前没有已失效月租车");
    }

    private void initList() {
        moncardList = (RefreshRecyclerView) findViewById(R.id.list_moncards);
        // true selects the adapter's mode for this screen. MonCardActivity passes false together
        // with a click listener.
        MoncardAdapter adapter = new MoncardAdapter(this, true);
        listManager = new ListViewManager<>(this, moncardList, adapter);
        listManager.setTopColor(getResources().getColor(R.color.top_color), getResources().getColor(R.color.orange), getResources().getColor(R.color.glay4));
        listManager.setEnableMore(false);
        listManager.setEnableRefresh(false);

        // Requests page "0" as a refresh, then sets EmptyView as the list's empty view.
        loadExpiredMoncards("0", true);
        listManager.setEmptyView(EmptyView);
    }

    public void loadExpiredMoncards(String pageNo, final boolean isRefresh) {
        ApiRequest2.getInstance(this).requestUserLongCarRetalInfo(new BaseResponseHandler(this) {
            @Override
            protected void onSuccess(Message msg) {
                super.onSuccess(msg);
                MoncardEntity mcar = (MoncardEntity) msg.obj;

                // A null list is replaced with an empty one so getData always receives a list.
                if (mcar.data.moncardList != null) {
                    listManager.getData(isRefresh, mcar.data.moncardList);
                } else {
                    listManager.getData(isRefresh, new ArrayList<MoncardEntity>());
                }
            }

            @Override
            protected void onRequestFail(Message msg) {
                super.onRequestFail(msg);
                // The dialog is shown only if one exists and is not already open.
                if (confirmDialog != null && !confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
                listManager.getData(isRefresh, new ArrayList<MoncardEntity>());
            }

            @Override
            protected void onNetFail(Message msg) {
                super.onNetFail(msg);
                // On network failure an empty result is passed in, leaving the list empty.
                listManager.getData(isRefresh, new ArrayList<MoncardEntity>());
            }
        }, 1, ActivityStack.dataManager.getUserId(), pageNo, "", "");
    }
}
