/*
 * Runs the second step of payment-password recovery: the user enters a new six-digit password
 * twice and submits it with the verification pair from the first step. initView reads safeno and
 * safecode from the launching intent, which FindPayPdActivity fills after a successful check.
 * resetPayPassword sends that pair along with the user id and the encrypted password. The reply
 * comes back to handler tagged with arg1 1; on success the server message is shown,
 * Find_ResultActivity is opened and this screen closes.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResVerification;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FindTwoStepActivity extends BaseActivity implements View.OnClickListener {

    private Button submitButton;
    private ClearEditText newPwdEdit;
    private ClearEditText confirmPwdEdit;
    UserSession userSession = null;
    /**
     * Both come from intent extras and are null if the activity was started without them. In that
     * case encodeParam sends them as the text "null".
     */
    private String safeNo;
    private String safeCode;

    private BaseResponseHandler handler = new BaseResponseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only replies tagged 1, the tag that resetPayPassword passes, are acted on here.
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 1) {
                ResVerification bean = (ResVerification) msg.obj;
                ToastUtil.show(bean.msg);
                Intent intent = new Intent(FindTwoStepActivity.this, Find_ResultActivity.class);
                startActivity(intent);
                finish();
            } else if (msg.what == BaseResponseHandler.RESPONSE_FAIL && msg.arg1 == 1) {
                ResVerification bean = (ResVerification) msg.obj;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_twostep);
        initView();
        userSession = new UserSession(this);

    }

    private void initView() {
        ((TextView) findViewById(R.id.head_title)).setText("找回支付密码");
        Button backButton = (Button) findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        Intent intent = getIntent();
        safeNo = intent.getStringExtra("safeno");
        safeCode = intent.getStringExtra("safecode");

        submitButton = (Button) findViewById(R.id.findtwostep_btn);
        submitButton.setOnClickListener(this);

        // Submit stays disabled until a text watcher sees six characters.
        submitButton.setEnabled(false);

        newPwdEdit = (ClearEditText) findViewById(R.id.find_pwd1);
        confirmPwdEdit = (ClearEditText) findViewById(R.id.find_pwd2);

        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits to the first field enable submit only when both fields hold six
                // characters, e.g. 123456 and 12345 keep it disabled.
                if (confirmPwdEdit.getText().toString().length() == 6 && newPwdEdit.getText().toString().length() == 6) {
                    submitButton.setBackgroundResource(R.drawable.button_login_selector);
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.app_login_btn_press);
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits to the confirm field check only its own length. The comparison with the
                // first field is left to onClick.
                if (confirmPwdEdit.getText().toString().length() == 6) {
                    submitButton.setBackgroundResource(R.drawable.button_login_selector);
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.app_login_btn_press);
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.findtwostep_btn:
                // Mismatched entries clear both fields and send nothing. Clearing them also runs
                // the watchers, which see length 0 and disable submit again.
                if (!confirmPwdEdit.getText().toString().equals(newPwdEdit.getText().toString())) {
                    ToastUtil.show("两次输入的密码不相同");
                    newPwdEdit.setText("");
                    confirmPwdEdit.setText("");
                    break;
                } else {
                    // The fields are equal here, so the confirm text stands for the new password.
                    resetPayPassword(confirmPwdEdit.getText().toString(), userSession.getParkUserId());
                }
                break;
            default:
                break;
        }
    }

    private void resetPayPassword(String newPd, String parkuserid) {
        // The password goes through FormatUtils.encrypt rather than encodeParam, while the user id
        // and the verification pair are URL-encoded.
        String api = "https://app.parking-api.example:6699/Index.aspx?versontype=1&t=member&method=resetpaypwd&parkuserid=" + encodeParam(parkuserid) + "&paypwd=" + FormatUtils.encrypt(newPd) + "&safeno=" + encodeParam(safeNo) + "&safecode=" + encodeParam(safeCode);
        ApiRequest2.getInstance(this).sendRequest(api, new HttpResponseHandler(this, handler, 1, new ResVerification()));
    }

    /**
     * Same encoding as in FindPayPdActivity: UTF-8 percent-encoding, with null becoming the text
     * "null".
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

}
