/*
 * Checks the server for a newer app version and downloads the install package. getServerVersion
 * sends an HttpParam GET with the platform and current version, then posts the reply's status and
 * download URL to a handler. execDownLoadAPK runs its own background thread, streams the package
 * to a fixed file path prepared by createFile, and reports progress, success or failure as
 * messages with the codes and Bundle keys declared here. The class holds no instance state beyond
 * its lazily created singleton.
 */
package com.weldalia.score.net.execution;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.common.PathCommonDefines;
import com.weldalia.score.model.Response;
import com.weldalia.score.net.http.HttpParam;
import com.weldalia.score.net.http.HttpTaskCallback;
import com.weldalia.score.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class VersionExec {
    
    private static final String TAG = VersionExec.class.getSimpleName();
    
    /**
     * The standard MIME type of an Android package archive.
     */
    public static final String INSTALLTYPE = "application/vnd.android.package-archive";
    
    /**
     * Message "what" codes. PROGRESS_UPDATE, DOWN_SUCCESS and DOWN_FAILED are the codes
     * execDownLoadAPK sends to its handler.
     */
    public static final int VERSION_MESSAGE_SUCCESS = 10;
    public static final int VERSION_MESSAGE_FAILED = 11;
    public static final int VERSION_MESSAGE_CANCLE = 12;
    public static final int PROGRESS_UPDATE = 13;
    public static final int DOWN_SUCCESS = 14;
    public static final int DOWN_FAILED = 15;

    /**
     * Bundle keys of the success message from getServerVersion: the server's data.status and its
     * download URL.
     */
    public static final String SERVER_VERSION_CODE = "server_version_code";
    public static final String SERVER_VERSION_DOWNLOAD_PATH = "server_version_down_path";

    /**
     * Bundle keys of each PROGRESS_UPDATE message. All three values are doubles; the two sizes are
     * in megabytes and the progress is a percentage.
     */
    public static final String CURRENT_FILE_PROGRESS = "current_file_progress";
    public static final String CURRENT_FILE_SIZE = "current_file_size";
    public static final String TOTAL_FILE_SIZE = "total_file_size";

    private static VersionExec mInstance = null;
    
    /**
     * Lazily creates the single instance on first use.
     */
    public static VersionExec getInstance() {
        
        if (mInstance == null) {
            mInstance = new VersionExec();
        }
        
        return mInstance;
    }
    
    /**
     * 获取服务器版本信息
     */
    public void getServerVersion(final Handler msgHandler, String verionCode) {
        
        // Tells the server the platform and the caller's current version, for example
        // "?type=android&ver=12" for version code "12".
        String params = "?" + "type=android&ver=" + verionCode;
        String url = PathCommonDefines.SERVER_ADDRESS + PathCommonDefines.API_POST_VERSION + params;
        Logger.d(TAG, "url:" + url);
        
        HttpParam teamParam = new HttpParam(url, HttpParam.HTTP_METHOD_GET, new HttpTaskCallback() {
            
            @Override
            public void onException(Exception e) {
                msgHandler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_VERSION_DOWNLOAD_ERROR);
            }
            
            @Override
            public void onCompleted(Response response) {
                if (null == response) {
                    Logger.e(TAG, "response:" + null);
                    msgHandler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_VERSION_DOWNLOAD_ERROR);
                } else {
                    Logger.i(TAG, "HttpStatusCode:" + response.getHttpStatusCode());
                    switch (response.getHttpStatusCode()) {
                        case 200:
                            String reponseJson = response.getJson();
                            Logger.i(TAG, reponseJson);
                            try {
                                JSONObject replyObj = new JSONObject(reponseJson);
                                
                                // optInt reads a missing status as 0, which takes the success
                                // branch. A missing "base" object makes this line throw, and the
                                // catch reports a download error.
                                int dataStatus = replyObj.optJSONObject("base").optInt("status");
                                
                                switch (dataStatus) {
                                    case 0:
                                        // If "data" is missing, dataObj is null, the next line
                                        // throws, and the catch turns that into the error message.
                                        JSONObject dataObj = replyObj.optJSONObject("data");
                                        int versionStatus = dataObj.optInt("status");
                                        // 下载链接
                                        String downUrl = dataObj.optString("url");
                                        
                                        Message message = msgHandler.obtainMessage();
                                        message.what = NetworkAsyncCommonDefines.CONTENT_VERSION_DOWNLOAD_SUCCESS;
                                        Bundle bundle = new Bundle();
                                        // The server's data.status is passed on unchanged; what
                                        // each value means is decided by the receiver of the
                                        // message.
                                        bundle.putInt(SERVER_VERSION_CODE, versionStatus);
                                        bundle.putString(SERVER_VERSION_DOWNLOAD_PATH, downUrl);
                                        message.setData(bundle);
                                        msgHandler.sendMessage(message);
                                        break;
                                    default:
                                        msgHandler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_VERSION_DOWNLOAD_ERROR);
                                        break;
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, "addUser Exception", e);
                                msgHandler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_VERSION_DOWNLOAD_ERROR);
                            }
                            break;
                        default:
                            msgHandler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_VERSION_DOWNLOAD_ERROR);
                            break;
                    }
                }
            }
            
            @Override
            public void onCancelled() {
                msgHandler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_VERSION_DOWNLOAD_CANCLE);
            }
        });
        
        teamParam.setName(TAG);
        teamParam.start();
    }
    
    /**
     * Each call starts a new thread, so calling twice runs two downloads that write to the same
     * file. Results come only as handler messages.
     */
    public void execDownLoadAPK(Context context,final Handler downLoadhandler,final String downLoad) {
        
        Thread httpTread = new Thread(new Runnable() {
            
            @Override
            public void run() {
                
                // A new client is used for every download, and its connection manager is shut down
                // in the finally block.
                HttpClient client = new DefaultHttpClient();
                Log.i("test", "url:" + downLoad);
                HttpGet get = new HttpGet(downLoad);
                
                double totalFileSize;
                double currentFileSize;
                double currentFileProgress;
                
                // The target directory is prepared before the request is sent.
                File file = createFile();
                
                FileOutputStream f = null;
                try {
                    
                    long length;
                    
                    HttpResponse httpResponse = client.execute(get);
                    // A non-200 status is turned into an exception so that it takes the same
                    // DOWN_FAILED path as network errors.
                    if (httpResponse.getStatusLine().getStatusCode() != 200) {
                        throw new RuntimeException("HttpStatusCode:" + httpResponse.getStatusLine().getStatusCode());
                    }
                    
                    HttpEntity entity = httpResponse.getEntity();
                    length = entity.getContentLength();
                    // Converts bytes to megabytes. For example, a length of 2,097,152 bytes gives
                    // 2.0. An unknown length of -1 gives a small negative value, but that case
                    // never sends progress.
                    totalFileSize = length / 1024f / 1024f;
                    Log.i("test", "length:" + length);
                    InputStream is = entity.getContent();
                    
                    if (is != null) {
                        
                        f = new FileOutputStream(file);
                        // Each read returns at most 1024 bytes, and each read in the branch below
                        // sends one progress message, so a 2 MB file produces about 2048 of them.
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        
                        long count = 0;
                        
                        // When the server sends no content length, dividing by the length would be
                        // meaningless, so that case writes the file without progress.
                        if (length > 0) {
                            while ((ch = is.read(buf)) != -1) {
                                
                                f.write(buf, 0, ch);
                                count += ch;
                                currentFileSize = count / 1024f / 1024f;
                                // For example, after 524,288 of 2,097,152 bytes, the progress is
                                // 25.0 and the current size is 0.5 MB.
                                currentFileProgress = ((float)count / (float)length) * 100;
                                
                                Message msg = new Message();
                                msg.what = PROGRESS_UPDATE;
                                Bundle bundle = new Bundle();
                                bundle.putDouble(CURRENT_FILE_PROGRESS, currentFileProgress);
                                bundle.putDouble(CURRENT_FILE_SIZE, currentFileSize);
                                bundle.putDouble(TOTAL_FILE_SIZE, totalFileSize);
                                msg.setData(bundle);
                                
                                downLoadhandler.sendMessage(msg);
                            }
                        } else {
                            // 没有长度(分块传输)时照样写完文件，只是不报进度
                            while ((ch = is.read(buf)) != -1) {
                                f.write(buf, 0, ch);
                            }
                        }
                        
                        downLoadhandler.sendEmptyMessage(DOWN_SUCCESS);
                    } else {
                        throw new RuntimeException("InputStream is null");
                    }
                } catch (Exception e) {
                    // Every failure, including a bad status, a null stream and write errors, ends
                    // in one DOWN_FAILED message.
                    Logger.e(TAG, "exception:" + e);
                    downLoadhandler.sendEmptyMessage(DOWN_FAILED);
                } finally {
                    // Runs on success and on failure alike, releasing the connection and closing
                    // the output file if it was opened.
                    client.getConnectionManager().shutdown();
                    if (f != null) {
                        try {
                            f.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        
        httpTread.start();
    }
    
    /**
     * Makes sure the app folder exists and returns the File for INSTALL_APK_PATH. Opening a
     * FileOutputStream on it in the download thread then creates the file or truncates an earlier
     * download.
     */
    private File createFile() {
        File filePath = new File(PathCommonDefines.APP_FOLDER_ON_SD);
        
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        
        File fileAPK = new File(PathCommonDefines.INSTALL_APK_PATH);
        
        if (fileAPK.exists()) {
            try {
                fileAPK.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return fileAPK;
    }
    
}
