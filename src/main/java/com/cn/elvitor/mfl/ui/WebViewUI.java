/*
 * Shows a web page inside the app under an "活动详情" title. initView hides the header's right side
 * and turns JavaScript on. It then loads the address passed in the starting intent's "url" extra.
 */
package com.cn.elvitor.mfl.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;

/**
 * 网页: shows the page at the String extra "url" (活动详情)
 */
public class WebViewUI extends DCBaseUI {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view_ui);
	}

	@Override
	public void initView() {
		QianDWHeader header = getHeader();
		header.rightLayout.setVisibility(View.GONE);
		header.titleText.setText("活动详情");
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接留在本页打开
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected EditText getEdittext() {
		// The screen has no text field to hand back, so it returns null.
		return null;
	}
}
