/*
 * Uploads one file as a multipart HTTP POST and reports the server reply to a FileUploadable
 * listener. The public constructor captures the listener, the URL, the file and an opaque param.
 * run calls doUpload, which sends the file together with a fixed userId field. It reports
 * fileUploadResult on a 200 reply and fileUploadError for other status codes or exceptions. param
 * is never read here; it is handed back unchanged with either callback so the caller can match a
 * result to its request.
 */
package com.syvirix.dt.china.moms.nio;

import android.util.Log;

import com.syvirix.dt.china.moms.NetworkInfo;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 파일 업로드 처리;
 * 
 
 */
public class FileUploader implements Runnable{
	private final String TAG = FileUploader.class.getSimpleName();
	private final String MULTIPART_BOUNDARY = "=====sample.boundary=====";
	private final String EOL = "\r\n";
	
	private FileUploadable fileUploadable = null;
	private String uploadUrl = null;
	private File uploadFile = null;
	private Object param = null;
	
	/**
	 * 생성자;
	 */
	private FileUploader() {
		 
	}
	
	/**
	 * 생성자
	 * @param uploadUrl 업로드 대상 URL
	 * @param fileUploadable 업로드 리스너
	 * @param uploadFile 업로드 대상 파일
	 * @param param 전송 대상 파라미터
	 */
	public FileUploader(FileUploadable fileUploadable ,String uploadUrl  , File uploadFile , Object param ) {
		this.fileUploadable = fileUploadable;
		this.uploadUrl = uploadUrl;
		this.uploadFile = uploadFile;
		this.param = param;
	}
	
	/**
	 * Thread run;
	 */
	public void run() {
		doUpload();
		 
	};
	
	/**
	 * 업로드 오류 처리 ;
	 * @param msg
	 * @param e
	 */
	private void uploadError(String msg , Exception e) {
		Log.e(TAG,"uploadError =>" + msg);
		fileUploadable.fileUploadError(msg, e, param);
	}
	
	/**
	 * 업로드 성공;
	 * @param msg
	 */
	private void uploadResult(String msg) {
		Log.d(TAG,"uploadResult =>" + msg);
		fileUploadable.fileUploadResult(msg, param);
	}
	
	/**
	 * 업로드 처리;
	 */
	private void doUpload() {
		 
		final HttpClient httpClient = new DefaultHttpClient();
			
		HttpParams httpParams = httpClient.getParams();
		// Connect and read timeouts both take the shared NetworkInfo default.
		HttpConnectionParams.setConnectionTimeout(httpParams, NetworkInfo.HTTPCLIENT_CONNECTION_DEFAULT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, NetworkInfo.HTTPCLIENT_CONNECTION_DEFAULT_TIMEOUT);
		
		try {
			HttpPost hp = new HttpPost(uploadUrl);
			hp.setHeader("Connection", "Keep-Alive");
            hp.setHeader("Accept-Charset", "UTF-8");     
            hp.setHeader("ENCTYPE", "multipart/form-data");
            MultipartEntity me = new MultipartEntity();
            
            // The file goes in the part named uploadInputFile, and a fixed UTF-8 text goes in the
            // part named userId.
            me.addPart("uploadInputFile",  new FileBody(uploadFile));
            me.addPart("userId",  new StringBody("userId가들어가야함" ,  Charset.forName("UTF-8")));
            
            hp.setEntity(me);
            
            final HttpResponse response = httpClient.execute(hp); 
			
			if( response != null) { 
				Log.d(TAG,"response.getStatusLine(); "+response.getStatusLine());
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					uploadResult(EntityUtils.toString(response.getEntity()));
				} else {
					// Non-200 replies pass a null exception, so fileUploadError implementations
					// have to accept e being null.
					uploadError("HttpStatus =>" + response.getStatusLine(), null);
				}
			} else {	
				
					Log.e(TAG, "HttpResponse is null");
					Log.e(TAG, "HttpResponse is null");
					Log.e(TAG, "HttpResponse is null");
					// This path also passes a null exception.
					uploadError("HttpResponse is null", null);
			}
			 
			
		} catch (ConnectTimeoutException cte) {
			cte.printStackTrace();
			uploadError("ConnectTimeoutException =>" + cte, cte);
			
		} catch (Exception e) {
				e.printStackTrace(); 
				uploadError("Exception =>" + e, e);
				
		} finally {
			// Shuts the client down after either callback, on every path.
			httpClient.getConnectionManager().shutdown(); 
		} 
		
		
	}
}
