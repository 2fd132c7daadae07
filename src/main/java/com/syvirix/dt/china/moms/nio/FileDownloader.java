package com.syvirix.dt.china.moms.nio;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 파일다운로드처리;
 * 1. 쓰레드 1개에 파일 다운로드 1개 처리 
 * 2. 파일다운로드 상태변화, 완료처리
 *
 */
public class FileDownloader implements Runnable {
	
	public volatile boolean doTerminate;
	
	/** set log tag **/
	private final String TAG = FileDownloader.class.getSimpleName();
	
	/** 강제 중지 체크 **/
	private volatile boolean emergencyStop = false;
	
	/** thread 동작 상태 **/
	private boolean isRunning = false;

	/** 다운로드 Thread ID **/
	private volatile long threadId = -1;

	
	/** 다운로드 대상 URL , 저장할 파일이름 **/
	private String targetUrl = null;
	/**
	 * setDownloadInfo logs saveFile.getAbsolutePath(), so saveFile must be non-null at
	 * construction.
	 */
	private File saveFile = null;
	
	/** 다운로드 대상 파일 총 길이, 읽은 길이  **/
	private int fileTotalSize = 0;
	/**
	 * Holds the running total in bytes, added to once per chunk read.
	 */
	private int fileReadedSize = 0;
	
	/** 다운로드 상태변화 , 완료 리스너 **/
	private Downloadable downloadable = null;
	
	/** 다운로드 진행률 ( 현재 Percent 를 last로 가지고 있으면서 증가상태만 표시 ) **/
	private int downloadPercentage = -1;
	
	/** PAYLOAD 데이터 **/
	private String downloadId;
	
	/** 다운로드 관련 리스너 SET 함수  **/
	private String downloadStateFunctionName = null;
	
	public FileDownloader( Downloadable downloadable , String targetUrl , File saveFile  , String downloadId  , String downloadStateFunctionName ) {
		setDownloadInfo(targetUrl,saveFile);
		this.downloadable = downloadable;
		this.downloadId =downloadId;
		this.downloadStateFunctionName = downloadStateFunctionName;
	}
	
	/**
	 * 파일 다운로드 처리;
	 */
	public void doDownloadFile() {

		// Runs on a new thread, and every listener callback comes from that thread.
		Thread t = new Thread(this);
		t.start();
	}
	
	/**
	 * 파일 다운로드 처리;
	 */
	public void doDownloadFile(String targetUrl , File saveFile) {
		this.targetUrl = targetUrl; 
		this.saveFile = saveFile;
		Log.d(TAG,"doDownloadFile :"+ targetUrl + "  saveTo:" + saveFile.getAbsolutePath() );
		Thread t = new Thread(this);
		t.setName("SimpleFileDownloaderThread"); 
		t.start();
	}
	
	/**
	 * 다운로드 대상URL , 저장할 파일정보설정;
	 * @param targetUrl 다운로드 대상URL
	 * @param saveFile 저장할 파일정보 
	 */
	public void setDownloadInfo(String targetUrl , File saveFile ) {
		this.targetUrl = targetUrl; 
		this.saveFile = saveFile;
		
		Log.d(TAG,"doDownloadFile :"+ targetUrl + "  saveTo:" + saveFile.getAbsolutePath() );
	}

	/**
	 * 다운로드 강제 중지;
	 */
	public void stop() {
		// Checked after each read. The chunk just read is not written, and finishDownload is still
		// called on the partial file.
		emergencyStop = true;
	}

	/**
	 * 현재 다운로드 Thread ID;
	 * @return thread id
	 */
	public long getId() {
		// The id of the thread that runs the download, or -1 before it has started.
		return threadId;
	}

	/**
	 * 다운로드 파일 총 길이반환;
	 * @return 다운로드 파일 총 길이
	 */
	public int getFileTotalSize() {
		return fileTotalSize;
	}
	
	/**
	 * 다운로드 완료된 길이반환;
	 * @return 다운로드 완료된 길이
	 */
	public int getFileReadedSize() {
		return fileReadedSize;
	}
	
