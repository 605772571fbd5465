/*
 * Runs one HTTP request off the main thread: it reads a cached body or fetches one, parses it into
 * the class of responseModel, and hashes the body with its sign value replaced. onPreExecute may
 * show a loading dialog, doInBackground fetches, parses and stores signHash, and onPostExecute
 * dismisses the dialog. onPostExecute then compares signHash with the parsed sign and reports
 * through a Message to the BaseResponseHandler.
 */
package com.lanlatro.roadparking.tianjin.http;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.util.CacheStore;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.SignUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.LoadingDialog;

public class SignedRequestTask extends AsyncTask<Object, Void, Object> {
    private Activity activity = null;
    private boolean showDialog = true;
    private BaseResponseHandler responseHandler;
    private String url;
    private int requestId;
    /**
     * Only its runtime class is used, as the JSON parse target.
     */
    private Object responseModel;
    private boolean useCache;
    /**
     * Written in doInBackground and read in onPostExecute. It stays empty when the body has no
     * "sign" key, which makes verification fail.
     */
    private String signHash;
    private LoadingDialog loadingDialog = null;

    public SignedRequestTask(Context context, BaseResponseHandler baseResponseHandler, String url, int requestId, Object responseModel, boolean useCache) {
        this.activity = (Activity) context;
        this.responseHandler = baseResponseHandler;
        this.url = url;
        this.requestId = requestId;
        this.responseModel = responseModel;
        this.useCache = useCache;
    }

    public SignedRequestTask setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cache is keyed by the URL, and a null or empty entry falls through to the network.
        if (this.useCache) {
            String cached = new CacheStore().read(this.url);
            ToastUtil.log("httpResponse--" + cached);
            if (cached != null && !cached.equals("")) {
                this.signHash = signBody(cached, "110100 110011 1100110 110110 1100100 110000 110100 1100110 110010 110000 110111 110000 1100100 1100010 110110 111000 1100100 110001 110010 110101 110100 111000 110110 110011 1100110 110011 111001 110001 111000 110110 110110 111001");
                return JsonParser.parseJson(cached, this.responseModel.getClass());
            }
        }
        String fetchContent = HttpsFetcher.fetchContent(this.url);
        ToastUtil.log("httpResponse--" + fetchContent);
        if (fetchContent == null || fetchContent.equals("")) {
            return null;
        }
        // Only bodies longer than 20 characters are cached, and only after the empty check has
        // passed.
        if (this.useCache && fetchContent.length() > 20) {
            new CacheStore().save(fetchContent, this.url);
        }
        this.signHash = signBody(fetchContent, "110100 110011 1100110 110110 1100100 110000 110100 1100110 110010 110000 110111 110000 1100100 1100010 110110 111000 1100100 110001 110010 110101 110100 111000 110110 110011 1100110 110011 111001 110001 111000 110110 110110 111001");
        ToastUtil.log("dataContent=" + this.signHash);
        return JsonParser.parseJson(fetchContent, this.responseModel.getClass());
    }

    // Hashes the body up to the "sign" field, with the decoded key standing in for the sign value.
    private String signBody(String body, String encodedKey) {
        // For example, {"status":"1","sign":"x"} is cut to {"status":"1", and then
        // "sign":"<decoded key>"} is appended before hashing. Anything after the sign key is
        // ignored.
        StringBuilder sb = new StringBuilder(body);
        return sb.toString().contains("\"sign\":") ? FormatUtils.md5(CommonUtils.joinStrings(new StringBuilder(), new String[]{sb.subSequence(0, sb.indexOf("\"sign\":")).toString(), "\"sign\":\"", SignUtils.decodeKey(encodedKey) + "\"}"})) : "";
    }

    /**
     * Fails when either hash is empty or when the two differ.
     */
    private boolean verifySign(ResBase baseEntity) {
        ToastUtil.log("本地md5:" + this.signHash);
        ToastUtil.log("服务器md5:" + baseEntity.sign);
        if (TextUtils.isEmpty(this.signHash) || TextUtils.isEmpty(baseEntity.sign) || !this.signHash.equals(baseEntity.sign)) {
            return false;
        }
        ToastUtil.log("请求合法");
        return true;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The dialog is dismissed only if one was created, showDialog is set and the Activity is
        // still alive.
        if (!(this.loadingDialog == null || this.activity == null || this.activity.isFinishing() || !this.showDialog)) {
            this.loadingDialog.dismiss();
        }
        if (result != null) {
            ResBase baseEntity = (ResBase) result;
            Message message = Message.obtain();
            message.what = BaseResponseHandler.RESPONSE_SUCCESS;
            message.arg1 = this.requestId;
            message.obj = result;
            // A failed check overrides the status: msg is replaced with a fixed error text and the
            // reply is reported as RESPONSE_FAIL.
            if (!verifySign(baseEntity)) {
                baseEntity.msg = "数据校验失败,请重新操作";
                message.what = BaseResponseHandler.RESPONSE_FAIL;
                this.responseHandler.sendMessage(message);
                return;
            } else if (message.obj != null) {
                // Status "0" means fail and "1" means success. Any other status with code
                // "sid_expire" becomes LOGIN_TIMEOUT, carrying only the msg string; anything else
                // is a fail.
                if (baseEntity.status.equals("0")) {
                    message.what = BaseResponseHandler.RESPONSE_FAIL;
                } else if (baseEntity.status.equals("1")) {
                    message.what = BaseResponseHandler.RESPONSE_SUCCESS;
                } else if (baseEntity.code.equals("sid_expire")) {
                    ToastUtil.log("由于SID过期登录无效");
                    message.what = BaseResponseHandler.LOGIN_TIMEOUT;
                    message.obj = baseEntity.msg;
                } else {
                    message.what = BaseResponseHandler.RESPONSE_FAIL;
                }
                this.responseHandler.sendMessage(message);
                return;
            } else {
                this.responseHandler.sendEmptyMessage(BaseResponseHandler.RESPONSE_TIME_OUT);
                return;
            }
        } else {
            // A null result, from an empty fetch, is reported as a timeout.
            this.responseHandler.sendEmptyMessage(BaseResponseHandler.RESPONSE_TIME_OUT);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // If creating the dialog throws, the exception is only printed and loadingDialog stays
        // null, so onPostExecute skips dismissal.
        if (this.activity != null && !this.activity.isFinishing() && this.showDialog) {
            try {
                this.loadingDialog = LoadingDialog.create(this.activity);
                this.loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
