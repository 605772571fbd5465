/*
 * Holds one shared asynchronous HTTP client, created at class load with an 11000 ms timeout.
 */
package com.lanlatro.roadparking.tianjin.util.analytics;

import com.loopj.android.http.AsyncHttpClient;

public class HttpClientHolder {
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(11000);
    }

    public static AsyncHttpClient getClient() {
        return client;
    }
}
