/*
 * Hosts the parking service menu inside MainActivity: onCreateView inflates the layout,
 * onViewCreated wires each menu row to onClick, and onClick starts the matching screen. A
 * BaseResponseHandler interprets replies tagged arg1 1 about the user's real-name verification.
 * Depending on VerifyStatus and the error code, it opens the update screen or the bank transfer
 * screen, or prompts the user to upload identity data. The questionnaire row opens a
 * WebViewActivity whose URL carries the session user id, and setQuestionnaireHighlight swaps that
 * row's icon from outside.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.parking.FastParkActivityLoc;
import com.lanlatro.roadparking.tianjin.activity.service.BillDetailsActivity;
import com.lanlatro.roadparking.tianjin.activity.service.ComplaintActivity;
import com.lanlatro.roadparking.tianjin.activity.service.InvoiceActivity;
import com.lanlatro.roadparking.tianjin.activity.service.InvoiceRoadActivity;
import com.lanlatro.roadparking.tianjin.activity.service.RechargeActivity;
import com.lanlatro.roadparking.tianjin.activity.service.StopRecordingActivity;
import com.lanlatro.roadparking.tianjin.activity.service.ViolationRecordsActivity;
import com.lanlatro.roadparking.tianjin.activity.user.TransferBankActvity2;
import com.lanlatro.roadparking.tianjin.activity.user.TransferUpdateIdentity;
import com.lanlatro.roadparking.tianjin.activity.user.UploadIdentification2;
import com.lanlatro.roadparking.tianjin.activity.user.WebViewActivity;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.WebUrls;
import com.lanlatro.roadparking.tianjin.http.model.ResTransferBanks;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.DialogUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;

public class ParkServiceFragment extends Fragment implements View.OnClickListener {
    private AttentionDialog dialog = null;
    private ImageView questionImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ToastUtil.log(ParkServiceFragment.class, "onCreate");
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ToastUtil.log(ParkServiceFragment.class, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Registers this fragment as the click listener of each menu row. The violation row and its
     * icon are hidden right after being wired.
     */
    private void initViews(View view) {
        view.findViewById(R.id.accout_item).setOnClickListener(this);
        RelativeLayout illegal_item_pay = (RelativeLayout) view.findViewById(R.id.illegal_item);
        illegal_item_pay.setOnClickListener(this);
        view.findViewById(R.id.stop_item).setOnClickListener(this);
        view.findViewById(R.id.conplain_item).setOnClickListener(this);
        view.findViewById(R.id.recharge_item).setOnClickListener(this);
        view.findViewById(R.id.renew_item).setOnClickListener(this);
        view.findViewById(R.id.recharge_address).setOnClickListener(this);
        //问卷调查
        view.findViewById(R.id.park_question_rearch_view).setOnClickListener(this);

        view.findViewById(R.id.invoice_item).setOnClickListener(this);
        illegal_item_pay.setVisibility(View.GONE);
        view.findViewById(R.id.iv_illegal_item).setVisibility(View.GONE);

        // 问卷调查
        questionImage = (ImageView) view.findViewById(R.id.iv_parking_question_rearch);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ToastUtil.log(ParkServiceFragment.class, "onViewCreated");
        // Wiring happens here, once onCreateView has returned the inflated view.
        initViews(view);
    }

    /* 判断用户已实名信息的状态 */
    private void handleTransferStatus(Object obj) {
        // VerifyStatus 1, 2 or 4 opens TransferUpdateIdentity with the data. Any other value, an
        // empty status or missing data opens TransferBankActvity2 with the data and a "Test"
        // extra.
        ResTransferBanks res = (ResTransferBanks) obj;
        if (res.data != null && !TextUtils.isEmpty(res.data.VerifyStatus) && ("1".equals(res.data.VerifyStatus) || "2".equals(res.data.VerifyStatus) || "4".equals(res.data.VerifyStatus))) {
            /* 更改实名界面 */
            Intent intenttr = new Intent(getActivity(), TransferUpdateIdentity.class);
            intenttr.putExtra("resTransferIdentityInfo", res.data);
            startActivity(intenttr);
        } else {
            /* 出账的实名界面 */
            Intent intenttr = new Intent(getActivity(), TransferBankActvity2.class);
            intenttr.putExtra("ResTransferBanks_ZFB", res.data);
            intenttr.putExtra("Test", "1");
            startActivity(intenttr);
        }

    }

    /* 判断用户可前往实名还是重置实名 */
    private BaseResponseHandler httpHandler = new BaseResponseHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            // Only arg1 1 is handled; other arg1 values get just the base handling.
            super.handleMessage(msg);
            // what: 96 请求成功, 101 返回错误, 99 请求超时; arg1: 1 实名状态查询
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 1) {
                handleTransferStatus(msg.obj);
            } else if (msg.what == BaseResponseHandler.RESPONSE_FAIL && msg.arg1 == 1) {
                ResTransferBanks resTransferBanks = (ResTransferBanks) msg.obj;
                // Error code cer_parameter means no identity data exists, so a dialog offers the
                // upload screen. A failure that still carries status 1, 2 or 4 opens the update
                // screen as on success, and anything else shows the server message.
                if ("cer_parameter".equals(resTransferBanks.code)) {
                    //用户没有实名信息，请先上传实名制信息后再继续操作
                    showIdentityDialog(resTransferBanks.msg);
                } else if (resTransferBanks.data != null && !TextUtils.isEmpty(resTransferBanks.data.VerifyStatus) && ("1".equals(resTransferBanks.data.VerifyStatus) || "2".equals(resTransferBanks.data.VerifyStatus) || "4".equals(resTransferBanks.data.VerifyStatus))) {
                    /* 更改实名界面 */
                    Intent intenttr = new Intent(getActivity(), TransferUpdateIdentity.class);
                    intenttr.putExtra("resTransferIdentityInfo", resTransferBanks.data);
                    startActivity(intenttr);
                } else {
                    ToastUtil.showToast(resTransferBanks.msg);
                }
            } else if (msg.what == BaseResponseHandler.RESPONSE_TIME_OUT && msg.arg1 == 1) {
                ToastUtil.showToast("请求超时");
            }
        }
    };

    private void showIdentityDialog(final String messages) {
        // The callback runs when the dialog is confirmed and opens UploadIdentification2 with
        // from_account_activity set to true.
        DialogUtils.showMessageDialog(getActivity(), messages, new DialogUtils.ActionCallback() {
            @Override
            public void onAction() {
                //用户没有实名信息，请先上传实名制信息后再继续操作
                Intent intent = new Intent(getActivity(), UploadIdentification2.class);
                intent.putExtra("from_account_activity", true);
                startActivity(intent);
            }
        }, true);
    }

    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) getActivity();
        switch (v.getId()) {
            // The prompt button dismisses the attention dialog and drops the reference.
            case R.id.prompt_sub:
                //知道了
                dialog.dismiss();
                dialog = null;
                break;
            // Every remaining case launches one screen with no extras and expects no result.
            case R.id.stop_item:
                //停车记录
                startActivity(new Intent(getActivity(), StopRecordingActivity.class));
                break;
            case R.id.recharge_item:
                //停车充值
                startActivity(new Intent(getActivity(), RechargeActivity.class));
                break;
            case R.id.renew_item:
                //快速停车
                startActivity(new Intent(getActivity(), FastParkActivityLoc.class));
                break;
            case R.id.park_question_rearch_view:
                //问卷调查
                openQuestionnaire();
                break;
            case R.id.invoice_item:
                //停车业务发票开具
                startActivity(new Intent(getActivity(), InvoiceRoadActivity.class));
                break;
            case R.id.conplain_item:
                //投诉、补录
                startActivity(new Intent(getActivity(), ComplaintActivity.class));
                break;
            case R.id.accout_item:
                //智能账户记录
                startActivity(new Intent(getActivity(), BillDetailsActivity.class));
                break;

            case R.id.recharge_address:
                //一键开票信息填写
                startActivity(new Intent(getActivity(), InvoiceActivity.class));
                break;
            case R.id.illegal_item:
                //违章记录
                startActivity(new Intent(getActivity(), ViolationRecordsActivity.class));
                break;
            default:
                break;
        }
    }

    private void openQuestionnaire() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The user id from UserSession is appended to WebUrls.QUESTIONNAIRE_URL as parkuserid=<id>
        // with no separator added, so the base URL must already end with its query delimiter.
        String userId = new UserSession(getActivity()).getUserId();
        intent.putExtra("url", WebUrls.QUESTIONNAIRE_URL + "parkuserid=" + userId);
        intent.putExtra("title", "问卷调查");
        startActivity(intent);
    }

    public void setQuestionnaireHighlight(boolean highLight) {
        // true selects the red icon and false the plain one. questionImage is assigned in
        // initViews, so this works only after onViewCreated has run.
        questionImage.setImageResource(highLight ? R.drawable.park_questionnaire_red : R.drawable.park_questionnaire);
    }

}
