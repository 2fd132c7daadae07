/*
 * Drives SplashActivity through each outcome against a TestServer on a free port: newer APK, same
 * version, unreachable server, unreadable reply, failed download, no network and missing folders.
 * setUp points the config at the server before any activity is built. assertMainAfter holds the
 * checks shared by every path that ends on the main screen.
 */
package com.syvirix.dt.china.moms.activity;

import static com.syvirix.dt.china.moms.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.syvirix.dt.china.moms.DataInfo;
import com.syvirix.dt.china.moms.R;
import com.syvirix.dt.china.moms.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private Application app;
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		server = new TestServer(0);
		// Written before the activity exists, because onCreate reads the config at start.
		writeConfig(server.url("/"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void writeConfig(String pcmServerUrl) throws Exception {
		new File(DataInfo.APP_ROOT).mkdirs();
		Files.write(new File(DataInfo.APP_ROOT, "config").toPath(), ("pcm_server_url=" + pcmServerUrl + "\r\n").getBytes());
	}

	private String text(SplashActivity splash, int id) {
		return ((TextView) splash.findViewById(id)).getText().toString();
	}

	private Intent nextActivity() throws Exception {
		// peek leaves the intent queued so that the next line can take it.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	private SplashActivity assertMainAfter(int messageId) throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Taken after onCreate stored its own start time, so a gap of at least SPLASH_DISPLAY_TIME
		// measured from here proves the delay from the true start.
		long shown = SystemClock.uptimeMillis();
		assertEquals(WebViewActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(SystemClock.uptimeMillis() - shown >= DataInfo.SPLASH_DISPLAY_TIME);
		assertTrue(splash.isFinishing());
		// A messageId of 0 means no warning is expected, so the text must stay empty.
		assertEquals(messageId == 0 ? "" : app.getString(messageId), text(splash, R.id.warningMessage));
		return splash;
	}

	@Test
	public void newerApkIsDownloadedAndHandedToInstaller() throws Exception {
		// apk_version 2 is above the test app's version code 1, so the splash takes the download
		// path.
		server.answer("/download/momsAppInfo", 200, "{\"apk_version\":2,\"apk_url\":\"" + server.url("/new.apk") + "\"}")
				.answer("/new.apk", 200, "APK");

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		Intent install = nextActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The installer intent carries the downloaded file, which must sit in TMP_DIR and hold the
		// served bytes.
		assertEquals(new File(DataInfo.TMP_DIR).getAbsolutePath(), apk.getParent());
		assertEquals("APK", new String(Files.readAllBytes(apk.toPath())));
		assertEquals(app.getString(R.string.install_new_apk), text(splash, R.id.progressMessage));
	}

	@Test
	public void sameVersionOpensMainScreen() throws Exception {
		// Equal versions skip the download. Nothing answers /new.apk, so a download attempt would
		// set a warning and fail the empty-warning check.
		server.answer("/download/momsAppInfo", 200, "{\"apk_version\":1,\"apk_url\":\"" + server.url("/new.apk") + "\"}");

		assertMainAfter(0);
	}

	@Test
	public void unreachableServerShowsErrorThenMainScreen() throws Exception {
		// Nothing in the test listens at this address, so the version request fails.
		writeConfig("http://127.0.0.1:1/");

		assertMainAfter(R.string.network_connection_error);
	}

	@Test
	public void unreadableReplyShowsErrorThenMainScreen() throws Exception {
		// The HTML body is not JSON, so the splash treats it as a connection error.
		server.answer("/download/momsAppInfo", 404, "<html>Not Found</html>");

		assertMainAfter(R.string.network_connection_error);
	}

	@Test
	public void failedApkDownloadShowsErrorThenMainScreen() throws Exception {
		// The version check leads to a download, but the APK URL answers 404, which must show
		// downloading_error.
		server.answer("/download/momsAppInfo", 200, "{\"apk_version\":2,\"apk_url\":\"" + server.url("/missing.apk") + "\"}")
				.answer("/missing.apk", 404, "");

		assertMainAfter(R.string.downloading_error);
	}

	@Test
	public void offlineShowsMessageThenMainScreen() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, type, 0, true, false));
		}

		assertMainAfter(R.string.network_offline);
		// No request reached the server, so lastBody was never set.
		assertNull(server.lastBody);
	}

	@Test
	public void missingFoldersStopTheStart() throws Exception {
		File appRoot = new File(DataInfo.APP_ROOT);
		File moved = new File(appRoot.getParentFile(), "moms.moved");
		// Moving the real root aside and putting a plain file in its place makes the folder check
		// fail.
		assertTrue(appRoot.renameTo(moved));
		try {
			assertTrue(appRoot.createNewFile());
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			assertEquals(app.getString(R.string.check_essentialDirectory_error), text(splash, R.id.warningMessage));
			Thread.sleep(300);
			// Even after five seconds of looper time no activity has started, because onCreate
			// returned before posting one.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			// Restores the root so that later tests find their folders.
			appRoot.delete();
			moved.renameTo(appRoot);
		}
	}
}
