/*
 * Lists the user's monthly rental parking spaces and can overlay a timing fragment. Every onResume
 * reloads the list, starts a location request, asks MainActivity for the parking state and
 * refreshes the stored balance. The list response decides which bottom controls appear. A
 * non-empty list shows the lower add entry, while an empty list, a request failure or a network
 * failure switches to the empty state with the link to expired cards. A request failure also opens
 * a dialog that leads to plate binding. The adapter's click callback toggles the clock fragment,
 * and the fragment's own click hides it.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ecar.recycler.ListViewManager;
import com.ecar.recycler.RefreshRecyclerView;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.ClockLocFragmentMain;
import com.lanlatro.roadparking.tianjin.activity.ClockLocMoncardFragment;
import com.lanlatro.roadparking.tianjin.activity.MainActivity;
import com.lanlatro.roadparking.tianjin.activity.adapter.MoncardAdapter;
import com.lanlatro.roadparking.tianjin.activity.user.BindingCarPlateActivity;
import com.lanlatro.roadparking.tianjin.helper.LocationHelper;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.model.MoncardEntity;
import com.lanlatro.roadparking.tianjin.http.model.ResBanaceQuil;
import com.lanlatro.roadparking.tianjin.view.DialogCommonConfirm;

import java.util.ArrayList;
import java.util.List;

/**
 * Descrption：月租车位
 */
public class MonCardActivity extends BaseActivity {

    private TextView titleView;

    RefreshRecyclerView moncardList;
    /**
     * Request codes matched in onActivityResult. 11 is the code used when launching plate binding.
     */
    final int bindCarRequestCode = 11;
    final int moncardRequestCode = 12;

    private List<MoncardEntity> moncards = new ArrayList<>();
    private ListViewManager listManager;
    private ClockLocMoncardFragment moncardFragment;
    private FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Replaced with a new transaction each time the fragment is toggled or hidden, since a
     * committed FragmentTransaction cannot be reused.
     */
    public FragmentTransaction transaction;
    /**
     * Tracks whether the clock fragment is visible. toggleClockFragment and hideClockFragment keep
     * it in step with the show and hide calls.
     */
    private boolean fragmentShown;

    @Bind(R.id.rlay_opebtns)
    LinearLayout rlay_opebtns;

    @Bind(R.id.rlay_moncar_bottom)
    RelativeLayout rlay_moncar_bottom;
    @Bind(R.id.view_top_add)
    View view_top_add;
    @Bind(R.id.view_below_add)
    View view_below_add;
    @Bind(R.id.tv_goto_failure)
    TextView tv_goto_failure;

    @Bind(R.id.rlay_default_view)
    View EmptyView;

    @Bind(R.id.rlay_moncardlist)
    RelativeLayout rlay_moncardlist;

    @Bind(R.id.tv_empty)
    TextView tv_empty;

