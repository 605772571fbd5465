/*
 * Runs a multipart upload on an AsyncTask and reports the parsed result to a Handler. Mode 0, set
 * by the first constructor, sends one file through `HttpHelper.uploadFile`. Mode 1 sends ID card
 * and licence images through `uploadIdCardFiles`, with a `LoadingDialog` shown while the task
 * runs. In both modes HttpHelper calls back into the inner `UploadResponseHandler` on the
 * background thread. That handler parses the body by mode and posts one Message per response, with
 * `arg1` set to `requestType`.
 */
package com.lanlatro.roadparking.tianjin.http;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResTransferIdentityInfo;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.LoadingDialog;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.util.EntityUtils;

/**
 * 上传文件的actask 里面主要是UploadResponseHandler处理了结果反馈
 */
public class UploadTask extends AsyncTask<Object, Void, Object> {
	private int requestType;
	private File file;
	private MultipartEntity entity;
	private String url;
	private String idCardScanPath, idCardScanAntiPath, driverLicPath;
	private Handler handler;
	private LoadingDialog progressDialog;
	/**
	 * 0 means the single-file upload and 1 the identity upload; `doInBackground` uploads nothing
	 * for any other value.
	 */
	private int mode;
	private Activity activity;
	private boolean withImages;

	/**
	 * 
	 * @param url
	 * @param requestType
	 *            请求code
	 * @param file
	 *            上传的文件
	 * @param entity
	 *            put参数
	 * @param handler
	 *            回调处理
	 */
	public UploadTask(String url, int requestType, File file, MultipartEntity entity, Handler handler) {

		this.handler = handler;
		this.url = url;
		this.file = file;
		this.requestType = requestType;
		this.entity = entity;
	}

	public UploadTask(Activity context, String url, int requestType, String idCardScanPath, String idCardScanAntiPath, String drivLicPath, MultipartEntity entity, BaseResponseHandler handler, int mode, boolean withAmi) {
		this.activity = context;
		this.handler = handler;
		this.url = url;
		this.idCardScanPath = idCardScanPath;
		this.idCardScanAntiPath = idCardScanAntiPath;
		this.driverLicPath = drivLicPath;
		this.requestType = requestType;
		this.entity = entity;
		this.mode = mode;
		this.withImages = withAmi;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The first constructor leaves `activity` null, so only the second constructor with a
		// nonzero mode shows the loading dialog.
		if (activity != null && mode != 0) {
			progressDialog = LoadingDialog.create(activity);
			progressDialog.show();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// `onPostExecute` runs after `doInBackground` returns, so the dialog closes only once the
		// blocking upload and its message post are done.
		if (progressDialog != null && mode != 0)
			progressDialog.dismiss();
	}

	@Override
	protected Object doInBackground(Object... params) {
		UploadResponseHandler responseHandler = new UploadResponseHandler();
		switch (mode) {
		case 0:
			HttpHelper.uploadFile(url, entity, file, responseHandler);
			break;
		case 1:
			HttpHelper.uploadIdCardFiles(url, entity, idCardScanPath, idCardScanAntiPath, driverLicPath, responseHandler, withImages, handler);
			break;
		}
		return null;
	}

	class UploadResponseHandler implements ResponseHandler<Object> {
		public Object handleResponse(HttpResponse response) {
			Message msg = Message.obtain();
			msg.arg1 = requestType;
			// `what` starts as `RESPONSE_TIME_OUT`, so an empty body leaves a timeout message with
			// no `obj`.
			msg.what = BaseResponseHandler.RESPONSE_TIME_OUT;
			try {
				String json = EntityUtils.toString(response.getEntity());
				if (!json.equals("")) {
					Object baseResp = null;
					switch (mode) {
					case 0:
						baseResp = JsonParser.parseJson(json, ResBase.class);
						break;
					case 1:
						baseResp = JsonParser.parseJson(json, ResTransferIdentityInfo.class);
						break;
					}
					if (baseResp != null) {
						msg.what = BaseResponseHandler.RESPONSE_SUCCESS;
						// Only status "1" counts as success, and any other status becomes
						// `RESPONSE_FAIL`; in both cases the parsed object travels in `msg.obj`. A
						// null status throws and ends up as a timeout through the catch below.
						if (!((ResBase) baseResp).status.equals("1")) {
							msg.what = BaseResponseHandler.RESPONSE_FAIL;
						}
						msg.obj = baseResp;
					} else {
						// An unparseable body is delivered once, as the timeout msg below.
						msg.what = BaseResponseHandler.RESPONSE_TIME_OUT;
					}
				}
			} catch (Exception e) {
				// Read and parse errors also become a timeout, which a `BaseResponseHandler` shows
				// as its timeout toast.
				msg.what = BaseResponseHandler.RESPONSE_TIME_OUT;
				ToastUtil.log("tag,upload error=" + e.toString());
			}
			// The message is sent from the background thread, and the Handler delivers it on its
			// own looper.
			handler.sendMessage(msg);
			return null;
		}
	}
}
