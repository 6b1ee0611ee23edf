/*
 * Pairs an HTTP status code with the response body as a JSON string; a plain holder, not
 * Parcelable.
 */
package com.weldalia.score.model;

public class Response {
    private int mHttpStatusCode;
    private String mJson;

    public int getHttpStatusCode() {
        return mHttpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        mHttpStatusCode = httpStatusCode;
    }

    public String getJson() {
        return mJson;
    }

    public void setJson(String json) {
        mJson = json;
    }
}
