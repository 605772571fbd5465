/*
 * Adapts async-http callbacks into Messages for a BaseResponseHandler, parsing JSON into the
 * runtime class of responseType. onStart shows a LoadingDialog for a live activity. onSuccess,
 * onFailure and onFinish each try to dismiss it, and onFinish also removes this handler from
 * HttpHelper.running. A 200 reply is parsed on a new thread and mapped to success, fail or login
 * timeout. A 401 or 403 reply becomes a fail message, and other codes send nothing.
 */
package com.lanlatro.roadparking.tianjin.http;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.view.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * HTTP响应信息回调方法
 **/
public class HttpResponseHandler<T> extends AsyncHttpResponseHandler {
    private int msgId = 0;
    private BaseResponseHandler handler;
    private LoadingDialog progressDialog = null;
    private Object responseType;
    private Activity activity;
    /**
     * When true, an empty 200 body is reported as a data failure; when false it is silently
     * dropped.
     */
    public boolean failOnEmpty = true;
    /**
     * Read in onStart and onFailure, so it must be set through the chainable setter before the
     * request begins.
     */
    public boolean showDialog = true;

    public HttpResponseHandler() {

    }

    public HttpResponseHandler(Activity activity, BaseResponseHandler handler,
                               int msgId, Object responseType) {
        super();
        this.handler = handler;
        this.msgId = msgId;
        this.responseType = responseType;
        this.activity = activity;
    }

    public HttpResponseHandler setFailOnEmpty(boolean failOnEmpty) {
        this.failOnEmpty = failOnEmpty;
        return this;
    }

    public HttpResponseHandler setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps repeated onStart calls from stacking dialogs; exceptions from
        // showing a dialog on a closing window are swallowed.
        if (activity != null && !activity.isFinishing() && progressDialog == null && showDialog) {
            try {
                progressDialog = LoadingDialog.create(activity);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        Message message = Message.obtain();
        // Every transport failure becomes RESPONSE_TIME_OUT with msgId in arg1, whatever the error
        // type.
        message.what = BaseResponseHandler.RESPONSE_TIME_OUT;
        message.arg1 = msgId;
        handler.sendMessage(message);
        try {
            if (activity != null && !activity.isFinishing() && showDialog) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Placed in onFinish, so this handler leaves the shared running collection after both
        // success and failure.
        HttpHelper.running.remove(this);
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          final String responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtil.logDebug(" HttpResponse ========== " + responseBody + "" + "statusCode=" + statusCode);
        //只处理200、401（未登录）与403（无权限），其余返回码忽略
        switch (statusCode) {
            case 200: {
                try {
                    // Parsing runs on a fresh thread; results reach the caller only through
                    // handler.sendMessage, which queues them for the handler's own thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (responseBody != null && !responseBody.equals(""))//返回数据不为空的情况
                            {
                                Message message = Message.obtain();
                                message.what = BaseResponseHandler.RESPONSE_SUCCESS;
                                message.arg1 = msgId;
                                Object result = JsonParser.parseJson(responseBody, responseType.getClass());
                                if (result != null) {
                                    ResBase resBase = (ResBase) result;
                                    if (!resBase.status.equals("1")) {
                                        // For example, status "0" with code "sid_expire" sends
                                        // LOGIN_TIMEOUT with the message text as obj and returns
                                        // before the generic send. Status "0" with any other code
                                        // sends RESPONSE_FAIL with the whole ResBase as obj.
                                        if (resBase.code.equals("sid_expire")) {
                                            ToastUtil.logDebug("由于SID登录无效");
                                            message.what = BaseResponseHandler.LOGIN_TIMEOUT;
                                            message.obj = resBase.msg;//当登录超时时定制的处理方式
                                            handler.sendMessage(message);
                                            return;
                                        } else {
                                            message.what = BaseResponseHandler.RESPONSE_FAIL;
                                        }
                                    }
                                    message.obj = result;
                                    handler.sendMessage(message);
                                } else {
                                    // A body that fails to parse is reported like an empty one:
                                    // RESPONSE_FAIL carrying a ResBase with a generic message.
                                    sendDataFailed();
                                }
                            } else if (responseBody == null || responseBody.equals("")) {
                                if (failOnEmpty) {
                                    sendDataFailed();
                                }
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 401: {
                try {
                    sendError("401", "没有登录");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 403: {
                try {
                    sendError("404", "没有权限");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * 当获取数据失败时调用此方法
     */
    private void sendDataFailed() {
        Message message = Message.obtain();
        message.what = BaseResponseHandler.RESPONSE_FAIL;
        message.arg1 = msgId;
        ResBase resBase = new ResBase();
        // Needs a non-null activity to load the string resource, which the no-argument constructor
        // does not set.
        resBase.msg = activity.getResources().getString(R.string.get_data_failed);
        message.obj = resBase;
        handler.sendMessage(message);
    }

    /**
     * Sends RESPONSE_FAIL with the text as obj. The code argument is not put in the message and
     * arg1 stays unset, so receivers get no msgId; a null error sends nothing.
     */
    public void sendError(String code, String error) {
        if (error != null) {
            Message message = Message.obtain();
            message.what = BaseResponseHandler.RESPONSE_FAIL;
            message.obj = error;
            handler.sendMessage(message);
        }
    }

    /**
     * Returns the activity given at construction, or null after the no-argument constructor.
     */
    public Context getContext() {
        return activity;
    }

    public BaseResponseHandler getHandler() {
        return handler;
    }

    public Object getResponseType() {
        return responseType;
    }

    public int getMsgId() {
        return msgId;
    }
}
