/*
 * Builds the Apache HttpClient request that the inherited worker thread executes. A constructor
 * fixes the URL, the method code and, optionally, a JSON body. getHttpRequest, called from run on
 * that thread, turns these into a GET, POST, PUT or DELETE with JSON Accept and Content-type
 * headers. Results and failures reach the caller only through the HttpTaskCallback handed to the
 * superclass.
 */
package com.weldalia.score.net.http;

import com.weldalia.score.utils.Logger;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

/** 
 * HTTP请求的参数定义
 * 
 * @Title：HttpParam.java
 * 
 * @Package：com.weldalia.score.net.http
 *  
 */
public class HttpParam extends HttpTaskTimely{
 
    //代表的是的HTTP方法枚举值
    public static final int HTTP_METHOD_GET = 0;
    public static final int HTTP_METHOD_POST = 1;
    public static final int HTTP_METHOD_REGISTER_POST = 2;
    public static final int HTTP_METHOD_PUT = 3;
    public static final int HTTP_METHOD_DELETE = 4;
    
    private static final String TAG = HttpParam.class.getSimpleName();

    /**
     * 请求的类型
     * @see #HTTP_METHOD_GET
     * @see #HTTP_METHOD_POST
     * @see #HTTP_METHOD_REGISTER_POST
     */
    private int mHTTPMethod = HTTP_METHOD_GET;
    /**
     * The body text is read only by POST and PUT, and stays null when the three-argument
     * constructor is used.
     */
    private String mUrl = null;
    private String mJson = null;
        
    public HttpParam(String url, int method, HttpTaskCallback callback)
    {
        // TAG here resolves to this class's own constant, which hides the inherited one, so the
        // worker thread is named HttpParam.
        super(callback, TAG);
        
        this.mUrl = url;
        this.mHTTPMethod = method;
    }
        
    public HttpParam(String url, String json, int method, HttpTaskCallback callback)
    {
        super(callback, TAG);
        
        this.mUrl = url;
        this.mJson = json;
        this.mHTTPMethod = method;
    }
    
    @Override
    public HttpRequestBase getHttpRequest()
    {
        HttpRequestBase httpRequest = null;
        // A code with no case below falls to default and leaves the result null.
        switch (this.mHTTPMethod) {
            case HttpParam.HTTP_METHOD_GET:
            {
                HttpGet httpGets = new HttpGet(this.mUrl);
                httpRequest = httpGets;
                httpRequest.addHeader("Accept", "application/json");
                httpRequest.addHeader("Content-type", "application/json");
                break;
            }
            case HttpParam.HTTP_METHOD_POST:
            {
                HttpPost httpPosts = new HttpPost(this.mUrl);
                httpPosts.addHeader("Accept", "application/json");
                httpPosts.addHeader("Content-type", "application/json");
                // If the entity can't be built, the failure is only logged and the POST is still
                // returned without a body, so the caller gets no onException for it.
                try {
                    StringEntity entiy = new StringEntity(this.mJson, "UTF-8");
                    httpPosts.setEntity(entiy);
                } catch (Exception e) {
                    Logger.e("AddUser", "getHttpRequest error");
                    e.printStackTrace();
                }  
                httpRequest = httpPosts;
                break;
            }
            case HttpParam.HTTP_METHOD_PUT:
            {
                HttpPut httpPuts = new HttpPut(this.mUrl);
                httpPuts.addHeader("Accept", "application/json");
                httpPuts.addHeader("Content-type", "application/json");
                try {
                    // Same handling as POST: a failed entity leaves the PUT without a body.
                    StringEntity entiy = new StringEntity(this.mJson, "UTF-8");
                    httpPuts.setEntity(entiy);
                } catch (Exception e) {
                    Logger.e("AddUser", "getHttpRequest error");
                    e.printStackTrace();
                }  
                httpRequest = httpPuts;
                break;
            }
            case HttpParam.HTTP_METHOD_DELETE:
            {
                Logger.d(TAG, "HTTP_METHOD_DELETE");
                
                // DELETE sends no body even when a JSON string was given to the constructor, yet
                // it still carries the Content-type header.
                HttpDelete httpDelete = new HttpDelete(this.mUrl);
                httpDelete.addHeader("Accept", "application/json");
                httpDelete.addHeader("Content-type", "application/json");
                httpRequest = httpDelete;
                break;
            }
            default:
                break;
        }
        
        // The result goes straight to the client's execute in run, with no null check in between.
        return httpRequest;
    }
}
