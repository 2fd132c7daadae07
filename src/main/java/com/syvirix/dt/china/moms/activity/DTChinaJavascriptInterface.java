package com.syvirix.dt.china.moms.activity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.syvirix.dt.china.moms.DataInfo;
import com.syvirix.dt.china.moms.NetworkInfo;

/**
 * DT 중국 버전 전용 Javascript 인터페이스<br>
 */
public class DTChinaJavascriptInterface extends DefaultJavascriptInterface
{
	private final String TAG = DTChinaJavascriptInterface.class.getSimpleName();

	private Context context = null;
	private JavascriptInterfaceListener listener = null;

	public DTChinaJavascriptInterface(Context context, JavascriptInterfaceListener listener)
	{
		super(context);
		// Kept here because the base class stores its context in a private field.
		this.context = context;
		this.listener = listener;
	}

	public void destory()
	{

	}

	/**
	 * 사용자 정보 가져오기
	 */
	@JavascriptInterface
	public String getUserInfo()
	{
		Log.d(TAG, "getUserInfo");
		// A listener passed as null makes this and every other listener call throw
		// NullPointerException.
		return listener.getUserInfoJsonString();
	}

	/**
	 * 로그아웃 버튼을 눌렀을 때
	 */
	@JavascriptInterface
	public void logout(String logoutUrl)
	{
		Log.d(TAG, "logout :" + logoutUrl);

		listener.logout(logoutUrl);
	}

	/**
	 * 외부 경로 절대 경로 얻기
	 */
	@JavascriptInterface
	public String getExternalAbsolutePath()
	{
		Log.d(TAG, "getExternalAbsolutePath");

		// This is a fixed constant and is not checked against the device's storage. The base class
		// getAbsolutePath returns DataInfo.APP_ROOT instead.
		return DataInfo.EXTERNALSD_DIR;
	}

	@JavascriptInterface
	public String getLmsServerUrl()
	{
		Log.d(TAG, "getLmsServerUrl");

		return NetworkInfo.getLms_server_url();
	}

	@JavascriptInterface
	public String getPcmServerUrl()
	{
		Log.d(TAG, "getPcmServerUrl => " + NetworkInfo.getPcm_server_url());

		return NetworkInfo.getPcm_server_url();
	}

	@JavascriptInterface
	public String getMomsServerUrl()
	{
		Log.d(TAG, "getMomsServerUrl => " + NetworkInfo.getMoms_server_url());

		return NetworkInfo.getMoms_server_url();
	}

	@JavascriptInterface
	public String getStatServerUrl()
	{
		Log.d(TAG, "getStatServerUrl => " + NetworkInfo.getStat_server_url());

		return NetworkInfo.getStat_server_url();
	}

	@JavascriptInterface
	public String getClassNodeUrl()
	{
		Log.d(TAG, "getClassNodeUrl");

		return NetworkInfo.getClass_node_url();
	}

	@JavascriptInterface
	public String getAppNodeUrl()
	{
		Log.d(TAG, "getAppNodeUrl");

		return NetworkInfo.getApp_node_url();
	}

	/**
	 * 네비게이션 바 토글
	 */
	@JavascriptInterface
	public void toggleNavigationBar(boolean isShow)
	{
		Log.d(TAG, "toggleNavigationBar :" + isShow);
		listener.toggleNavigationBar(isShow);
	}

	@JavascriptInterface
	public void exitApplication() {
		Log.d(TAG, "exitApplication");
		// The cast throws ClassCastException unless the constructor received an Activity as its
		// context.
		Activity activity = (Activity) context;
		activity.finish();
	}

	/**
	 * 외부 어플리케이션 실행
	 * @param urlString 파일 URL
	 * @param fileType 파일 종류
	 * @param downloadStateFunctionName 다운로드 상태 콜백 함수 명
	 * @return 외부 어플리케이션 실행 성공 여부
	 */
	@JavascriptInterface
	public boolean openExternalApplicationData(String urlString, String fileType, String downloadStateFunctionName)
	{
		Log.d(TAG, "openExternalApplicationData =>" + urlString + " / " + fileType + " / " + downloadStateFunctionName);

		// The page called without a file name, so the listener always gets null here.
		return listener.openExternalApplicationData(urlString, fileType, downloadStateFunctionName, null);
	}

	/**
	 * 외부 어플리케이션 실행
	 * @param urlString 파일 URL
	 * @param fileType 파일 종류
	 * @param downloadStateFunctionName 다운로드 상태 콜백 함수 명
	 * @param fileName 파일명
	 * @return 외부 어플리케이션 실행 성공 여부
	 */
	@JavascriptInterface
	public boolean openExternalApplicationData(String urlString, String fileType, String downloadStateFunctionName, String fileName)
	{
		Log.d(TAG, "openExternalApplicationData =>" + urlString + " / " + fileType + " / " + downloadStateFunctionName + " / " + fileName);

		boolean result = false;
		// The page can send a missing name as the text "null" or "undefined"; both become a real
		// null, matching the three-argument overload.
		if("null".equals(fileName) || "undefined".equals(fileName))
		{
			Log.d(TAG, "fileName is " + fileName);
			result = listener.openExternalApplicationData(urlString, fileType, downloadStateFunctionName, null);
		}
		else
		{
			result = listener.openExternalApplicationData(urlString, fileType, downloadStateFunctionName, fileName);
		}

		return result;
	}
}
