/*
 * Fetches version text from the server with an HTTP GET and passes the raw body to a
 * NetworkCheckable listener. The constructor picks the target URL, and run performs a single
 * request. That request reports either checkServerVersionResult with the body or
 * networkCheckableError with the URL and the exception.
 */
package com.syvirix.dt.china.moms.nio;

import android.util.Log;

import com.syvirix.dt.china.moms.NetworkInfo;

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

class CheckApplicationServerVersion implements Runnable {
	private final String TAG = CheckApplicationServerVersion.class.getSimpleName();
	/**
	 * Default address built from the NetworkInfo main server and version path; the constructor
	 * replaces it only when given a non-null URL.
	 */
	private String targetUrl = NetworkInfo.MAIN_SERVER_URL + NetworkInfo.CHECK_APP_SERVER_VERSION_URL;
	private NetworkCheckable checkable = null;
	public CheckApplicationServerVersion(NetworkCheckable checkable ,String requestUrl ) {
		this.checkable = checkable;
		if( requestUrl != null ) targetUrl = requestUrl;
	} 
	
	public void run() {
		long nowtime = System.currentTimeMillis();
		Log.d(TAG, "CheckApplicationServerVersion targetUrl = >"+ targetUrl );

		final HttpGet httpGet = new HttpGet(targetUrl);
		final HttpClient httpClient = new DefaultHttpClient();
		
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, NetworkInfo.HTTPCLIENT_CONNECTION_DEFAULT_TIMEOUT);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, NetworkInfo.HTTPCLIENT_CONNECTION_DEFAULT_TIMEOUT);

		try { 
			HttpResponse response = httpClient.execute(httpGet); 
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuilder sb = new StringBuilder();
			String line;
			// Lines are appended without separators, so a body with the line "1.0" followed by the
			// line "beta" reaches the listener as "1.0beta".
			while ((line = rd.readLine()) != null) {
			        System.out.println(line);
			        sb.append(line);
			}
			Log.d(TAG,"sb =>"+sb.toString());
			// The body is delivered whatever the HTTP status code, so the listener also receives
			// error pages as version text.
			checkable.checkServerVersionResult(sb.toString());
			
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
			// Closes the client on every path, including after a listener call has already run.
			httpClient.getConnectionManager().shutdown();
		}
	}

	

	/**
	 * Passes the target URL as the first argument, the one the interface names jsData, so the
	 * listener can tell which request failed.
	 */
	private void networkCheckableError(Exception e) {
		Log.e(TAG,"networkCheckableError ==>"+ e.getMessage());
		checkable.networkCheckableError(targetUrl, e);
	} 
}
