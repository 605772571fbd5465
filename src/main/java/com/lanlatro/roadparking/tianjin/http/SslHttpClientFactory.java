/*
 * Builds an Apache HttpClient for uploads: it speaks HTTP/1.1 with UTF-8 content, sends http on
 * port 80 through plain sockets and https on port 443 through TrustAllSocketFactory, and hands out
 * connections through a thread-safe manager.
 */
package com.lanlatro.roadparking.tianjin.http;

import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 上传文件用的 HttpClient：https 走 TrustAllSocketFactory
 */
class SslHttpClientFactory {

	public static HttpClient createHttpClient() {
		try {
			// Loading with a null stream gives an empty key store of the platform's default type,
			// which is passed to TrustAllSocketFactory.
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			TrustAllSocketFactory sslSocketFactory = new TrustAllSocketFactory(trustStore);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sslSocketFactory, 443));

			// The thread-safe manager lets the returned client serve requests from several threads
			// at once.
			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
			return new DefaultHttpClient(manager, params);
		} catch (Exception e) {
			// Any checked failure, such as a key store error, is rethrown unchecked, so callers
			// never receive a null client.
			throw new RuntimeException(e);
		}
	}
}
