/*
 * Passes WebView page-load progress on to a WebViewPageLoadListener and writes the page's
 * JavaScript console output to the Android log. Each progress update is logged with the id of the
 * reporting view and of the view given at construction, then forwarded when a listener was
 * supplied. Console messages at the ERROR level go to the error log; every other level goes to the
 * info log.
 */
package com.syvirix.dt.china.moms.activity;

import android.app.Activity;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 웹브라우저 Chrome 클라이언트<br>
 */
class SimpleWebChromeClient extends WebChromeClient
{
	private final String TAG = SimpleWebChromeClient.class.getSimpleName();

	// 웹브라우저
	private WebView webView = null;

	// 액티비티
	private Activity activity = null;

	// 웹뷰 페이지 로딩 리스너
	WebViewPageLoadListener listener = null;

	/**
	 * 생성자
	 * 
	 * @param activity
	 *            액티비티
	 * @param webView
	 *            웹뷰
	 * @param listener
	 *            웹뷰 페이지 로딩 리스너
	 */
	public SimpleWebChromeClient(Activity activity, WebView webView, WebViewPageLoadListener listener)
	{
		this.activity = activity;
		this.webView = webView;
		this.listener = listener;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		super.onProgressChanged(view, newProgress);

		Log.i(TAG, "onProgressChanged[" + view.getId() + "][" + this.webView.getId() + "]:" + newProgress + " page=>" + view.getOriginalUrl());

		// A null listener is allowed; progress is then only logged.
		if(listener != null)
		{
			listener.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage cm)
	{
		if(cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR)
		{
			Log.e("console", "[" + cm.sourceId() + ":" + cm.lineNumber() + "](" + cm.messageLevel() + ")" + cm.message());
		}
		else
		{
			Log.i("console", "[" + cm.sourceId() + ":" + cm.lineNumber() + "](" + cm.messageLevel() + ")" + cm.message());
		}

		// Returning true marks the message as handled, so the WebView does not log it a second
		// time.
		return true;
	}
}
