/*
 * Runs the start as a chain of asynchronous callbacks. onCreate checks storage and the start page,
 * applies the server URL from the config, and, when online, starts the host check. Its answer
 * triggers the version request, whose JSON decides between downloading a newer APK and opening
 * WebViewActivity. FileDownloader then reports progress, failure or completion back here. Every
 * failure shows a warning and still opens the main screen, except a storage failure, which stays
 * on the splash.
 */
package com.syvirix.dt.china.moms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.TextView;

import com.syvirix.dt.china.moms.DTChinaMomsApplication;
import com.syvirix.dt.china.moms.DataInfo;
import com.syvirix.dt.china.moms.JSONData;
import com.syvirix.dt.china.moms.NetworkInfo;
import com.syvirix.dt.china.moms.R;
import com.syvirix.dt.china.moms.io.FileManager;
import com.syvirix.dt.china.moms.nio.Downloadable;
import com.syvirix.dt.china.moms.nio.FileDownloader;
import com.syvirix.dt.china.moms.nio.NetworkCheckable;
import com.syvirix.dt.china.moms.nio.NetworkManager;
import com.syvirix.dt.china.moms.vo.AppInfo;
import com.syvirix.dt.china.moms.vo.AppInfoPair;

import java.io.File;

/**
 * 시작 화면<br>
 * Prepares the folders, start page and config, checks the server for a newer APK and installs it,
 * else opens WebViewActivity.
 */
public class SplashActivity extends Activity implements NetworkCheckable, Downloadable {

	private String TAG = SplashActivity.class.getSimpleName();

	private final String APK_FILE_NAME = "dtchina_moms.apk";

	private DTChinaMomsApplication dtChinaMomsApplication = null;

	private TextView progressMessage = null;
	private TextView warningMessage = null;

	/**
	 * Names the callback the chain is waiting for; it is set before each request and only ever
	 * written to the log.
	 */
	private CheckAppInfoStep checkAppInfoStep = null;

	/**
	 * Uptime when the splash appeared
	 */
	private long splashStartTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate!!!");

		setContentView(R.layout.activity_splash);
		// Taken before any check, so startMainActivity counts the display time from when the
		// splash appeared, however long the checks take.
		splashStartTime = SystemClock.uptimeMillis();

		progressMessage = findViewById(R.id.progressMessage);
		warningMessage = findViewById(R.id.warningMessage);

		dtChinaMomsApplication = (DTChinaMomsApplication) getApplication();

		FileManager fileManager = FileManager.getInstance();
		// Returns without starting anything, so the app stays on the splash showing this warning.
		if (!fileManager.checkEssentialDirectories() || !fileManager.checkStartPage(this)) {
			Log.e(TAG, "checkEssentialDirectories failed");
			warningMessage.setText(R.string.check_essentialDirectory_error);
			return;
		}

		fileManager.loadProperties();
		String serverUrl = fileManager.getServerPropertyValue();
		// With no server entry in the config, NetworkInfo keeps the MAIN_SERVER_URL it already
		// held.
		if (serverUrl != null) {
			NetworkInfo.setMAIN_SERVER_URL(serverUrl);
		}
		Log.d(TAG, "MAIN_SERVER_URL =>" + NetworkInfo.MAIN_SERVER_URL);

		// When offline, no version check is tried, but the main screen still opens after the
		// splash time.
		if (!dtChinaMomsApplication.isOnlineState()) {
			warningMessage.setText(R.string.network_offline);
			startMainActivity();
			return;
		}

