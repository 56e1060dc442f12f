/*
 * Shows one web page in a WebView under a title bar with a back button. onCreate asks the
 * overridable getName and getUrl for the title and address. By default these come from the intent
 * extras wbName and url, and subclasses can return fixed values instead.
 */
package com.garlevel.zslj.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garlevel.zslj.R;

/**
 * 内置浏览器：标题栏显示名称（extra wbName）与返回键，下面的 WebView 打开 extra url
 */
public class BrowserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		((TextView) findViewById(R.id.title)).setText(getName());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页内链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getUrl());
	}

	protected String getUrl() {
		return getIntent().getStringExtra("url");
	}

	protected String getName() {
		return getIntent().getStringExtra("wbName");
	}
}
