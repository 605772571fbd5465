/*
 * Sends the app's HTTP traffic in three ways. Asynchronous GETs go through one shared
 * AsyncHttpClient or, for https URLs, a `SignedRequestTask`. Blocking GETs use a local response
 * cache. Blocking multipart uploads pass their result to an `UploadTask` response handler.
 * `sendRequest` first decorates the URL with `PhoneUtils` and `FormatUtils`, then picks the path
 * by scheme, keeping plain-http handlers in the shared `running` set. The blocking methods each
 * build their own Apache client, shut its connection manager down in `finally`, and are called
 * from a background thread, as `UploadTask` does from `doInBackground`.
 */
package com.lanlatro.roadparking.tianjin.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lanlatro.roadparking.tianjin.util.CacheStore;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.PhoneUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 网络请求
 */
public class HttpHelper {
	/**
	 * This client is shared by every plain-http `sendRequest` call; the static block gives it a 15
	 * 000 ms timeout before first use.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		client.setTimeout(15 * 1000);
	}
	/**
	 * AsyncHttpClient holds a handler only weakly once its request has run, so a garbage collection before the main
	 * thread takes the reply would drop it: each plain request's handler is kept here until its onFinish.
	 */
	static final Set<HttpResponseHandler> running = Collections.synchronizedSet(new HashSet<HttpResponseHandler>());

	/**
	 * 技术请求类 支持 http请求和https请求
	 */
	public static void sendRequest(Context context, String url, HttpResponseHandler handler) {

		String s = PhoneUtils.appendParams(url);
		s = FormatUtils.formatUrl(s);
		ToastUtil.logInfo(HttpHelper.class, "HttpRequest = " + s);
		// The scheme is tested after `appendParams` and `formatUrl`, so the decorated URL decides
		// the path. Https requests bypass the shared client and the `running` set, and pass the
		// handler's context, Handler, message id and response type to `SignedRequestTask` instead.
		if (s.contains("https://")) {
			// https用自定义的actask 实现此功能
			new SignedRequestTask(handler.getContext(), handler.getHandler(), s, handler.getMsgId(), handler.getResponseType(), false).setShowDialog(handler.showDialog).execute();
		} else {
			// The handler is added before `get`, so it is held for the whole request.
			running.add(handler);
			client.get(s, handler);
		}
	}

	public static String requestSync(boolean bcache, String requestStr) {
		try {
			String httpResponse = null;
			// With `bcache` set, a non-empty cached body for the exact request string is returned
			// and no network call is made. A null or empty cache hit falls through to a fresh GET.
			if (bcache) {
				//读取缓存
				CacheStore cacheStore = new CacheStore();
				httpResponse = cacheStore.getCache(requestStr.toString());
			} else {
				httpResponse = null;
			}
			if (httpResponse != null && !httpResponse.isEmpty()) {
				return httpResponse;
			} else {
				ToastUtil.log("httpRequest --" + requestStr);
				// Each call builds a fresh client with 15 000 ms for connecting and for each
				// socket read, the same timeout as the async client.
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliSeconds until a connection is established.
				// The default value is zero, that means the timeout is not used.
				int timeoutConnection = 15 * 1000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliSeconds which is the timeout for waiting for data.
				int timeoutSocket = 15 * 1000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
				HttpGet request = new HttpGet(requestStr);
				HttpResponse response = httpclient.execute(request);
				StringBuffer sb = new StringBuffer();
				// `readLine` drops line breaks, so a multi-line body comes back joined into one
				// line; the reader decodes with the platform default charset.
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					sb.append(line);
					line = reader.readLine();
				}
				reader.close();

				ToastUtil.log("httpResponse --" + sb.toString());
				httpResponse = sb.toString();
				// Responses are cached even when `bcache` was false, but only when longer than 20
				// characters. A 15-character body is returned yet never saved, so the next cached
				// call for it goes to the network again.
				if (httpResponse != null && httpResponse.length() > 20) {
					new CacheStore().saveCache(httpResponse, requestStr.toString());
				}
				return httpResponse;
				} finally {
					// Shutting down in `finally` releases the connection whether the read
					// succeeded or threw.
					httpclient.getConnectionManager().shutdown();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.logError("RequestClinent--" + e.toString());
		}

		return null;
	}

	/**
	 * 上传文件
	 */
	public static void uploadFile(String uploadUrl, MultipartEntity entity, File file, UploadTask.UploadResponseHandler responseHandler) {
		HttpParams params = new BasicHttpParams();
		// The HTTP/1.1 setting only reaches the `DefaultHttpClient` branch; the https client comes
		// from `SslHttpClientFactory` without these params.
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpClient client = null;
		if (uploadUrl.contains("https://")) {
			client = SslHttpClientFactory.createHttpClient();
		} else {
			client = new DefaultHttpClient(params);
		}
		HttpPost request = new HttpPost(uploadUrl);
		try {
			FileBody fileBody = new FileBody(file);
			// The file is added as the multipart part named "Filedata", alongside whatever parts
			// the caller already put in `entity`.
			entity.addPart("Filedata", fileBody);
			request.setEntity(entity);
			// `execute` hands the response to `responseHandler`, which posts the result. If the
			// request fails before a response arrives, the handler is not run, only a log entry is
			// written, and the caller's Handler receives nothing.
			client.execute(request, responseHandler);
		} catch (Exception e) {
			Log.e("tag", e.getLocalizedMessage(), e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	public static void uploadIdCardFiles(String uploadUrl, MultipartEntity entity, String scanFilePath, String AntiFilePath, String driverLicPic, UploadTask.UploadResponseHandler responseHandler, boolean addPic, Handler handler) {
		HttpParams params = new BasicHttpParams();
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpClient client = null;
		if (uploadUrl.contains("https://")) {
			client = SslHttpClientFactory.createHttpClient();
		} else {
			client = new DefaultHttpClient(params);
		}
		HttpPost request = new HttpPost(uploadUrl);
		try {
			// With `addPic` false, only the caller's existing parts are sent. With it true, both
			// ID card sides are attached, and the licence part only when its path is non-empty.
			if (addPic) {
				File scanF = new File(scanFilePath);
				File antiF = new File(AntiFilePath);
				File licF = new File(driverLicPic);
				FileBody scanFB = new FileBody(scanF);
				FileBody scanantiFB = new FileBody(antiF);
				FileBody driverLicFB = new FileBody(licF);
				entity.addPart("idCardScanFilePath", scanFB);
				entity.addPart("idCardScanAntiFilePath", scanantiFB);
				if (!TextUtils.isEmpty(driverLicPic))
					entity.addPart("driverLicPic", driverLicFB);
			}
			request.setEntity(entity);
			client.execute(request, responseHandler);
		} catch (Exception e) {
			ToastUtil.log("tag:" + e.getLocalizedMessage());
			// A failure is reported as an empty `RESPONSE_TIME_OUT` message, with `arg1` left at
			// 0. A `BaseResponseHandler` shows its timeout toast for it unless suppressed.
			handler.sendEmptyMessage(BaseResponseHandler.RESPONSE_TIME_OUT);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
