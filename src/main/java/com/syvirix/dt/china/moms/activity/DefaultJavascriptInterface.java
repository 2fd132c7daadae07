/*
 * Exposes native values and actions to JavaScript running in a WebView: the current time, the main
 * server URL, the app root path, the installed version name and a vibration call. Each
 * @JavascriptInterface method can be called by page script once an instance is added to a WebView.
 * The Context given to the constructor is kept and is read only by vibrate, for the vibrator
 * service, and by getVersionName, for the package lookup.
 */
package com.syvirix.dt.china.moms.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.syvirix.dt.china.moms.DataInfo;
import com.syvirix.dt.china.moms.NetworkInfo;

/**
 * Webview로부터 Javascript에 의해 Native 코드를 실행할 때 사용
 */
public class DefaultJavascriptInterface
{
	private final String TAG = DefaultJavascriptInterface.class.getSimpleName();

	/**
	 * Context 정보 저장
	 */
	private Context context = null;

	public DefaultJavascriptInterface(Context context)
	{
		this.context = context;
	}
	
	@JavascriptInterface
	public long getTime()
	{
		Log.d(TAG, "getTime");
		
		// Milliseconds since the Unix epoch, the same scale as JavaScript Date.now().
		return System.currentTimeMillis();
	}
	
	@JavascriptInterface
	public String getServerUrl()
	{
		Log.d(TAG, "getServerUrl");

		return NetworkInfo.MAIN_SERVER_URL;
	}

	/**
	 * 진동 발생
	 */
	@JavascriptInterface
	public void vibrate(final String vibe)
	{
		Log.d(TAG, "vibrate!!!!!!! :" + vibe);

		// Vibrates on its own thread. A non-numeric vibe is logged there and vibrates nothing.
		new Thread() {
			@Override
			public void run() {
				Vibrator vib = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
				try {
					vib.vibrate(Long.parseLong(vibe));
				} catch (NumberFormatException e) {
					Log.e(TAG, "vibrate =>" + e);
				}
			}
		}.start();
	}
	
	@JavascriptInterface
	public String getAbsolutePath()
	{
		Log.d(TAG, "getAbsolutePath");
		
		return DataInfo.APP_ROOT;					
	}

	/**
	 * 실행 중인 앱 버전 이름 가져오기
	 */
	@JavascriptInterface
	public String getVersionName() {
		Log.d(TAG, "getVersionName");

		PackageInfo packageInfo = null;

		try {
			// Flag 0 requests the basic PackageInfo, which already carries versionName.
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

			// Page script receives null when the lookup fails.
			return null;
		}

		Log.d(TAG, " version name =>" + packageInfo.versionName);

		return packageInfo.versionName;
	}
}
