/*
 * Sends one form-encoded HTTP POST built from a JSON object and hands the outcome back to an
 * AjaxDataSendable listener. The constructor stores the listener and the AjaxPostData that carries
 * the URL and the JSON parameter text. run flattens each top-level JSON key into a form field and
 * posts it. It then writes the status line into that same AjaxPostData, plus the body when the
 * reply is 200. A reply ends in a call to finish; a JSON or network failure first stores an error
 * message and then calls the listener through error.
 */
package com.syvirix.dt.china.moms.nio;

import android.util.Log;

import com.syvirix.dt.china.moms.NetworkInfo;
import com.syvirix.dt.china.moms.vo.AjaxPostData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 간단한 POST 방식의 AJAX 요청 처리
 *
 */
class AjaxPostDataValue implements Runnable {
	
	private final String TAG = AjaxPostDataValue.class.getSimpleName();
	private AjaxDataSendable ajaxDataSendable = null;
	private AjaxPostData ajaxPostData = null;
	
	/**
	 * 객체 생성 
	 * @param ajaxDataSendable AjaxDataSendable 리스너 객체
	 * @param ajaxPostData 전송할 URL 주소와 JSON 형식의 데이터
	 */
	public AjaxPostDataValue(AjaxDataSendable ajaxDataSendable, AjaxPostData ajaxPostData) {
		this.ajaxDataSendable = ajaxDataSendable;
		this.ajaxPostData = ajaxPostData;
		// Logging here dereferences ajaxPostData, so a null data object fails at construction
		// rather than later in run.
		Log.i(TAG, "getRequestUrl:" + ajaxPostData.getRequestUrl());
		Log.i(TAG, "jsonString:" + ajaxPostData.getJsonParamString());
	}
	
	/**
	 * 처리;
	 */
	public void run() {
		 
         final HttpPost httpPost = new HttpPost(ajaxPostData.getRequestUrl());         
         final HttpClient httpClient = new DefaultHttpClient(); 
         httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
         httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, NetworkInfo.HTTPCLIENT_CONNECTION_DEFAULT_TIMEOUT);
         httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, NetworkInfo.HTTPCLIENT_CONNECTION_DEFAULT_TIMEOUT);
         // Start time, used only to report the elapsed milliseconds in the timeout error messages.
         long nowtime = System.currentTimeMillis();   

         List<NameValuePair> postList = new ArrayList<NameValuePair>();
		try {
	 			
			JSONObject  jObject = new JSONObject(ajaxPostData.getJsonParamString() );
			// names() returns null for an object with no keys; the empty array keeps the loop from
			// running, so the POST goes out with an empty form body.
			JSONArray jArray = jObject.names() != null ? jObject.names() : new JSONArray();
			 Log.d(TAG , "array.length() :" + jArray.length());
	            for (int i=0; i < jArray.length(); i++) {
	                final String pName = (String) jArray.get(i);
	                // Each top-level key becomes one form field; for {"id":"7","q":"a"} the list
	                // holds two pairs, id=7 and q=a, in the order names() yields them.
	                final String value = jObject.getString(pName);
	                Log.d("ajaxParse", "["+pName+":"+value+"]");
	                postList.add(new BasicNameValuePair(pName, value));
	            }
	            Log.d(TAG , "array.toString() :" + jArray.toString());
	            
		} catch (JSONException e1) {
			error("JSONException =>" + e1, e1);
			// The client must be shut down here because this early return skips the finally block
			// of the request try below.
			httpClient.getConnectionManager().shutdown();
			return;
		}  
		
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(postList , "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
         try {
             HttpResponse response  = httpClient.execute(httpPost);
             final HttpEntity resEntity = response.getEntity();
             
             Log.d(TAG , "response=>" + response.getStatusLine());  
             Log.d(TAG , "response.getStatusLine().toString() :" + response.getStatusLine().toString());  
             // The status line is recorded for any response code, before the success check, so a
             // listener can inspect replies such as 404.
             ajaxPostData.setHttpStatus(response.getStatusLine());
             
             // The result string is set only for a 200 reply with a body; other codes leave it
             // unchanged and still reach finish.
             if ( (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) && (resEntity != null) ) {
            	
            	 String sendResult = EntityUtils.toString(resEntity);
                 Log.d(TAG , "response :" + sendResult);
                 ajaxPostData.setJsonResultString(sendResult);
                 
                 // Releases the entity after reading it; an IOException here goes to error even
                 // though the result string has already been stored.
                 resEntity.consumeContent();
             }
          
             finish(ajaxPostData);
         } catch (SocketTimeoutException ste) {
        	 error("SocketTimeoutException :: time elapsed :: "+(System.currentTimeMillis() - nowtime), ste);
         } catch (ConnectTimeoutException cte) {
        	 error("ConnectTimeoutException :: time elapsed :: "+(System.currentTimeMillis() - nowtime), cte);
         }  catch (ClientProtocolException e) {
        	 error("ClientProtocolException =>"+e, e);
         } catch (IOException e) {
        	 error("IOException =>"+e, e);
         } finally {
         // Runs after success and after each caught failure, closing connections whichever
         // listener call was made.
         httpClient.getConnectionManager().shutdown();
         }
	}

		/**
	 * 예외 발생;
	 * @param errorMsg 오류메세지
	 * @param e 예외
	 */
	private void error( String errorMsg , Exception e) {
		Log.e(TAG,errorMsg); 
		e.printStackTrace();
		ajaxPostData.setErrorMessage(errorMsg);
		ajaxDataSendable.ajaxDataSendResult(ajaxPostData);
	}
	
	/**
	 * 처리 후 결과 전달;
	 * @param ajaxPostData Http 요청 후 데이타
	 */
 
	private void finish(AjaxPostData ajaxPostData ) {
		 
		ajaxDataSendable.ajaxDataSendResult(ajaxPostData);
		 
	}
}
