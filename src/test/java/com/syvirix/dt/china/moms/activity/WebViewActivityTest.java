/*
 * Tests WebViewActivity and its jline JavaScript bridge under Robolectric. setUp binds a real
 * NetworkService, builds the activity, and takes the bridge object registered on its WebView. The
 * tests cover the start page, the progress bar, the back key, logout history, the bridge's values,
 * device actions, and the file paths that download a file and hand it to a viewer chosen by type.
 * Page callbacks are read from the last JavaScript the shadow WebView evaluated.
 */
package com.syvirix.dt.china.moms.activity;

import static com.syvirix.dt.china.moms.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.syvirix.dt.china.moms.DataInfo;
import com.syvirix.dt.china.moms.NetworkInfo;
import com.syvirix.dt.china.moms.R;
import com.syvirix.dt.china.moms.TestServer;
import com.syvirix.dt.china.moms.nio.NetworkService;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	private Application app;
	private WebViewActivity activity;
	private WebView webView;
	private DTChinaJavascriptInterface jline;
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		// Gives the activity's bindService a connection to a real NetworkService instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetworkService.class),
				Robolectric.setupService(NetworkService.class).onBind(null));
		activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		webView = (WebView) activity.findViewById(R.id.mainWebView);
		jline = (DTChinaJavascriptInterface) shadowOf(webView).getJavascriptInterface("jline");
		server = new TestServer(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Registers an app for ACTION_VIEW on this MIME type so the type resolves to a viewer; with no
	 * such app, the bridge returns false, as the zip case shows.
	 */
	private void viewerFor(String mimeType) {
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.applicationInfo = new ApplicationInfo();
		viewer.activityInfo.packageName = viewer.activityInfo.applicationInfo.packageName = "viewer.app";
		viewer.activityInfo.name = "viewer.app.View";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType(mimeType), viewer);
	}

	private String pageCallback() {
		// The bridge reports download results by evaluating JavaScript in the page; the last call
		// holds the callback name and its JSON.
		return shadowOf(webView).getLastEvaluatedJavascript();
	}

	private void awaitViewerAndFinish() throws Exception {
		// A download counts as done only when the viewer has been started and the page has
		// received its downloadFinish call.
		await(() -> shadowOf(app).peekNextStartedActivity() != null && pageCallback() != null && pageCallback().contains("downloadFinish"));
	}

	@Test
	public void startPageLoadsWithBridgeAndProgressBarFollowsLoading() throws Exception {
		assertEquals("file://" + DataInfo.START_PAGE, webView.getUrl());
		assertTrue(webView.getUrl().endsWith("/jline/moms/main.html"));
		assertNotNull(jline);
		// The bridge page loads from a file, yet universal access from file URLs stays off.
		assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());

		ProgressBar bar = (ProgressBar) activity.findViewById(R.id.pageLoadingProgressBar);
		// Calls the chrome client directly: 40 shows the bar at 40, and 100 hides it, which the
		// test awaits on the looper.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals(40, bar.getProgress());
		assertEquals(View.VISIBLE, bar.getVisibility());
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		await(() -> bar.getVisibility() == View.GONE);
	}

	@Test
	public void backClosesOnlyTheLoginPage() {
		// Back does not finish the activity on the start page; on the login page it finishes the
		// activity and loads about:blank into the WebView.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(activity.isFinishing());

		webView.loadUrl("file:///school/login.html");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(activity.isFinishing());
		assertEquals("about:blank", webView.getUrl());
	}

	@Test
	public void logoutLoadsItsUrlAndClearsHistoryWhenLoaded() {
		jline.logout("http://127.0.0.1:1/logout");
		// The load runs on the main looper, which must idle before the URL shows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1:1/logout", webView.getUrl());

		// the page before the logout still stands in the history until the logout page has loaded
		shadowOf(webView).pushEntryToHistory("file:///school/class.html");
		shadowOf(webView).pushEntryToHistory("http://127.0.0.1:1/logout");
		assertTrue(webView.canGoBack());
		// After the logout page finishes, the history is cleared and getClearHistory reads false
		// again, so later pages keep their history.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1:1/logout");
		assertFalse(webView.canGoBack());
		assertFalse(activity.getClearHistory());
	}

	@Test
	public void bridgeGivesCurrentValues() {
		// Each URL is distinct, so a getter that returns the wrong setting fails.
		NetworkInfo.setMAIN_SERVER_URL("http://127.0.0.1:1");
		NetworkInfo.setLms_server_url("http://127.0.0.1:2/");
		NetworkInfo.setPcm_server_url("http://127.0.0.1:3/");
		NetworkInfo.setMoms_server_url("http://127.0.0.1:4/");
		NetworkInfo.setStat_server_url("http://127.0.0.1:5/");
		NetworkInfo.setClass_node_url("http://127.0.0.1:6/");
		NetworkInfo.setApp_node_url("http://127.0.0.1:7/");

		long before = System.currentTimeMillis();
		long time = jline.getTime();
		// Bracketing the call proves getTime returns the current wall-clock milliseconds.
		assertTrue(time >= before && time <= System.currentTimeMillis());
		assertEquals("http://127.0.0.1:1", jline.getServerUrl());
		assertEquals("http://127.0.0.1:2/", jline.getLmsServerUrl());
		assertEquals("http://127.0.0.1:3/", jline.getPcmServerUrl());
		assertEquals("http://127.0.0.1:4/", jline.getMomsServerUrl());
		assertEquals("http://127.0.0.1:5/", jline.getStatServerUrl());
		assertEquals("http://127.0.0.1:6/", jline.getClassNodeUrl());
		assertEquals("http://127.0.0.1:7/", jline.getAppNodeUrl());
		assertEquals(DataInfo.APP_ROOT, jline.getAbsolutePath());
		assertEquals(DataInfo.EXTERNALSD_DIR, jline.getExternalAbsolutePath());
		assertEquals("1.0", jline.getVersionName());
	}

	@Test
	public void bridgeActsOnScreenAndDevice() throws Exception {
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		jline.vibrate("500");
		// Checked with await, which gives the bridge's work time to reach the Vibrator.
		await(() -> shadowOf(vibrator).getMilliseconds() == 500);
		// a duration that is no number vibrates nothing, and the app goes on
		Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] crash = new Throwable[1];
		// A temporary default handler catches any exception a thread throws for the bad duration;
		// the app's handler is restored afterwards.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> crash[0] = ex);
		try {
			jline.vibrate("half");
			Thread.sleep(300);
			assertNull(crash[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(appHandler);
		}

		View decorView = activity.getWindow().getDecorView();
		jline.toggleNavigationBar(true);
		shadowOf(Looper.getMainLooper()).idle();
		// true sets stable layout in immersive mode with the navigation bar shown; false must at
		// least set the hide-navigation flag.
		assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE, decorView.getSystemUiVisibility());
		jline.toggleNavigationBar(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue((decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

		// exitApplication finishes the activity at once, with no looper turn.
		jline.exitApplication();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void officeFileIsDownloadedThenHandedToTheViewer() throws Exception {
		viewerFor("application/pdf");
		server.answer("/files/report.pdf", 200, "PDF");

		// Returns true once a viewer exists for the type; the download then runs on and reports
		// back to the page's onDownload function.
		assertTrue(jline.openExternalApplicationData(server.url("/files/report.pdf"), "pdf", "onDownload"));

		awaitViewerAndFinish();
		assertTrue(pageCallback().startsWith("onDownload('"));
		Intent viewer = shadowOf(app).getNextStartedActivity();
		// Office files go to a fixed viewer package, not the app registered in viewerFor, whose
		// registration only lets the type resolve.
		assertEquals("com.infraware.polarisoffice5tablet", viewer.getComponent().getPackageName());
		assertEquals("PDF", new String(Files.readAllBytes(new File(viewer.getData().getPath()).toPath())));
	}

	@Test
	public void openFileBranches() throws Exception {
		// no app for the type
		assertFalse(jline.openExternalApplicationData("127.0.0.1:1/files/archive.zip", "zip", null));

		// audio and video: downloaded under the page's file name, then handed to the player
		viewerFor("video/mp4");
		server.answer("/files/lesson.mp4", 200, "MP4");
		// The extra argument names the saved file, so the player gets a path ending in that name
		// and not in the URL's name.
		assertTrue(jline.openExternalApplicationData(server.url("/files/lesson.mp4"), "mp4", "onDownload", "saved.mp4"));
		awaitViewerAndFinish();
		Intent player = shadowOf(app).getNextStartedActivity();
		// Media also goes to a fixed player package.
		assertEquals("com.lge.videoplayer", player.getComponent().getPackageName());
		assertTrue(player.getData().getPath().endsWith("/saved.mp4"));

		// a failed download reaches the page as an error
		viewerFor("application/msword");
		server.answer("/files/missing.doc", 404, "");
		// A name of undefined falls back to the URL's own file name, which the error reports as
		// downloadId.
		assertTrue(jline.openExternalApplicationData(server.url("/files/missing.doc"), "doc", "onDownload", "undefined"));
		await(() -> pageCallback().contains("downloadError"));
		assertTrue(pageCallback().contains("\"downloadId\":\"missing.doc\""));

		// images go to the browser
		viewerFor("image/png");
		// An image URL without a scheme gets http added and is opened in a fixed browser package
		// instead of being downloaded.
		assertTrue(jline.openExternalApplicationData("127.0.0.1:1/files/photo.png", "png", null));
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals("com.android.browser", browser.getComponent().getPackageName());
		assertEquals("http://127.0.0.1:1/files/photo.png", browser.getDataString());
	}
}
