/*
 * A WebViewClient that logs each finished page, clears the WebView's back history when the hosting
 * activity asks for it, and then passes the view id and URL to that activity.
 */
package com.syvirix.dt.china.moms.activity;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 웹브라우저 클라이언트<br>
 * Reports each loaded page to the activity that holds the WebView.
 */
class SimpleWebViewClient extends WebViewClient
{
	private final String TAG = SimpleWebViewClient.class.getSimpleName();

	// 웹뷰 페이지 로딩 리스너
	private WebViewPageLoadListener listener = null;

	public SimpleWebViewClient(WebView webView)
	{
		// The WebView's context must implement WebViewPageLoadListener, or this cast throws.
		this.listener = (WebViewPageLoadListener) webView.getContext();
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		Log.d(TAG, "onPageFinished[" + view.getId() + "]:" + url);

		// After a logout the history is cleared once its page has loaded.
		if(listener.getClearHistory())
		{
			view.clearHistory();
		}

		listener.onPageFinished(view.getId(), url);
	}
}
