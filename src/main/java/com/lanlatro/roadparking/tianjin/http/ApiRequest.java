/*
 * Sends one API request in the background and turns the reply into a Message for a
 * BaseResponseHandler. The constructor prepares the URL once: PhoneUtils.wrapUrl first, then
 * FormatUtils.formatUrl. startRequest then hands it to either SignedRequestTask or the inner
 * RequestAsyncTask. RequestAsyncTask shows a LoadingDialog, fetches and parses JSON off the main
 * thread, then dismisses the dialog and posts a success, failure or timeout message.
 */
package com.lanlatro.roadparking.tianjin.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.PhoneUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.view.LoadingDialog;

/**
 * 接口异步请求
 */
public class ApiRequest {

    private String url = "";
    private BaseResponseHandler handler;
    private Context context = null;
    private LoadingDialog progressDialog = null;

    public ApiRequest(Context context, BaseResponseHandler handler, String url) {
        this.context = context;
        this.handler = handler;
        this.url = PhoneUtils.wrapUrl(url);
        this.url = FormatUtils.formatUrl(this.url);
        // The parameter url shadows the field, so this logs the raw argument, not the wrapped and
        // formatted URL.
        ToastUtil.logTagged(ApiRequest.class, url);
    }

    /**
     * 开始请求
     *
     * @param msgId       msgId
     * @param requestData requestData
     */
    public void startRequest(int msgId, Object requestData) {
        //按服务器基础地址判断是否走HTTPS
        if ("https://app.parking.example:6699/Index.aspx?versontype=1&".contains("https://")) {
            new SignedRequestTask(context, handler, url, msgId, requestData, true).execute();
        } else {
            new RequestAsyncTask(msgId, requestData).execute();
        }
    }

    /**
     * 非HTTPS时使用的异步请求任务
     */
    class RequestAsyncTask extends AsyncTask<Object, Void, Object> {
        private int msgId;
        private Object requestData;

        RequestAsyncTask(int msgId, Object requestData) {
            this.requestData = requestData;
            this.msgId = msgId;
        }

        @Override
        protected Object doInBackground(Object... params) {
            String result = HttpHelper.requestSync(true, url);
            Object object = null;
            if (result != null && !result.equals("")) {
                // requestData is used only for its runtime class, which tells JsonParser what type
                // to build, so it must be non-null.
                object = JsonParser.parseJson(result, requestData.getClass());
            }
            return object;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (object != null) {
                // The parsed object is cast to ResBase, so the class of requestData has to extend
                // it.
                ResBase resBase = (ResBase) object;
                Message message = Message.obtain();
                message.what = BaseResponseHandler.RESPONSE_SUCCESS;
                message.arg1 = msgId;
                // Only status "1" counts as success; any other status still sends the parsed
                // object, so the handler can read the server's message.
                if (!resBase.status.equals("1")) {
                    message.what = BaseResponseHandler.RESPONSE_FAIL;
                }
                message.obj = object;
                handler.sendMessage(message);
            } else {
                // An empty or unparsable reply is reported as a timeout, with no msgId in arg1.
                handler.sendEmptyMessage(BaseResponseHandler.RESPONSE_TIME_OUT);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (context != null) {
                progressDialog = LoadingDialog.create(context);
                progressDialog.show();
            }
        }
    }
}