    private DialogCommonConfirm confirmDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthcard);

        titleView = (TextView) findViewById(R.id.head_title);
        Button backBtn = (Button) findViewById(R.id.back_btn);

        titleView.setText("月租车位");

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        transaction = fragmentManager.beginTransaction();

        // initConfirmDialog writes tv_empty, so the bound views must already be available at this
        // point.
        initConfirmDialog();
        initRecyclerView();
    }

    private void initRecyclerView() {
        moncardList = (RefreshRecyclerView) findViewById(R.id.list_moncards);
        MoncardAdapter adapter = new MoncardAdapter(this, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleClockFragment();
            }
        });
        listManager = new ListViewManager<>(this, moncardList, adapter);
        listManager.setTopColor(getResources().getColor(R.color.top_color), getResources().getColor(R.color.orange), getResources().getColor(R.color.glay4));
        // Paging and pull-to-refresh are both off, so the list is reloaded only from onResume.
        listManager.setEnableMore(false);
        listManager.setEnableRefresh(false);

        // view_top_add is given to the list manager as its empty view.
        listManager.setEmptyView(view_top_add);
    }

    private void initConfirmDialog() {
        tv_empty.setText("没有找到您要找的月租车位");
        confirmDialog = new DialogCommonConfirm(this, new DialogCommonConfirm.ConfirmCallback() {
            @Override
            public void cancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void confirm() {
                Intent intent = new Intent(MonCardActivity.this, BindingCarPlateActivity.class);
                // The result comes back to onActivityResult under bindCarRequestCode.
                startActivityForResult(intent, bindCarRequestCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only shows a tip naming the request; resultCode and data are not read.
        switch (requestCode) {
            case bindCarRequestCode:
                ToastUtil.showTip("bindcar");
                break;
            case moncardRequestCode:
                ToastUtil.showTip("moncard");
                break;
        }
    }

    private void showClockFragment() {
        // Static flag on ClockLocFragmentMain, cleared every time this fragment is shown.
        ClockLocFragmentMain.canShowClock = false;
        // The fragment is created and added to R.id.flay_clock only once, and later calls just
        // show the same instance. The add and show go into the transaction opened by
        // toggleClockFragment, which commits it afterwards.
        if (moncardFragment == null) {
            moncardFragment = new ClockLocMoncardFragment(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideClockFragment();
                }
            });
            transaction.add(R.id.flay_clock, moncardFragment);
        }
        transaction.show(moncardFragment);
    }

    public void toggleClockFragment() {
        titleView.setText("计时");
        // A fresh transaction is needed on every toggle. setCustomAnimations is called before the
        // add, show or hide it is meant to animate.
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_out);
        if (!fragmentShown) {
            showClockFragment();
            fragmentShown = true;
        } else {
            // Second toggle: restores the list title and hides the fragment.
            titleView.setText("月租车位");
            transaction.hide(moncardFragment);
            fragmentShown = false;
        }
        transaction.commit();
    }

    public void hideClockFragment() {
        titleView.setText("月租车位");
        // Does nothing when the fragment is already hidden, so repeated close clicks have no
        // effect.
        if (fragmentShown) {
            transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_out);
            fragmentShown = false;
            if (moncardFragment != null) {
                transaction.hide(moncardFragment);
            }
            // commitAllowingStateLoss lets the hide go through even after the activity state has
            // been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    @OnClick(R.id.tv_goto_failure)
    public void gotoFailure() {
        startActivity(new Intent(this, MonCardFailurActivity.class));
    }

    @OnClick({R.id.view_top_add, R.id.view_below_add})
    public void gotoAdd() {
        startActivity(new Intent(this, MoncardSelectParkingLotActivity.class));
    }

    public void loadMoncards(String pageNo, final boolean isRefresh) {
        // Each callback passes a list to listManager.getData, an empty one when there is nothing
        // to show, so the list is updated on every outcome.
        ApiRequest2.getInstance(this).requestUserLongCarRetalInfo(new BaseResponseHandler(this) {
            @Override
            protected void onSuccess(Message msg) {
                super.onSuccess(msg);
                MoncardEntity mcar = (MoncardEntity) msg.obj;
                // A null list and an empty list are treated the same way.
                if (mcar.data.moncardList == null || mcar.data.moncardList.isEmpty()) {
                    listManager.getData(isRefresh, new ArrayList<MoncardEntity>());
                    showEmptyState();
                } else {
                    listManager.getData(isRefresh, mcar.data.moncardList);
                    rlay_moncar_bottom.setVisibility(View.VISIBLE);
                    view_below_add.setVisibility(View.VISIBLE);
                }

                // The plate-binding dialog is hidden whenever the request succeeds.
                confirmDialog.hide();
            }

            @Override
            protected void onRequestFail(Message msg) {
                super.onRequestFail(msg);
                // Checking isShowing avoids calling show again on an open dialog.
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
                listManager.getData(isRefresh, new ArrayList<MoncardEntity>());
                showEmptyState();
            }

            @Override
            protected void onNetFail(Message msg) {
                super.onNetFail(msg);
                rlay_moncar_bottom.setVisibility(View.VISIBLE);
                listManager.getData(isRefresh, new ArrayList<MoncardEntity>());
                showEmptyState();
            }
        }, 1, ActivityStack.dataManager.getUserId(), pageNo, "", "");
    }

    private void showEmptyState() {
        rlay_moncar_bottom.setVisibility(View.VISIBLE);
        tv_goto_failure.setVisibility(View.VISIBLE);
        view_below_add.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so changes made in the add or binding screens
        // appear here.
        loadMoncards("1", true);
        checkParkingState();

        // Uses the static MainActivity reference, which must be set when this screen resumes.
        MainActivity.main.requestParkState(this);
        loadBalance();
    }

    private void loadBalance() {
        ApiRequest2.getInstance(MonCardActivity.this).queryBalance(new BaseResponseHandler(this) {
            @Override
            protected void onSuccess(Message msg) {
                super.onSuccess(msg);
                ResBanaceQuil mPriceQuil = (ResBanaceQuil) msg.obj;

                // The balance arrives as a string and is parsed to a double. A value that is not a
                // number makes parseDouble throw NumberFormatException.
                ActivityStack.dataManager.setBalance(Double.parseDouble(mPriceQuil.data.price));
            }
        }, 0);
    }

    private void checkParkingState() {
        // Both location callbacks are empty, so only the location request is started and no result
        // is used here.
        LocationHelper locationHelper = LocationHelper.getInstance(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationSuccess() {

            }

            @Override
            public void onLocationError() {

            }
        });

        locationHelper.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
