/*
 * Apache SSLSocketFactory subclass whose sockets come from a TLS SSLContext initialised with null
 * key managers, trust managers and random source, so the JSSE defaults are used. Layered sockets
 * are checked against the inherited hostname verifier before being returned.
 */
package com.lanlatro.roadparking.tianjin.http;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 使用系统默认证书校验
 */
class TrustAllSocketFactory extends SSLSocketFactory {

	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		sslContext.init(null, null, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		// `verify` throws when `host` does not match the server's certificate, so the caller does
		// not receive a mismatched layered socket.
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// Unconnected sockets also come from this class's `sslContext`, not from the superclass's
		// context.
		return sslContext.getSocketFactory().createSocket();
	}
}
