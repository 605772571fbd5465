/*
 * Shows a web page whose url and header title come from intent extras, using a fixed default page
 * when the url is missing or empty. Links are loaded inside the same WebView, and
 * ProgressWebChromeClient drives a progress bar while a page loads. Both the header back button
 * and the back key finish the activity with RESULT_OK instead of stepping back through web
 * history.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;

//显示web页面,带进度条
public class WebViewActivity extends BaseActivity {
	private WebView  webView;
	private ProgressBar progressBar;
	private String      pageTitle;
	private TextView    titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_webview);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		webView = (WebView) findViewById(R.id.webview);
		titleView = (TextView) findViewById(R.id.head_title);

		pageTitle = getIntent().getStringExtra("title");
		titleView.setText(pageTitle);
		webView.setWebChromeClient(new ProgressWebChromeClient());
		webView.setWebViewClient(new UrlWebViewClient());
		String url = getIntent().getStringExtra("url");
		if (url == null || url.equals("")) {
			url = "https://www.baidu.com/";
		}
		// The shared settings helper is given the url, and zoom and a wide viewport are then
		// enabled on the settings it returns.
		WebSettings settings=CommonUtil.initWebSettings(webView,url);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);

		Button header_left_btn = (Button) findViewById(R.id.back_btn);
		header_left_btn.setVisibility(View.VISIBLE);
		header_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
			// The back key always closes the page, even when the WebView has history it could go
			// back through.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				setResult(RESULT_OK, new Intent());
				finish();
				flag = true;
	        } else {
	        	flag = super.onKeyUp(keyCode, event);
	        }
		return flag;
	}

	//内部webview的设置
	class ProgressWebChromeClient extends WebChromeClient {
		private Animation  progressAnimation;

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Below 100 the bar is shown and updated; at 100 it plays the fade animation and is
			// hidden.
			progressBar.setMax(100);
			if (newProgress < 100) {
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				//设置当前进度
				progressBar.setProgress(newProgress);
			} else {
				progressBar.setProgress(100);
				progressAnimation = AnimationUtils.loadAnimation(WebViewActivity.this, R.anim.web_animation);
				progressBar.startAnimation(progressAnimation);
				progressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	class UrlWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the url in the same view and returning true keeps link navigation inside
			// this WebView.
			view.loadUrl(url);
			return true;
		}
		//返回的键盘监听
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			ToastUtil.showLog("");
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
		}
	}


}
