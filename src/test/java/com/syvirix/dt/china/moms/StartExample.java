/*
 * Prints what a real start produces: the splash's two messages, the next intent, and, when that
 * intent is for WebViewActivity, the loaded URL and the jline bridge object. Nothing is asserted,
 * so the test passes whatever the server answers. It waits with no limit until the splash starts
 * an activity.
 */
package com.syvirix.dt.china.moms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvirix.dt.china.moms.activity.SplashActivity;
import com.syvirix.dt.china.moms.activity.WebViewActivity;
import com.syvirix.dt.china.moms.nio.NetworkService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as Android does, against the server that -Dmoms.server names (the README's start).
 * It does only the host's part: storage, the service's binder, the config file and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		// Gives bindService in the shadow application the binder of a real NetworkService built
		// for the test.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetworkService.class),
				Robolectric.setupService(NetworkService.class).onBind(null));
		new File(DataInfo.APP_ROOT).mkdirs();
		// SplashActivity reads this file through FileManager and takes its server URL from it.
		Files.write(new File(DataInfo.APP_ROOT, "config").toPath(),
				("pcm_server_url=" + System.getProperty("moms.server", "http://127.0.0.1:8580/") + "\r\n").getBytes());

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next;
		// Sleeping lets the real network threads progress, and idleFor advances the looper clock
		// so the delayed start of the main screen can fire.
		while ((next = shadowOf(app).getNextStartedActivity()) == null) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		System.out.println("splash progress: " + ((TextView) splash.findViewById(R.id.progressMessage)).getText());
		System.out.println("splash warning:  " + ((TextView) splash.findViewById(R.id.warningMessage)).getText());
		System.out.println("next screen:     " + next);

		// Only when the splash opened WebViewActivity is that activity built with the same intent
		// and its WebView inspected.
		if (next.getComponent() != null && next.getComponent().getClassName().equals(WebViewActivity.class.getName())) {
			WebView webView = (WebView) Robolectric.buildActivity(WebViewActivity.class, next).setup().get().findViewById(R.id.mainWebView);
			System.out.println("web view loaded: " + webView.getUrl());
			System.out.println("bridge jline:    " + shadowOf(webView).getJavascriptInterface("jline"));
		}
	}
}
