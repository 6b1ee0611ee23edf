package com.weldalia.score.net.http;

import com.weldalia.score.model.Response;

/** 
 * HTTP请求的回调函数接口
 * 
 * @Title：HttpTaskCallback.java
 * 
 * @Package：com.weldalia.score.net.http
 *  
 */
public interface HttpTaskCallback
{
    /**
     * callback function on finish the HttpRequest
     */
    public abstract void onCompleted(Response response);
    
    /**
     * call back on Exception happened for the HttpRequest
     */
    public abstract void onException(Exception e);
    
    /**
     * callback to the thread is cancelled.
     */
    public abstract void onCancelled();
}
