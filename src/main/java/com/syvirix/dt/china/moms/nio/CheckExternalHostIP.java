/*
 * Decides whether the device is on the internal network by fetching a fixed external page with an
 * HTTP GET and looking for a known address prefix in its text. run reports the answer through
 * isInternalNetwork on the NetworkCheckable listener. Success, no match and each caught failure
 * all end in that same callback.
 */
package com.syvirix.dt.china.moms.nio;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

/**
 * 외부망 연결상태를 체크한다. 
 *
 */
class CheckExternalHostIP implements Runnable{
	/** SET TAG **/
	private final String TAG = CheckExternalHostIP.class.getSimpleName();
	
	/** targetUrl**/
	String targetUrl = "http://ipconfig.co.kr";
	/**
	 * Prefix matched as a plain substring against each response line; any line containing it
	 * counts as internal.
	 */
	String internalSubnet = "203.0.113.";
	/**
	 * Used for both the connect and the read timeout, in milliseconds, so each phase gives up
	 * after about two seconds.
	 */
	int timeout = 2000;
	NetworkCheckable networkUseable = null;
	
	/**
	 * 생성자 
	 * @param networkUseable 결과 리스너
	 */
	public CheckExternalHostIP(NetworkCheckable networkUseable) {
		this.networkUseable = networkUseable;
	}
	
	public void run() {
		Log.d(TAG, "CheckExternalHostIP check start.....");
		long nowtime = System.currentTimeMillis();
		
		final HttpGet httpGet = new HttpGet(targetUrl);
		final HttpClient httpClient = new DefaultHttpClient();
		
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
		
		try { 
			HttpResponse response = httpClient.execute(httpGet);
			
			BufferedReader rd = new BufferedReader
				    (new InputStreamReader(response.getEntity().getContent()));

			String line;
			while ((line = rd.readLine()) != null) {
				System.out.println(line);
				if (line.contains(internalSubnet)) {
					networkUseable.isInternalNetwork(true);
					// Returning on the first match stops reading the body; the finally block still
					// shuts down the client.
					return;
				}
			}
			
			// Reached only when no line contained the prefix, including when the body is empty.
			networkUseable.isInternalNetwork(false);
		} catch (SocketTimeoutException ste) {
			Log.e(TAG,"SocketTimeoutException :: time elapsed :: "+(System.currentTimeMillis() - nowtime),ste); 
			networkCheckableError(ste);
		} catch (ConnectTimeoutException cte) {
			Log.e(TAG,"ConnectTimeoutException :: time elapsed :: "+(System.currentTimeMillis() - nowtime),cte);
			networkCheckableError(cte);
		} catch (ClientProtocolException e) {
			Log.e(TAG,"ClientProtocolException =>"+e,e); 
			networkCheckableError(e);
		} catch (IOException e) {
			Log.e(TAG,"IOException =>"+e,e); 
			networkCheckableError(e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		
	}


	/**
	 * Failures are reported as not internal, so the listener cannot tell a network error from a
	 * genuinely external result.
	 */
	private void networkCheckableError(Exception e) {
		Log.e(TAG,"networkCheckableError ==>"+ e.getMessage());		
		this.networkUseable.isInternalNetwork(false);
	}
}
