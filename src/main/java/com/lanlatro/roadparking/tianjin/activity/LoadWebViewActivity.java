/*
 * Shows the page named by the intent's url extra in a WebView under a service-agreement header.
 * The address is loaded and then passed to CommonUtil.initWebView, and a click on back_btn
 * finishes the activity.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;

/**
 * 网页加载页面
 */
public class LoadWebViewActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadwebview);
		initViews();
	}

	private void initViews() {
		CommonUtil.initHeader("服务协议", this);
		webView = (WebView) findViewById(R.id.regiest_agree);
		// The caller must supply this extra; it is used both for loading and for
		// CommonUtil.initWebView.
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url);
		//设置显示
		CommonUtil.initWebView(webView,url);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back_btn:
			finish();
			break;
		}
	}

}
