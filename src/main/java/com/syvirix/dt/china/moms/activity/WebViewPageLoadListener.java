/*
 * Callbacks a WebView host receives about page completion, load progress, and history clearing.
 */
package com.syvirix.dt.china.moms.activity;

import android.webkit.WebView;

public interface WebViewPageLoadListener {
	public void onPageFinished(int webViewId, String url);
	public void onProgressChanged(WebView webView, int newProgress);
	public boolean getClearHistory();

}
