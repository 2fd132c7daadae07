/*
 * Hosts a full-screen, keep-screen-on WebView that loads a local start page and gives page script
 * a bridge named "jline". Through the JavascriptInterfaceListener methods the page can show or
 * hide the navigation bar, log out, or ask to open a remote file. A remote file is either handed
 * to another app through an intent, or downloaded through the bound NetworkService, whose progress
 * callbacks are relayed to a JavaScript function the page names. NetworkService is bound in
 * onStart and unbound in onDestroy, and the download helpers rely on onServiceConnected having set
 * networkService. The fields isShowNavigation, isClearHistory and the two pending download names
 * carry state between bridge calls, page callbacks and download callbacks.
 */
package com.syvirix.dt.china.moms.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.syvirix.dt.china.moms.DTChinaMomsApplication;
import com.syvirix.dt.china.moms.DataInfo;
import com.syvirix.dt.china.moms.R;
import com.syvirix.dt.china.moms.nio.Downloadable;
import com.syvirix.dt.china.moms.nio.NetworkService;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class WebViewActivity extends Activity implements JavascriptInterfaceListener, WebViewPageLoadListener, Downloadable {

	private String TAG = WebViewActivity.class.getSimpleName();

	private DTChinaMomsApplication dtChinaMomsApplication = null;

	private NetworkService networkService = null;
	/**
	 * Holds the result of bindService so that onDestroy unbinds only after a bind that succeeded.
	 */
	private boolean isServiceBind = false;

	private WebView mainWebView = null;
	/**
	 * Target of evaluateJavascript when no view is passed. It is set to mainWebView only when
	 * external storage was mounted in onCreate, and stays null otherwise.
	 */
	private WebView currentWebView = null;
	private ProgressBar pageLoadingProgressBar = null;

	private LinearLayout mainLayout = null;

	private View decorView = null;

	private DTChinaJavascriptInterface mainWebViewJavascriptInterface = null;
	private FrameLayout dimLayout = null;
	private Context mContext = null;
	/**
	 * The back key finishes the activity only when the main page URL contains this name after
	 * index 0.
	 */
	private final String LOGIN_HTML = "login.html";

	/**
	 * False means doFullScreen hides both the status bar and the navigation bar. It is reset to
	 * false whenever the window regains focus.
	 */
	private boolean isShowNavigation = false;
	private final int MINIMUM_PROGRESS_RATE = 80;
	/**
	 * Set to true by logout just before the logout URL loads, and cleared by the next
	 * onPageFinished. Exposed through getClearHistory for the WebViewPageLoadListener contract.
	 */
	private boolean isClearHistory = false;

	/**
	 * Periodic log thread
	 */
	Thread tiktok = null;

	/**
	 * Each field holds the fileName of a pending download. finishDownload compares the finished
	 * downloadId with them to choose which app opens the file. Both are reset at the start of
	 * every openExternalApplicationData call, so only the latest request leads to an app launch.
	 */
	private String downloadPolarisFileName = null;
	private String downloadContentsFileName = null;

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			
			// The cast assumes the binder is NetworkService's in-process LocalBinder, which hands
			// back the service instance directly.
			NetworkService.LocalBinder binder = (NetworkService.LocalBinder) service;
			networkService = binder.getService();
			
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
			// After this, the download helpers would dereference a null networkService, so
			// downloads must only be requested while the service is connected.
			networkService = null;
			
		}
	};

	@Override
	protected void onStart() {
		
		super.onStart();
		
		/**
		 * Bind NetworkService
		 */
		Log.d(TAG, "onStart!!!");

		Intent intent = new Intent(this, NetworkService.class);
		// BIND_AUTO_CREATE starts the service if it is not already running. The service reference
		// arrives later and asynchronously, in onServiceConnected.
		isServiceBind = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		
		Log.i(TAG, "networkService binded");		

		
	}

	@Override
	protected void onRestart() {
		
		super.onRestart();
		
		Log.i(TAG, "onRestart!!! => isBindService :" + isServiceBind);
		

	}

	@Override
	protected void onStop() {
		
		super.onStop();
		
		Log.i(TAG, "onStop!!!");

	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		Log.i(TAG, "onDestroy!!!");
		// The interrupt makes the ticker's sleep throw InterruptedException, and run returns,
		// which ends the thread.
		if (tiktok != null)
			tiktok.interrupt();
		
		// The bridge is null when storage was not mounted during onCreate, hence the check.
		if (mainWebViewJavascriptInterface != null)
			mainWebViewJavascriptInterface.destory();
		
		if (isServiceBind)
			super.unbindService(mConnection);
		
		

	}

	@Override
	protected void onSaveInstanceState(Bundle saveBundle) {
		
		super.onSaveInstanceState(saveBundle);
		

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate!!!!!!!!!!!!!!");

        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_webview);

		// Cached so that doFullScreen can set system UI visibility flags without looking the view
		// up again.
		decorView = getWindow().getDecorView();

		mContext = this;

		dtChinaMomsApplication = (DTChinaMomsApplication) getApplication();

		// Layout Setting
		mainLayout = findViewById(R.id.mainLayout);
		dimLayout = findViewById(R.id.dimLayout);

		// WebView Setting
		mainWebView = findViewById(R.id.mainWebView);

		pageLoadingProgressBar = findViewById(R.id.pageLoadingProgressBar);
		pageLoadingProgressBar.setProgress(0);

		// All WebView setting
		settingUpWebView(mainWebView);

		/**
		 * WebView Setting
		 */
		String externalStorageState = Environment.getExternalStorageState();

		// When storage is not mounted, no page is loaded and no bridge or WebViewClient is
		// attached. Only the settings from settingUpWebView apply.
		if (!externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
			Log.e(TAG,"No SDCARD");
			Log.e(TAG,"No SDCARD");
			Log.e(TAG,"No SDCARD");

		} else {
			String indexPage = "file://" + DataInfo.START_PAGE;

			Log.d(TAG, "indexPage=>" + indexPage);

			mainWebView.loadUrl(indexPage);

			currentWebView = mainWebView;

			// The WebView remote-debugging switch exists only from KitKat (API 19).
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				WebView.setWebContentsDebuggingEnabled(true);
			}

			/**
			 * Javascript
			 */
			mainWebViewJavascriptInterface = new DTChinaJavascriptInterface(this, this);
			// Page scripts reach the bridge object as window.jline.
			mainWebView.addJavascriptInterface(mainWebViewJavascriptInterface, "jline");

			mainWebView.setWebViewClient(new SimpleWebViewClient(mainWebView));

		}

		// Heartbeat thread that prints a timestamp to stdout every 10 seconds until onDestroy
		// interrupts it.
		tiktok = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					System.out.println(TAG + "_TIK TOK :" + System.currentTimeMillis());
					try {
						Thread.sleep(10 * 1000);
					} catch (InterruptedException e) {

						return;
					}
				}
			}
		});
		tiktok.start();

	}

	/***************************************************************************
	 * All WebView Setting
	 * 
	 * @param webViews
	 */
	private void settingUpWebView(WebView... webViews) {

		// The same settings are applied to every WebView passed in; onCreate passes only
		// mainWebView.
		for (WebView webView : webViews) {

			/**
			 * basic setting
			 */
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			webView.getSettings().setJavaScriptEnabled(true);

			/**
			 * Deactivate Cache
			 */
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setAppCacheEnabled(false);

			/**
			 *  Load Image Automatically
			 */
			webView.getSettings().setLoadsImagesAutomatically(true);

			/**
			 * Touch View  b
			 */
			webView.getSettings().setUseWideViewPort(true);
			/**
			 * Touch View e
			 */

			webView.getSettings().setLoadWithOverviewMode(true);

			/**
			 * Provide Javascript UserAgnet Infomation start b
			 */
			String userAgnet = webView.getSettings().getUserAgentString(); // Get DefaultUserAgnet
			// The suffix is appended to the default user agent, so page script can detect the app
			// through navigator.userAgent.
			String addedUserAgentData = " JlineAppWebView/0.1";

			userAgnet += addedUserAgentData;

			webView.getSettings().setUserAgentString(userAgnet);
			/**
			 * Provide Javascript UserAgnet Infomation e
			 */

			/**
			 * Page loading progress callbacks
			 */
			webView.setWebChromeClient(new SimpleWebChromeClient(this, webView, this));

			// Not use ScrollBar
			webView.setVerticalScrollBarEnabled(false);

			webView.getSettings().setAllowContentAccess(true);
			// Pages loaded from file URLs may read local files but are not given universal
			// cross-origin access.
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			webView.getSettings().setAllowFileAccess(true);
			webView.getSettings().setAllowContentAccess(true);

			/**
			 * javascript storage
			 */
			String databasePath = webView.getContext().getDir("databases", Context.MODE_PRIVATE).getPath();
			System.out.println("databasePath :" + databasePath);
			webView.getSettings().setDatabaseEnabled(true);

			webView.getSettings().setDatabasePath(databasePath);
			webView.getSettings().setDomStorageEnabled(true);

			// Lets media start playing without a user tap.
			webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

			// Every touch reapplies the system UI flags. Returning false leaves the touch for the
			// WebView to handle as usual.
			webView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					doFullScreen();

					return false;
				}
			});

		}

	}

	/**
	 * Posts to the UI thread because WebView methods must run there. A null view sends the script
	 * to currentWebView; any non-null view sends it to mainWebView whatever view was passed. For
	 * example, download callbacks pass null, while toggleMainPageLoadingLayer passes mainWebView.
	 */
	private void doEvaluateJavascript(final String javascriptCommand, final View view) {
		Log.d(TAG, "doEvaluateJavascript [" + view + "] : " + javascriptCommand);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (view == null) {
					currentWebView.evaluateJavascript(javascriptCommand, new ValueCallback<String>() {

						@Override
						public void onReceiveValue(String value) {
							Log.d(TAG, "onReceiveValue evaluateJavascript =>" + value);

						}
					});
				} else {
					mainWebView.evaluateJavascript(javascriptCommand, new ValueCallback<String>() {

						@Override
						public void onReceiveValue(String value) {
							Log.d(TAG, "onReceiveValue evaluateJavascript =>" + value);

						}
					});
				}

			}
		});

	}

	/*************************************************************************************************
	 * 전체화면 시작( 네비게이션 숨기기 )
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		// Regaining focus, for example after another window closes, always returns to hidden bars.
		if (hasFocus) {

			isShowNavigation = false;

			doFullScreen();
		}
	}

	/**
	 * Chooses one of two flag sets from isShowNavigation. IMMERSIVE keeps the bars hidden while
	 * the user interacts with the page.
	 */
	private void doFullScreen() {

		if (!isShowNavigation) {
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);

		} else {
			// Keeps LAYOUT_STABLE but drops the hide flags, so the status bar and navigation bar
			// appear again.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_IMMERSIVE);
		}

	}

	/*********************************************************************************************
	 * WebView Multi-level Handling
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;

		// The back key is always consumed, so the default Activity back handling never runs. All
		// other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			backPressButton();

			result = true;

		} else {

			result = super.onKeyDown(keyCode, event);

		}

		return result;
	}

	/**
	 * Finishes only on the login page; anywhere else the back key does nothing. A URL ending in
	 * ".../login.html" matches because the name sits at an index greater than 0. The return value
	 * is not used by onKeyDown.
	 */
	private boolean backPressButton() {
		Log.d(TAG, "backPressButton!!!!!");
		
		if (mainWebView.getUrl() != null && mainWebView.getUrl().lastIndexOf(LOGIN_HTML) > 0) {
			// The page is blanked and the bridge torn down before finish, so no script keeps
			// calling into the activity while it closes.
			mainWebView.loadUrl("about:blank");
			mainWebViewJavascriptInterface.destory();
			finish();
		}


		return false;
	}

	/**
	 * Shows or hides the element with id dimLoading inside the page by setting its CSS display
	 * property.
	 */
	private void toggleMainPageLoadingLayer(final boolean isShow) {
		Log.d(TAG, "toggleMainPAgeLoadingLayer");

		String command = "document.getElementById('dimLoading').style.display='block';";

		if (!isShow) {
			command = "document.getElementById('dimLoading').style.display='none';";
		}

		doEvaluateJavascript(command, mainWebView);
	}

	/**
	 * Shows or hides the native dim overlay. The visibility change is posted to the UI thread.
	 */
	private void toggleDimLayout(final boolean isShow) {
		Log.d(TAG, " toggleDimLayout =>" + isShow);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (isShow) {
					dimLayout.setVisibility(View.VISIBLE);

				} else {
					dimLayout.setVisibility(View.GONE);
				}

			}
		});

	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// Javascript Interface
	// ////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public String getUserInfoJsonString() {
		// The bridge always receives null here.
		return null;

	}

	/**
	 * Acts only when the request differs from the current state. If isShowNavigation is false and
	 * isShow is true, the flag becomes true and the bars are shown; a second true does nothing.
	 */
	@Override
	public void toggleNavigationBar(final Boolean isShow) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (isShowNavigation) {
					if (!isShow) {
						isShowNavigation = false;

						doFullScreen();
					}
				} else {
					if (!isShowNavigation && isShow) {
						isShowNavigation = true;
						doFullScreen();
					}
				}

			}
		});

	}

	@Override
	public void logout(final String logoutUrl) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// History is cleared and the flag set before the load. onPageFinished clears the
				// flag once the logout page has loaded.
				mainWebView.clearHistory();
				isClearHistory = true;

				mainWebView.loadUrl(logoutUrl);

			}
		});
	}

	/**
	 * Derives the type from the URL's file extension through MimeTypeMap and returns null when the
	 * extension is unknown. For example, a URL ending in "report.pdf" gives "pdf" and then
	 * "application/pdf".
	 */
	private String getMimeType(String urlString) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(urlString);

		Log.d(TAG, "getMimeType extension =>" + extension);

		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}
		return type;
	}

	/**
	 * Always returns true, which means only that the download was started. The app launch in
	 * finishDownload happens only if the id the service later reports equals fileName.
	 */
	private boolean downloadPolarisFile(String downloadUrl, String downloadStateFunctionName, String fileName) {
		Log.d(TAG, "downloadFile:" + downloadUrl + "  downloadStateFunctionName:" + downloadStateFunctionName);

		networkService.downloadFile(fileName, downloadUrl, this, downloadStateFunctionName, fileName);

		return true;
	}

	/**
	 * Same call as downloadPolarisFile. The different pending-name field set by the caller decides
	 * which app opens the result.
	 */
	private boolean downloadContentsFile(String downloadUrl, String downloadStateFunctionName, String fileName) {
		Log.d(TAG, "downloadContentsFile downloadFile:" + downloadUrl + "  downloadStateFunctionName:" + downloadStateFunctionName);

		networkService.downloadFile(fileName, downloadUrl, this, downloadStateFunctionName, fileName);

		return true;
	}

	// 스톡 인터넷브라우저 호출
	private boolean runStockBrowser(Uri uri, String mimeType) {

		// Opens the URI in an explicitly named browser component. Any exception while starting it
		// yields false.
		boolean result = true;

		try {
			ComponentName compName = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
			Intent intent = new Intent();

			intent.setComponent(compName);
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setData(uri);

			startActivity(intent);
		} catch (Exception e) {
			result = false;
			Log.e(TAG, "===============error runStockBrowser======");
			e.printStackTrace();
			Log.e(TAG, "===========================================");

		}

		return result;
	}

	// 스톡 동영상플레이어 호출
	private boolean runVideoPlayer(Uri uri, String mimeType) {
		// Starts an explicitly named player component with the URI and type. Only
		// ActivityNotFoundException is caught, and it yields false.
		boolean result = true;

		try {
			ComponentName compName = new ComponentName("com.lge.videoplayer", "com.lge.videoplayer.player.StreamingPlayer");
			Intent intent = new Intent(Intent.ACTION_MAIN);

			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setDataAndType(uri, mimeType);
			intent.setComponent(compName);

			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "===============error runVideoPlayer======");
			e.printStackTrace();
			Log.e(TAG, "===========================================");
			result = false;
		}

		return result;
	}

	// 폴라리스오피스 호출
	private boolean runPolarisoffice(Uri uri, String mimeType) {
		// Same pattern as runVideoPlayer, but with the fixed component named below; it is used for
		// downloaded office and PDF files.
		Log.d(TAG, "runPolarisoffice =>" + uri + " mimeType:" + mimeType);
		boolean result = true;

		try {
			ComponentName compName = new ComponentName("com.infraware.polarisoffice5tablet", "com.infraware.filemanager.FmLauncherActivity");
			Intent intent = new Intent(Intent.ACTION_MAIN);

			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setDataAndType(uri, mimeType);
			intent.setComponent(compName);

			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "===============error runPolarisoffice======");
			e.printStackTrace();
			Log.e(TAG, "===========================================");
			result = false;
		}

		return result;

	}

	@Override
	public boolean openExternalApplicationData(String urlString, String fileType, String downloadStateFunctionName, String fileName) {
		Log.d(TAG, "openExternalApplicationData ====>" + urlString + " , " + fileType + " , " + downloadStateFunctionName + " , " + fileName);
		Log.d(TAG, "openExternalApplicationData ====>" + urlString + " , " + fileType + " , " + downloadStateFunctionName + " , " + fileName);
		Log.d(TAG, "openExternalApplicationData ====>" + urlString + " , " + fileType + " , " + downloadStateFunctionName + " , " + fileName);

		// Pending names are reset first, so that a finishing download from an earlier request does
		// not launch an app.
		downloadPolarisFileName = null;
		downloadContentsFileName = null;

		URL url = null;
		try {
			if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
				urlString = "http://" + urlString;
			}

			url = new URL(urlString);
			Log.d(TAG, "url =>" + url);
			Log.d(TAG, "url getPath =>" + url.getPath());
		} catch (MalformedURLException e) {
			Log.e(TAG, "MalformedURLException!!!!!");
			Log.e(TAG, "MalformedURLException!!!!!");
			Log.e(TAG, "MalformedURLException!!!!!");
			e.printStackTrace();
			// A malformed URL returns false before any app lookup or download.
			return false;
		}

		boolean result = true;

		// 주소를 조사한다.
		Uri uri = Uri.parse(urlString);
		//
		// 파일타입을 조사한다.
		String mimeType = getMimeType(urlString);
		Log.d(TAG, "mimeType======>" + mimeType);
		Log.d(TAG, "mimeType======>" + mimeType);
		Log.d(TAG, "mimeType======>" + mimeType);

		PackageManager packageManager = getPackageManager();

		// 열수 있는 Activity 가 있는지 조사.

		Intent targetIntent = new Intent(Intent.ACTION_VIEW);
		// The lookup uses the type only and no data, so it asks whether any installed app views
		// this type at all.
		targetIntent.setType(mimeType);

		// This loop only logs the candidate packages.
		List<ResolveInfo> list = packageManager.queryIntentActivities(targetIntent, PackageManager.MATCH_DEFAULT_ONLY);
		for (int i = 0; i < list.size(); i++) {
			String packageName = list.get(i).activityInfo.applicationInfo.packageName;
			Log.d(TAG, "packageName =>" + packageName);
		}

		if (fileName == null) {
			// Falls back to the last "/" segment. A URL ending in "/files/clip.mp4" gives
			// "clip.mp4"; String.split drops trailing empty strings, so "a/b/" gives "b".
			fileName = urlString.split("/")[urlString.split("/").length - 1];
		}

		// Application 이 있을경우.
		if (packageManager.queryIntentActivities(targetIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {

			// With no type known from the extension, the caller's fileType is checked against
			// office extensions. A match is downloaded and later opened by runPolarisoffice.
			if (mimeType == null) {
				/**
				 * MIMETYPE 이 안잡힌경우
				 */
				String[] officeType = { "pptx", "ppt", "docx", "doc", "xls", "xlsx" };

				for (String type : officeType) {
					if (type.equals(fileType)) {
						Log.i(TAG, "fileType found!!!!!!!!!!!!!!!!!!");
						Log.i(TAG, "fileType found!!!!!!!!!!!!!!!!!!");
						Log.i(TAG, "fileType found!!!!!!!!!!!!!!!!!!");

						downloadPolarisFileName = fileName;

						return downloadPolarisFile(urlString, downloadStateFunctionName, fileName);
					}
				}

				// No office match, so the URL is handed to the generic viewer intent as it is.
				targetIntent.setDataAndType(uri, mimeType);
				startActivity(targetIntent);

			} else if (mimeType // Office, PDF 인 경우.
					.startsWith("application/vnd.openxmlformats-officedocument") // Office
					|| mimeType.startsWith("application/vnd.ms-powerpoint") // PPT
					|| mimeType.startsWith("application/vnd.ms-excel") // Excel
					|| mimeType.startsWith("application/msword") // Word
					|| mimeType.startsWith("application/pdf") // PDF
			) {
				// Office and PDF type families are downloaded first; finishDownload then opens the
				// saved file with runPolarisoffice.
				downloadPolarisFileName = fileName;

				return downloadPolarisFile(urlString, downloadStateFunctionName, fileName);

			} else if ( // 이미지인 경우에는 스톡브라우저( 인터넷브라우저 호출 )
					mimeType.startsWith("image/")) {
				// Images are not downloaded; the remote URI goes straight to runStockBrowser.
				return runStockBrowser(uri, mimeType);

			} else if ( // 동영상, 오디오인경우 다운로드 후 스톡 플레이어로 호출
			mimeType.startsWith("audio/") || mimeType.startsWith("video/")) {
				// Audio and video are downloaded first; finishDownload then opens the saved file
				// with runVideoPlayer.
				downloadContentsFileName = fileName;

				return downloadContentsFile(urlString, downloadStateFunctionName, fileName);

			} else {

				// Any other type opens the remote URI directly in whichever app matches.
				targetIntent.setDataAndType(uri, mimeType);

				startActivity(targetIntent);
			}

		} else { // Application이 없을경우

			// No app handles the type. An "mp3" suffix on the URL string goes straight to
			// runVideoPlayer without a download, a text type goes to the browser, and anything
			// else returns false.
			if (urlString.endsWith("mp3")) // mp3 일 경우
			{
				return runVideoPlayer(uri, mimeType);
			} else if (mimeType != null && mimeType.startsWith("text")) // text 일 경우( txt,...)
			{
				return runStockBrowser(uri, mimeType);
			} else {
				Log.d(TAG, "Can't find supported app");
				result = false;
			}

		}

		// Still true for the branches that started an activity directly.
		return result;
	}

	private void callJavascriptPollingFunction(boolean doRun) {
		// Only logs its argument.
		Log.d(TAG, "callJavascriptPollingFunction(" + doRun + ")");

	}

	@Override
	public void onPageFinished(int webViewId, String url) {

		// Any finished page clears the logout flag, whatever WebView reported it. The switch below
		// only logs.
		isClearHistory = false;

		switch (webViewId) {

			case R.id.mainWebView: {

				Log.d(TAG, "onPageFinished mainWebView=>" + webViewId + " :" + url);

				break;
			}
			default:
				Log.d(TAG, "onPaageFInished undefined WebView =>" + webViewId + " :" + url);
		}

	}

	@Override
	public void onProgressChanged(WebView webView, int progress) {
		Log.d(TAG, "onProgressChanged =>  page=>" + webView.getOriginalUrl());
		// The bar is made visible on every progress update. At 100, a short-lived thread waits 500
		// ms and then hides the bar and resets it to 0 on the UI thread. The finally block makes
		// sure this still happens if the sleep is interrupted.
		if (pageLoadingProgressBar != null) {

			if (!pageLoadingProgressBar.isShown()) {
				pageLoadingProgressBar.setVisibility(View.VISIBLE);
			}

			pageLoadingProgressBar.setProgress(progress);

			if (progress == 100) {

				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							Thread.sleep(500);

						} catch (InterruptedException e) {
							e.printStackTrace();

						} finally {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									pageLoadingProgressBar.setVisibility(View.GONE);
									pageLoadingProgressBar.setProgress(0);
								}
							});

						}

					}

				}).start();

			}
		}
		
	}

	public boolean getClearHistory() {
		return isClearHistory;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// Downloadable Interface
	// ////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void finishDownload(String targetUrl, File saveFile, final String downloadId, String downloadStateFunctionName) {

		Log.d(TAG, "finishDownload :" + downloadId + " " + targetUrl + " " + saveFile);

		// The page is notified only if it supplied a callback name. The JSON has backslashes
		// doubled and single quotes escaped so it fits inside a single-quoted JavaScript string.
		// Backslashes are doubled first, so the backslashes added for quotes are not doubled
		// again; an id of it's becomes 'it\'s'.
		if (downloadStateFunctionName != null) {

			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("state", "downloadFinish");
			jsonObject.addProperty("downloadId", downloadId);
			jsonObject.addProperty("downloadUrl", targetUrl);
			String command = downloadStateFunctionName + "('" + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + "');";
			Log.d(TAG, "finishDownload =>" + command);
			doEvaluateJavascript(command, null);

		}

		// 폴라리스오피스를 실행
		if (downloadPolarisFileName != null && downloadPolarisFileName.equals(downloadId)) {
			// The pending name that equals downloadId picks the app. The type is taken from the
			// saved file's extension, not from the original URL.
			Uri uri = Uri.fromFile(saveFile);
			String mimeType = getMimeType(saveFile.getAbsolutePath());
			Log.d(TAG, "mimeType======>" + mimeType);

			runPolarisoffice(uri, mimeType);
		} else if (downloadContentsFileName != null && downloadContentsFileName.equals(downloadId)) {

			Uri uri = Uri.fromFile(saveFile);
			String mimeType = getMimeType(saveFile.getAbsolutePath());
			Log.d(TAG, "mimeType======>" + mimeType);

			runVideoPlayer(uri, mimeType);

		}

	}

	@Override
	public void notifyDownloadState(String downloadUrl, int totalSize, int downloadedSize, String downloadId, String downloadStateFunctionName,
			int downloadPercentage) {

		// Progress payload with state "downloading", the sizes and the percentage. It is sent only
		// when a callback name exists, and is escaped the same way as in finishDownload.
		JsonObject jsonObject = new JsonObject();

		jsonObject.addProperty("state", "downloading");
		jsonObject.addProperty("downloadId", downloadId);
		jsonObject.addProperty("downloadUrl", downloadUrl);
		jsonObject.addProperty("totalSize", totalSize);
		jsonObject.addProperty("downloadedSize", downloadedSize);
		jsonObject.addProperty("percentage", downloadPercentage);

		if (downloadStateFunctionName != null) {
			String command = downloadStateFunctionName + "('" + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + "');";

			Log.d(TAG, "notifyDownloadState =>" + command);
			doEvaluateJavascript(command, null);
		}

	}

	@Override
	public void downloadingError(String targetUrl, Exception e, File saveFile, String downloadId, String downloadStateFunctionName, int downloadPercentage) {
		Log.e(TAG, "downloadingError =>" + downloadId + " | url:" + targetUrl + " | save:" + saveFile.getAbsolutePath());

		Log.e(TAG, "Exception e=>" + e);

		// The partly received file is deleted, so a failed download leaves nothing at saveFile.
		if (saveFile.exists())
			saveFile.delete(); // 에러 수신파일 삭제

		// Error payload with state "downloadError" and the percentage reached. It is sent only
		// when a callback name exists.
		JsonObject jsonObject = new JsonObject();

		jsonObject.addProperty("downloadId", downloadId);
		jsonObject.addProperty("downloadUrl", targetUrl);
		jsonObject.addProperty("percentage", downloadPercentage);
		jsonObject.addProperty("state", "downloadError");

		if (downloadStateFunctionName != null) {
			String command = downloadStateFunctionName + "('" + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + "');";
			Log.d(TAG, "downloadingError =>" + command);
			doEvaluateJavascript(command, null);
		}

	}

}
