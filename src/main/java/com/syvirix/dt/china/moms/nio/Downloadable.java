package com.syvirix.dt.china.moms.nio;

import java.io.File;

/**
 * 파일다운로드 완료 및 진행상태 리스너;
 *
 */
public interface Downloadable {
	 
	/**
	 * 다운로드 진행상태 알림;
	  
	 * @param targetUrl 다운로드 대상URL
	 * @param fileTotalSize
	 * @param fileReadedSize
	 * @param extraInfo
	 */
	public void notifyDownloadState(String targetUrl , int fileTotalSize , int fileReadedSize , String extraInfo , String function   , int percent);
	
	/**
	 * 다운로드 오류;
	 * @param targetUrl 다운로드 대상URL
	 * @param e 예외정보
	 * @param extraInfo 추가정보
	 * @param percent 진행율
	 */
	public void downloadingError(String targetUrl ,Exception e , File downloadFile , String extraInfo , String function , int percent);
	
	/**
	 * 다운로드 완료;
	 * @param targetUrl 다운로드 대상URL
	 * @param downloadFile 다운로드 완료된 파일
	 * @param extraInfo 추가정보
	 */
	public void finishDownload(String targetUrl , File downloadFile , String extraInfo , String function );
}
