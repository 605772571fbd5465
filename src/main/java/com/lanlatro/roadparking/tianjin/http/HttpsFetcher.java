/*
 * Downloads an https URL into a String using HttpsURLConnection. It uses the platform's default
 * X.509 trust manager and default hostname verifier, both looked up once when the class loads.
 * `fetchContent` builds a fresh TLS SSLContext per call around that trust manager and applies 15
 * 000 ms connect and read timeouts. It returns null on any exception.
 */
package com.lanlatro.roadparking.tianjin.http;

import com.lanlatro.roadparking.tianjin.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsFetcher {

	private static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	// 证书信任管理器（用于https请求）
	private static TrustManager trustManager = defaultTrustManager();

	private static TrustManager defaultTrustManager() {
		try {
			// A null KeyStore makes the factory use the system's default trust anchors, and the
			// first X509TrustManager it offers is kept. If none is offered, or a security error
			// occurs, an IllegalStateException is thrown during class initialisation.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	public static String fetchContent(String httpsURL) {
		ByteArrayOutputStream bs = new ByteArrayOutputStream(512);
		try {
			URL url = new URL(httpsURL);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setHostnameVerifier(hostnameVerifier);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			TrustManager[] trustManagers = new TrustManager[]{trustManager};
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, trustManagers, null);
			conn.setSSLSocketFactory(ctx.getSocketFactory());
			InputStream in = conn.getInputStream();
			try {
				byte[] buffer = new byte[512];
				// The first chunk is written before the loop test, and reading stops once `read`
				// returns 0 or -1.
				int len = in.read(buffer);
				do {
					bs.write(buffer, 0, len);
					len = in.read(buffer);
				} while (len > 0);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.log(HttpsFetcher.class, e.toString());
			return null;
		}
		// The collected bytes are decoded with the platform default charset.
		return new String(bs.toByteArray());
	}
}
