package com.syvirix.dt.china.moms.activity;

/**
 * Javascript 인터페이스 리스너
 */
public interface JavascriptInterfaceListener
{
	/**
	 * 사용자 정보 얻기
	 * @return 사용자 정보 JSON 문자열
	 */
	String getUserInfoJsonString();

	/**
	 * 로그아웃
	 * @param logoutUrl 로그아웃 URL
	 */
	void logout(String logoutUrl);

	/**
	 * 네비게이션 바 토글(표시/숨김)
	 * @param isShow 네비게이션 바 표시여부
	 */
	void toggleNavigationBar(Boolean isShow);

	/**
	 * 외부 어플리케이션 실행
	 * @param urlString 파일 URL
	 * @param fileType 파일 종류
	 * @param downloadStateFunctionName 다운로드 상태 콜백 함수 명
	 * @param fileName 파일명
	 * @return 외부 어플리케이션 실행 여부
	 */
	boolean openExternalApplicationData(String urlString, String fileType, String downloadStateFunctionName, String fileName);

}