	/**
	 * 다운로드 완료된 길이 설정;
	 * @param size 다운로드 완료된 길이
	 */
	private void setFileReadedSize(int size) {
		fileReadedSize+=size;
	}
	
	/**
	 * 다운로드 대상 파일;
	 * @return 다운로드 대상 파일
	 */
	public File getSaveFile() {
		return saveFile;
	}
	
	/**
	 * 다운로드 thread 상태;
	 * @return 다운로드 thread 상태값, true=진행중  false=현재 중지된 상태
	 */
	public boolean isRunning() {
		return isRunning;
	}
	
	/**
	 * 다운로드 상태알림;
	 */
	private void notifyDownloadState() {
		// Example: 300,000 of 1,200,000 bytes gives 25. If the length is unknown, getContentLength
		// gives -1, the result is negative, and no progress is reported.
		int newPercent = (int)( (float) fileReadedSize/fileTotalSize * 100);
		
		// Only a strictly higher whole percent is reported, so a known length gives at most one
		// call per percent from 0 to 100.
		if( newPercent > downloadPercentage) {
			downloadPercentage = newPercent;
			downloadable.notifyDownloadState(targetUrl, fileTotalSize, fileReadedSize , downloadId  , downloadStateFunctionName , this.downloadPercentage);
		}
		
	}
	
	/**
	 * 파일 다운로드 실행;
	 */
	public void run() {

		int read = 0;
		// Each read returns at most 1,048,576 bytes.
		byte[] bytes = new byte[1024 * 1024];
		
		FileOutputStream fos = null;
		InputStream is =null;
		HttpURLConnection conn = null;
		isRunning =true;
		threadId = Thread.currentThread().getId();
		fileReadedSize = 0;
		downloadPercentage = -1;
		
		try {
				// The file is created or truncated before connecting, so a failed request leaves
				// it empty.
				fos = new FileOutputStream(saveFile);
				final URL url = new URL(targetUrl);				
				conn= (HttpURLConnection) url.openConnection();
				// Sent as a POST with no request body.
				conn.setRequestMethod("POST");
				Log.d(TAG, "conn.getResponseCode() =>"+conn.getResponseCode());
				if( conn.getResponseCode()  == HttpURLConnection.HTTP_OK) {

					is =conn.getInputStream();
					fileTotalSize =conn.getContentLength();
					 
					while ((read = is.read(bytes)) != -1) {
						
						if( emergencyStop == true  ) { 
							isRunning = false;
							break; 
						}
						setFileReadedSize(read);
						// Progress is reported before the chunk is written to the file.
						notifyDownloadState();
						fos.write(bytes, 0, read);
					}
					
					finishDownload();
				} else {
					downloadError(new Exception("connection error=>"+conn.getResponseCode()));
				}
		} catch (FileNotFoundException e) {
			Log.e(TAG, "file not found ");
			downloadError(e);
		} catch (MalformedURLException e) {
			Log.e(TAG, "MalformedUrl Exception");
			downloadError(e);
		} catch (IOException e) {
			Log.e(TAG, "IOExcetpion Error");
			downloadError(e);
		} finally {
			try {
				// Both streams are closed on success, on error and on stop.
				if( fos != null ) fos.close();
				if( is != null ) is.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
			if( conn != null ) conn.disconnect();
			isRunning = false;
			emergencyStop = false;
		}
	}
	
	/**
	 * 다운로드 도중 Exception 발생;
	 * @param e Exception
	 */
	private void downloadError( Exception e ) {
		e.printStackTrace();
		
		Log.e(TAG,"e.getMessage() =>"+e.getMessage());
		downloadable.downloadingError( targetUrl , e  , getSaveFile( ) , downloadId , downloadStateFunctionName ,downloadPercentage);
	}
	
	/**
	 * 다운로드 완료처리;
	 */    
	private void finishDownload() {	
		Log.d(TAG , "finishDownload!!!!!! :" + targetUrl);
		if(  downloadable != null) {
			downloadable.finishDownload(targetUrl, getSaveFile( ) , downloadId , downloadStateFunctionName);
		}
	}
}
