package com.syvirix.dt.china.moms.nio;

/**
 * 파일 업로드 완료  리스너;
 * 
 
 */
public interface FileUploadable {
	 
	/**
	 * 파일 업로드 완료;
	  
	 * @param msg result msg
	 * @param param 
	 */
	public void fileUploadResult(String msg , Object param);
	
	/**
	 * 파일 업로드 오류 ;
	 * @param msg 오류메세지
	 * @param e 예외정보
	 * @param param
	 */
	public void fileUploadError(String msg , Exception e , Object param);
	
}
