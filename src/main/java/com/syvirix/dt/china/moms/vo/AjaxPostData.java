/*
 * Holds one POST exchange: the request URL and the JSON parameter string are set at construction.
 * The JSON result, the error message and the HTTP status line start as null, and are filled in
 * only through their setters. The status line uses the Apache HTTP library's StatusLine type.
 */
package com.syvirix.dt.china.moms.vo;

import org.apache.http.StatusLine;

public class AjaxPostData {

    private String requestUrl = null;
    private String jsonParamString = null;
    private String jsonResultString = null;
    private String errorMessage = null;
    private StatusLine httpStatus = null;

    /**
     * Only the request fields are set here, so a null result, error or status means nothing has
     * been recorded yet. Every field can still be replaced later through its setter.
     */
    public AjaxPostData(String requestUrl, String jsonParamString) {
        this.requestUrl = requestUrl;
        this.jsonParamString = jsonParamString;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getJsonParamString() {
        return jsonParamString;
    }

    public void setJsonParamString(String jsonParamString) {
        this.jsonParamString = jsonParamString;
    }

    public String getJsonResultString() {
        return jsonResultString;
    }

    public void setJsonResultString(String jsonResultString) {
        this.jsonResultString = jsonResultString;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public StatusLine getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(StatusLine httpStatus) {
        this.httpStatus = httpStatus;
    }
}
