/*
 * Robolectric tests for the application object and CrashHandler. They expect the application to
 * have installed CrashHandler at start, and they check that a crash reaches a lambda set as the
 * earlier handler. The package, install and connectivity helpers are checked against shadowed
 * system services.
 */
package com.syvirix.dt.china.moms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	private final DTChinaMomsApplication app = (DTChinaMomsApplication) RuntimeEnvironment.getApplication();

	@Test
	public void crashIsLoggedAndHandedOnToThePreviousHandler() {
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

		final Throwable[] handedOn = new Throwable[1];
		// Records what the chained handler receives, proving the crash is passed on and not
		// swallowed.
		Thread.UncaughtExceptionHandler previous = (thread, ex) -> handedOn[0] = ex;
		Thread.setDefaultUncaughtExceptionHandler(previous);
		try {
			CrashHandler.getInstance().init(app);
			// The second init must not replace the saved earlier handler with CrashHandler itself.
			CrashHandler.getInstance().init(app);
			RuntimeException crash = new RuntimeException("crash");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handedOn[0]);
		} finally {
			// Clears the process-wide default so the lambda does not leak into later tests.
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}

	@Test
	public void packageManagerAndConnectivityAnswers() {
		// The splash tests rely on this version code 1: the splash downloads only for an
		// apk_version above it.
		assertEquals(1, app.getVersionCode());
		assertTrue(app.isPackageInstalled(app.getPackageName()));
		assertFalse(app.isPackageInstalled(DataInfo.Helper_APP_PACKAGE_NAME));
		PackageInfo helper = new PackageInfo();
		helper.packageName = DataInfo.Helper_APP_PACKAGE_NAME;
		// Registers the package with the shadow PackageManager so that isPackageInstalled finds
		// it.
		shadowOf(app.getPackageManager()).installPackage(helper);
		assertTrue(app.isPackageInstalled(DataInfo.Helper_APP_PACKAGE_NAME));

		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// installPackage must start an ACTION_VIEW intent carrying the APK MIME type and the file
		// path as its data.
		app.installPackage(activity, "/sdcard/update.apk");
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File("/sdcard/update.apk"), new File(install.getData().getPath()));

		assertTrue(app.isOnlineState());
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marking both Wi-Fi and mobile as disconnected must make isOnlineState report offline.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, type, 0, true, false));
		}
		assertFalse(app.isOnlineState());
	}
}