		checkAppInfoStep = CheckAppInfoStep.CHECK_SERVER_IP;
		// Passing this registers the activity for the NetworkCheckable callbacks that carry the
		// chain on.
		NetworkManager.getInstance().checkExternalHostIp(this);
	}

	/**
	 * Opens the main screen no sooner than SPLASH_DISPLAY_TIME after the splash appeared.
	 */
	private void startMainActivity() {
		// postAtTime uses the uptime clock, the same base as splashStartTime. If the display time
		// were 2000 ms and the splash appeared at uptime 5000, a result at 6000 waits until 7000,
		// while a result at 8000 runs on the next loop turn.
		new Handler(Looper.getMainLooper()).postAtTime(new Runnable() {

			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, WebViewActivity.class));
				finish();
			}
		}, splashStartTime + DataInfo.SPLASH_DISPLAY_TIME);
	}

	private void showMessage(final TextView textView, final String message) {
		Log.d(TAG, "showMessage =>" + message);
		// runOnUiThread lets callers on any thread set the text; on the UI thread it runs at once.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				textView.setText(message);
			}
		});
	}

	private void showErrorAndStartMain(int messageId) {
		showMessage(warningMessage, getString(messageId));
		startMainActivity();
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// NetworkCheckable Interface
	// ////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void isInternalNetwork(boolean isInternal) {
		Log.i(TAG, checkAppInfoStep + " isInternalNetwork =>" + isInternal);

		// The internal-or-external answer is only logged; either way, the next step asks the
		// server for the current versions.
		checkAppInfoStep = CheckAppInfoStep.CHECK_APP_SERVER_VERSION;
		NetworkManager.getInstance().checkApplicationServerVersion(this, NetworkInfo.MAIN_SERVER_URL + NetworkInfo.CHECK_APP_SERVER_VERSION_URL);
	}

	@Override
	public void checkServerVersionResult(String jsData) {
		Log.d(TAG, checkAppInfoStep + " checkServerVersionResult =>" + jsData);

		JSONData jsonData = new JSONData(jsData);
		// A reply that is not a JSON object, such as an HTML error page, is treated as a
		// connection error.
		if (jsonData.getJSONObject() == null) {
			showErrorAndStartMain(R.string.network_connection_error);
			return;
		}

		AppInfo appInfo = new AppInfo();
		appInfo.setMoms(new AppInfoPair<Integer, String>(jsonData.getInt("moms_version"), jsonData.getString("moms_url")));
		appInfo.setApk(new AppInfoPair<Integer, String>(jsonData.getInt("apk_version"), jsonData.getString("apk_url")));

		// getInt gives -1 for a missing or non-number field, so a reply without apk_version never
		// downloads. Example: apk_version 2 against version code 1 downloads; 1 against 1 opens
		// the main screen.
		if (appInfo.getApk().getKey() > dtChinaMomsApplication.getVersionCode()) {
			checkAppInfoStep = CheckAppInfoStep.DOWNLOAD_APK;
			showMessage(progressMessage, getString(R.string.downloading_apk));

			// The APK always goes to the same fixed name in TMP_DIR.
			File apkFile = new File(DataInfo.TMP_DIR, APK_FILE_NAME);
			new FileDownloader(this, appInfo.getApk().getValue(), apkFile, APK_FILE_NAME, null).doDownloadFile();
		} else {
			startMainActivity();
		}
	}

	@Override
	public void networkCheckableError(String jsData, Exception e) {
		Log.e(TAG, checkAppInfoStep + " networkCheckableError =>" + jsData, e);

		showErrorAndStartMain(R.string.network_connection_error);
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// Downloadable Interface
	// ////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void notifyDownloadState(String targetUrl, int fileTotalSize, int fileReadedSize, String extraInfo, String function, int percent) {
		// Called for each progress report; only the percent is shown.
		showMessage(progressMessage, getString(R.string.downloading_apk) + " " + percent + "%");
	}

	@Override
	public void downloadingError(String targetUrl, Exception e, File downloadFile, String extraInfo, String function, int percent) {
		Log.e(TAG, "downloadingError =>" + targetUrl, e);

		showErrorAndStartMain(R.string.downloading_error);
	}

	@Override
	public void finishDownload(String targetUrl, final File downloadFile, String extraInfo, String function) {
		Log.d(TAG, "finishDownload =>" + downloadFile);

		showMessage(progressMessage, getString(R.string.install_new_apk));
		// installPackage starts an activity, so it is run on the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dtChinaMomsApplication.installPackage(SplashActivity.this, downloadFile.getAbsolutePath());
			}
		});
	}
}
