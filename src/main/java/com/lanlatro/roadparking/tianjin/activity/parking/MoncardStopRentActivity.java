/*
 * Lets a user stop a monthly parking rental. onCreate reads a MonOutAgeEntity from the intent,
 * fills the summary fields and the shared reasons list, and leaves the submit button disabled.
 * Picking a reason in the bottom popup enables the button. Tapping it shows a confirmation dialog,
 * and confirming sends the outage request built from the chosen reason plus any extra text. On
 * success the result screen opens and this one finishes; side entries open the refund breakdown
 * with the same entity, or a help web page whose URL is fetched once and then cached.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.ParkUserFragment;
import com.lanlatro.roadparking.tianjin.activity.parking.rentstop.OutageReasonAdapter;
import com.lanlatro.roadparking.tianjin.activity.user.WebViewActivity;
import com.lanlatro.roadparking.tianjin.b.listener.EmptyItemClickListener;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ConfirmAgainInfo;
import com.lanlatro.roadparking.tianjin.http.model.MonOutAgeEntity;
import com.lanlatro.roadparking.tianjin.http.model.ResH5Info;
import com.lanlatro.roadparking.tianjin.http.model.ResStopRentResult;
import com.lanlatro.roadparking.tianjin.util.DialogUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.ConfirmDialog;
import com.lanlatro.roadparking.tianjin.view.WindowPopupHelper;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoncardStopRentActivity extends BaseActivity {

    @Bind(R.id.iv_mon_stop_rent_arrow1)
    ImageView ivMonStopRentArrow1;
    @Bind(R.id.tx_mon_stop_back_money)
    TextView txBackMoney;
    @Bind(R.id.tx_monstop_account)
    TextView txAccount;
    @Bind(R.id.tx_monstop_lot)
    TextView txLot;
    @Bind(R.id.tx_monstop_car_num_type)
    TextView txCarNumType;
    @Bind(R.id.iv_mon_stop_rent_arrow2)
    ImageView ivRentArrow2;
    @Bind(R.id.tx_moncard_stop_reason)
    TextView txReason;//停用理由
    @Bind(R.id.tx_monstop_unit)
    TextView txMonUnit;

    @Bind(R.id.line_monstop_rent_et)
    View lineEtraReason;
    @Bind(R.id.rl_monstop_rent_et)
    View rllineEtraReason;
    @Bind(R.id.tx_monstop_et)
    EditText etEtra;

    @Bind(R.id.btn_moncard_back)
    Button btnMoncardBack;
    @Bind(R.id.tx_rent_help)
    TextView txRentHelp;

    /**
     * Entity passed in under the key "moncardinfo"; fillData, submitStopRent and requestStopRent
     * read its data fields directly, so the activity expects this extra to be set.
     */
    private MonOutAgeEntity moncardInfo;

    private RecyclerView recyclerView;
    private MultiItemTypeAdapter adapter;

    /**
     * Single list instance shared with the popup's adapter. fillData clears and refills it rather
     * than replacing it, and onReasonSelected records the choice in each item's isSelected flag.
     */
    private List<MonOutAgeEntity.OutageCauseListBean.ItemsBean> reasons=new ArrayList<>();

    /**
     * Built on the first submit tap and reused afterward, so its text keeps the refund amount read
     * at that first tap.
     */
    private ConfirmDialog stopDialog;
    /**
     * Help page URL cached after the first successful fetch in clickHelp; empty until then.
     */
    private String helpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moncard_stop_rent);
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
        txTitle.setText("月租车停用");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The button stays disabled until onReasonSelected runs, so the confirmation dialog cannot
        // be reached before a reason is picked.
        btnMoncardBack.setEnabled(false);

        fillData();


    }


    @OnClick({R.id.tx_monstop_apply_details,R.id.tx_mon_stop_back_money,R.id.iv_mon_stop_rent_arrow1})
    public void  seeRentBackDetails(){

        // Opens the breakdown only when there is at least one refund item, since the details
        // screen reads RefundList.Items directly; otherwise a toast reports that there is no
        // detail data.
        if (moncardInfo!=null
                &&moncardInfo.data!=null
                &&moncardInfo.data.RefundList!=null
                &&moncardInfo.data.RefundList.Items!=null
                &&!moncardInfo.data.RefundList.Items.isEmpty()
                ){
            Intent intent=new Intent(this,MoncardStopRentDetailsActivity.class);
            Bundle bundle=new Bundle();
            // Forwarded under the same key that the details activity reads back in its
            // loadIntentData.
            bundle.putSerializable("moncardinfo",moncardInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        }else{
            ToastUtil.showToast("无明细数据");
        }

    }


    @OnClick({R.id.iv_mon_stop_rent_arrow2,R.id.tx_moncard_stop_reason})
    public void  selectReason(){
        showReasonPopup();
    }

    @OnClick({ R.id.btn_moncard_back})
    public void submitStopRent(){
        if (stopDialog == null) {
            ConfirmAgainInfo info = new ConfirmAgainInfo();
            // The space after the label matters: buildHighlightText colours everything after the
            // first space, which is the amount and its unit.
            info.firstStr= "退款金额 "+moncardInfo.data.RefundAmount+"元";
            info.secStr = moncardInfo.data.OutageTips;
            info.subListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the request is sent; requestStopRent still checks
                    // the reason itself and may stop with a toast.
                    stopDialog.dismiss();
                    requestStopRent();
                }
            };
            stopDialog = DialogUtils.showConfirmDialog(this, info);
            // Swaps the plain first line for a spanned copy with the amount highlighted.
            stopDialog.setFirstText(buildHighlightText(info.firstStr));
        } else {
            stopDialog.show();
        }
    }

    /**
     * 构建高亮文本
     */
    private SpannableStringBuilder buildHighlightText(String text) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // Worked example: in "退款金额 30元" the first space is at index 4, so the span runs from 5 to
        // 8 exclusive and covers "30元". With no space, indexOf gives -1 and the span would start
        // at 0, colouring the whole string.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_yellow)),
                text.indexOf(" ") + 1,
                text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }


    private void requestStopRent(){

        String content ="";

        // A reason is required; when the text is empty, a toast asks the user to choose one and no
        // request is sent.
        if(!TextUtils.isEmpty(txReason.getText().toString().trim())){
            content=txReason.getText().toString().trim();
        }else{
            ToastUtil.showToast("请选择停用原因");
            return;
        }

        String str=etEtra.getText().toString().trim();
        if(!TextUtils.isEmpty(str)){
            // Extra text is appended in parentheses: reason "A" with extra "B" gives "A(B)", and
            // blank extra leaves the reason unchanged.
            content  +="("+str+")";
        }

        // Sends 1, the current user id, the rental id and the combined reason text. The failure
        // callbacks only call the base handler.
        ApiRequest2.getInstance(this).requestLongCarRetalOutage(new BaseResponseHandler(this){
            @Override
            protected void onSuccess(Message msg) {
                super.onSuccess(msg);
                ResStopRentResult entity= (ResStopRentResult) msg.obj;
                openResultPage(entity);
                // Sets ParkUserFragment's static refreshOnResume flag once the result page has
                // been started.
                ParkUserFragment.refreshOnResume=true;
            }

            @Override
            protected void onRequestFail(Message msg) {
                super.onRequestFail(msg);
            }

            @Override
            protected void onNetFail(Message msg) {
                super.onNetFail(msg);
            }
        },1 ,ActivityStack.dataManager.getUserId(),moncardInfo.data.LongCarRetalId,content);
    }

    private void openResultPage(ResStopRentResult entity) {
        Intent intent=new Intent(this,MonRentStopResultActivity.class);
        intent.putExtra("MonRentStopResult",entity);
        startActivity(intent);
        // Finishing removes this form, so going back from the result screen does not return to an
        // already submitted request.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if(stopDialog!=null
                && stopDialog.isShowing()){
            stopDialog.dismiss();
        }
    }


    WindowPopupHelper reasonPopup;

    private void showReasonPopup() {
        // The popup, its list and its adapter are built on first use only; later calls just show
        // the popup again.
        if (reasonPopup == null) {
            View conentView = LayoutInflater.from(this).inflate(R.layout.pop_select_reason, null);

            reasonPopup = new WindowPopupHelper(getWindow(), conentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            recyclerView = (RecyclerView) conentView.findViewById(R.id.recy_plate);
            //布局管理器
            RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
            ((LinearLayoutManager) manager).setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(manager);
            //隐藏无数据提示
            final TextView defaultView = (TextView) conentView.findViewById(R.id.tv_none_plates);
            defaultView.setVisibility(View.INVISIBLE);
            //动作
            conentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reasonPopup.dismiss();
                }
            });
            // The adapter is given the shared reasons list that fillData filled.
            adapter = new OutageReasonAdapter(MoncardStopRentActivity.this, reasons);
            adapter.setOnItemClickListener(new EmptyItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    super.onItemClick(view, holder, position);
                    onReasonSelected(position);
                }
            });
            recyclerView.setAdapter(adapter);

            reasonPopup.setTouchEnabled(true);
            reasonPopup.setAnimStyle(R.style.PopupAnimation);
            reasonPopup.getPopupWindow().setBackgroundDrawable(new ColorDrawable(0xb0000000));
        }
        // Shown with bottom gravity against the back button view. The following refresh redraws
        // the selection marks from earlier picks.
        reasonPopup.showWithAlpha(findViewById(R.id.back_btn), Gravity.BOTTOM, 0, 0, 150f);
        adapter.notifyDataSetChanged();
    }


    private void onReasonSelected(int position) {


        // Choosing any reason enables the submit button that initView disabled.
        btnMoncardBack.setEnabled(true);

        // Exactly one item ends up selected: for position 2 in a list of 4, items 0, 1 and 3 get
        // false and item 2 gets true.
        for (int i = 0, len = reasons.size(); i < len; i++) {
            reasons.get(i).isSelected = i == position;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        dismissReasonPopup();

        // The trimmed cause text is what requestStopRent later checks and sends.
        txReason.setText(reasons.get(position).OutageCause.trim());

            // IsNeedTips equal to "1" hides lineEtraReason and shows rllineEtraReason. Any other
            // value, null included, does the reverse and asks for focus on etEtra.
            if("1".equals(reasons.get(position).IsNeedTips)){
                lineEtraReason.setVisibility(View.GONE);
                rllineEtraReason.setVisibility(View.VISIBLE);
            }else{
                lineEtraReason.setVisibility(View.VISIBLE);
                rllineEtraReason.setVisibility(View.GONE);

                // Posting queues the focus request behind the current UI work, so it runs after
                // these visibility changes.
                etEtra.post(new Runnable() {
                    @Override
                    public void run() {
                        etEtra.requestFocus();
                    }
                });
            }
    }

    private void dismissReasonPopup() {
        if (reasonPopup != null
                && reasonPopup.isShowing()) {
            reasonPopup.dismiss();
        }
    }


    /**
     * 点击月租车帮助
     */
    @OnClick({R.id.tx_rent_help})
    public void clickHelp(){
        // Uses the cached URL when there is one; otherwise it requests the URL with the page key
        // "longcarretaloutagehelp" and opens it on success.
        if(!TextUtils.isEmpty(helpUrl)){
            openWebView(helpUrl);
        }else{
            ApiRequest2.getInstance(this).requestH5PageUrl(new BaseResponseHandler(this){
                @Override
                protected void onSuccess(Message msg) {
                    super.onSuccess(msg);
                    ResH5Info rt= (ResH5Info) msg.obj;
                    // Nothing opens if the response lacks data or a URL, and helpUrl stays empty,
                    // so the next tap fetches again.
                    if(rt.data !=null
                            &&!TextUtils.isEmpty(rt.data.PageUrl)){
                        helpUrl= rt.data.PageUrl;
                        openWebView(helpUrl);
                    }
                }

                @Override
                protected void onRequestFail(Message msg) {
                    super.onRequestFail(msg);
                }

                @Override
                protected void onNetFail(Message msg) {
                    super.onNetFail(msg);
                }
            },ActivityStack.dataManager.getUserId(),"longcarretaloutagehelp");
        }
    }

    /**
     * 打开帮助H5页面
     */
    private void openWebView(String url){
        Intent intent=new Intent(this,WebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title","帮助");
        startActivity(intent);
    }

    /**********------------填充数据------------***********/


    private void fillData(){
        // The refund amount gets the yuan suffix, so "30" shows as "30元"; the plate line reads as
        // "[type] plate".
        txBackMoney.setText(String.format("%s元",moncardInfo.data.RefundAmount));//退款金额
        txLot.setText(moncardInfo.data.SectionName);//车位
        txCarNumType.setText(String.format("[%s] %s",moncardInfo.data.VehicleTypeName,moncardInfo.data.PlateNumber));//车牌号
        txMonUnit.setText(moncardInfo.data.MonthUnit);//单位
        // Clearing first keeps the same list instance the popup adapter uses while avoiding
        // duplicate causes.
        reasons.clear();
        reasons.addAll(moncardInfo.data.OutageCauseList.Items);//停用原因


    }

}
