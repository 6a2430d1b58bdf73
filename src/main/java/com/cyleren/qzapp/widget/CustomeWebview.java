/*
 * A WebView that turns JavaScript on in both constructors, so pages loaded into it run scripts
 * whether it is built in code or inflated from a layout.
 */
package com.cyleren.qzapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 详情页的WebView，开启JavaScript（页面通过register接口回调）
 */
public class CustomeWebview extends WebView {

	public CustomeWebview(Context context) {
		super(context);
		init();
	}

	public CustomeWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
	}
}
