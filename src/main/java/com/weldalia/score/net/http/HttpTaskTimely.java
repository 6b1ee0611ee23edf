/*
 * Runs one HTTP exchange on its own thread. run creates a fresh client, asks the subclass for the
 * request through getHttpRequest, executes it, reads the body into a Response and reports the
 * outcome to the callback as completed, exception or cancelled. setCancel and run share state
 * across threads: setCancel sets the volatile flag and shuts down the client's connection manager,
 * which aborts a blocking execute. run checks the flag at each stage so that a cancel is reported
 * instead of an error. The client is shut down in finally, and a Thread can be started only once,
 * so each instance serves a single request.
 */
package com.weldalia.score.net.http;

import com.weldalia.score.model.Response;
import com.weldalia.score.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/** 
 * HTTP即时响应的任务
 * 
 * @Title：HttpTaskTimely.java
 * 
 * @Package：com.weldalia.score.net.http
 *  
 */
public abstract class HttpTaskTimely extends Thread{
    
    protected static final String TAG = HttpTaskTimely.class.getSimpleName();
    
    /** 
     * Message的回调方法
     */
    protected HttpTaskCallback mCallback = null;
    
    protected HttpClient mHttpClient;
    protected HttpParams mHttpParams;
    protected HttpRequestBase mHttpReq;
    
    /**
     * Volatile so that a cancel set from the calling thread is seen by run without locking.
     */
    protected volatile boolean mCancel = false;
    
    public HttpTaskTimely (HttpTaskCallback callback, String name) { 
        super(name);
        this.mCallback = callback;
    }

    /**
     * Called on the worker thread after the client exists; the request it returns is what execute
     * sends.
     */
    public abstract HttpRequestBase getHttpRequest();
    
    @Override
    public void run ()
    {
        Logger.i(TAG, "run thread id == " + Thread.currentThread().getId());

        try {
            //初始化Http请求相关配置信息
            initHttpClient();

            // Catches a cancel that came before initHttpClient created the client, when setCancel
            // had no client to shut down.
            if (this.mCancel) {
                if (null != this.mCallback) {
                    this.mCallback.onCancelled();
                }
                return;
            }
            
            //获得HTTP请求
            HttpRequestBase httpRequest = this.getHttpRequest();
            mHttpReq = httpRequest;
            
            //Execute
            HttpResponse httpResponse = mHttpClient.execute(httpRequest);
            
            //解析HTTP响应
            Response response = parseHttpResponse(httpResponse);
            
            if (null != this.mCallback) {
                // A cancel that arrives after execute returned causes no exception, so the flag
                // alone decides between cancelled and completed.
                if (this.mCancel) {
                    this.mCallback.onCancelled();
                } else {
                    this.mCallback.onCompleted(response);
                }
            }
            
        } catch (Exception e) {
            Logger.e(TAG, "run  error happen e ==  " + e.toString());
            // This also catches exceptions thrown by onCompleted itself, which are then passed to
            // onException as well.
            if (null != this.mCallback) {
                // 取消时关闭连接会让execute抛出异常
                if (this.mCancel) {
                    this.mCallback.onCancelled();
                } else {
                    this.mCallback.onException(e);
                }
            }
            
            e.printStackTrace();
        } finally {
            //关闭连接
            if (mHttpClient != null) {
                // Runs on every path, including the early return for a cancel before execute.
                mHttpClient.getConnectionManager().shutdown();
            }
        }
    }
    
    /**
     * HttpClient初始化
     */
    protected void initHttpClient() {
        
        //httpParams
        HttpParams httpParams = new BasicHttpParams();                 
        
        // 设置连接超时和Socket超时
        HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
        // Both limits are in milliseconds, so connecting and each wait for data give up after 20
        // seconds; the socket buffer below is 8192 bytes.
        HttpConnectionParams.setSoTimeout(httpParams, 20000);
        
        //设置Socket缓冲区大小
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        
        //设置重定向
        HttpClientParams.setRedirecting(httpParams, true);
        
        //设置user agent
        String userAgent = "";
        HttpProtocolParams.setUserAgent(httpParams, userAgent);
        
        //创建HttpClient
        mHttpClient = new DefaultHttpClient(httpParams);
    }
    
    /**
     * 取消网络访问
     */
    public synchronized void setCancel(boolean cancel) {
        this.mCancel = cancel;
        // Before run has created the client, this only sets the flag, and run then reports the
        // cancel at its first check.
        if (mHttpClient != null) {
            mHttpClient.getConnectionManager().shutdown();
        }
    }
    
    /**
     * Http响应的解析流程
     */
    protected Response parseHttpResponse(HttpResponse httpResponse) throws IOException {
        
        //异常
        if (null == httpResponse) {
            Logger.e(TAG, "parseHttpResponse null httpResponse occur ");
            // This null then reaches onCompleted as the result.
            return null;
        }

        Response response = new Response();
        
        //设置响应的状态
        int httpStatusCode = httpResponse.getStatusLine().getStatusCode();
        // Every status code is recorded this way, so a 404 or 500 still yields a Response and ends
        // in onCompleted, not onException.
        response.setHttpStatusCode(httpStatusCode);

        HttpEntity entity = httpResponse.getEntity();
        try {
            //获取JSON字符串
            if (entity != null) {        
                StringBuilder sb = new StringBuilder();
                // This uses the platform default charset, and readLine drops line breaks, so a
                // body with lines {"a":1} and {"b":2} becomes {"a":1}{"b":2}.
                BufferedReader bfReader = new BufferedReader(new InputStreamReader(  
                        entity.getContent()));
                String temp = bfReader.readLine();
                while(temp != null) {
                    sb.append(temp);
                    temp = bfReader.readLine();
                }
                // When the response has no entity, the JSON stays unset.
                response.setJson(sb.toString());
            }
            
            Logger.i(TAG, "parseHttpResponse json == " + response.getJson());
        } catch (Exception e) {
            Logger.e(TAG, "exception  " + e.toString());
            e.printStackTrace();
            // 读取中断时交给run()按异常回调，不把残缺的JSON当作完成
            throw e;
        }
        
        return response;
    }
}
