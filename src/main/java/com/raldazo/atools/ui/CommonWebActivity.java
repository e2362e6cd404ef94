/*
 * A single-screen web view: the layout's WebView has JavaScript enabled before the page loads.
 */
package com.raldazo.atools.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldazo.atools.R;

/**
 * 显示 "para" 传入的网址, 页内链接仍在本页打开
 */
public class CommonWebActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_web);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a client, a WebView hands link clicks to another app; the default WebViewClient
		// keeps them in this view.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("para"));
	}
}
