/*
 * Shows the refund breakdown for a monthly rental. The MonOutAgeEntity received under
 * "moncardinfo" supplies a highlighted item count, a total amount and the refund item list.
 * onCreate reads the entity; initView then sets the title and back button, fills the texts and
 * builds the list. MoncardStopRentActivity only starts this screen when RefundList.Items is
 * non-empty.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.parking.rentstop.RefundDetailAdapter;
import com.lanlatro.roadparking.tianjin.b.listener.EmptyItemClickListener;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.model.MonOutAgeEntity;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoncardStopRentDetailsActivity extends BaseActivity {

    @Bind(R.id.tx_monstop_money_tips)
    TextView txTotalCount;
    @Bind(R.id.tx_mon_stop_back_money)
    TextView txTotalMoney;

    private RecyclerView recyclerView;
    private MultiItemTypeAdapter adapter;

    private MonOutAgeEntity moncardInfo;
    private List<MonOutAgeEntity.RefundListBean.ItemsBeanX> refundItems=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moncard_stop_rent_details);
        loadIntentData();
        initView();
    }

    private void loadIntentData() {
        Intent intent=getIntent();
        moncardInfo= (MonOutAgeEntity) intent.getSerializableExtra("moncardinfo");

    }

    private void initView() {

        TextView txTitle = (TextView) findViewById(R.id.head_title);
        Button btnBack = (Button) findViewById(R.id.back_btn);
        txTitle.setText("退款明细");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fillData();

        // initList does not use its argument.
        initList(null);


    }

    private void fillData(){
        // Each text is set only when its source string is non-empty; otherwise the layout's own
        // text stays.
        if(!TextUtils.isEmpty(moncardInfo.data.RefundList.Count)){
            setCountText("共" + moncardInfo.data.RefundList.Count + "笔",txTotalCount);
        }
        if(!TextUtils.isEmpty(moncardInfo.data.RefundAmount)){
            txTotalMoney.setText("合计退款："+moncardInfo.data.RefundAmount+"元");
        }
    }

    /**
     * 设置笔数
     */
    private void setCountText(String str, TextView tx) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // Colours everything between the first and last character, which is the count: "共3笔" has
        // length 3, so the span runs from 1 to 2 exclusive and covers "3".
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.top_color)), 1, str.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tx.setText(builder);
    }

    private void initList(Object obj) {
        // A null adapter marks the first call, which copies the items and wires the list; later
        // calls only notify the adapter.
        if (adapter == null) {
            refundItems.addAll(moncardInfo.data.RefundList.Items);
            recyclerView = (RecyclerView) findViewById(R.id.rv_rent_back_detail);
            RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
            ((LinearLayoutManager) manager).setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(manager);
            adapter = new RefundDetailAdapter(this, refundItems);
            // Item taps call only the superclass handler and add no action here.
            adapter.setOnItemClickListener(new EmptyItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    super.onItemClick(view, holder, position);

                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
