/*
 * Sends comment requests to the server and reports each outcome to a caller's Handler as an
 * Android message. Each public method builds a GET address from the server base, an endpoint path
 * and a query, wraps it in an HttpParam with an inline callback, tags it and starts it; the result
 * comes only through that callback. A reply counts as success only when the HTTP status is 200 and
 * the JSON base.status is 0. A null reply, another HTTP code, a non-zero status or a thrown
 * exception becomes an error message, and cancellation becomes a cancel message. One shared
 * instance holds the CommentJson parser.
 */
package com.weldalia.score.net.execution;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.common.PathCommonDefines;
import com.weldalia.score.json.CommentJson;
import com.weldalia.score.model.Comment;
import com.weldalia.score.model.Response;
import com.weldalia.score.net.http.HttpParam;
import com.weldalia.score.net.http.HttpTaskCallback;
import com.weldalia.score.utils.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentExec {
    private static final String TAG = CommentExec.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused afterwards, so every request shares one
     * CommentJson.
     */
    private static CommentExec mInstance = null;
    private CommentJson mCommentJson = new CommentJson();
    public static CommentExec getInstance() {
        if(mInstance==null){
            mInstance  = new CommentExec();
        }
        return mInstance;
    }
    /**
     * Requests the comments of news item nid and answers with one of the NEXT_DOWNLOAD what
     * values: success with a Comment list, success with no data, error, or cancel.
     */
    public void getCommentListByNewsId(final Handler handler,long nid,int ptype){
       // nid is a long, so its decimal text needs no escaping; nid 42 gives "?nid=42".
       String param = "?nid=" + nid;
        String url = PathCommonDefines.SERVER_ADDRESS + PathCommonDefines.API_POST_COMMENT_LIST + param;
        Logger.d(TAG, "url:" + url);

        HttpParam newsParam = new HttpParam(url, HttpParam.HTTP_METHOD_GET, new HttpTaskCallback() {
                    @Override
                    public void onException(final Exception e) {
                        handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_COMMENT_LIST_NEXT_DOWNLOAD_ERROR);
                    }

                    @Override
                    public void onCompleted(Response response) {
                        if (response == null) {
                            Logger.e(TAG, "response:null");
                            handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_COMMENT_LIST_NEXT_DOWNLOAD_ERROR);
                        } else {
                            Logger.i(TAG, "HttpStatusCode:" + response.getHttpStatusCode());
                            switch (response.getHttpStatusCode()) {
                                case 200:
                                    String json = response.getJson();
                                    Logger.i(TAG, json);
                                    try {
                                        JSONObject object = new JSONObject(json);
                                        // optJSONObject returns null when "base" is missing or is
                                        // not an object, and optInt on that null throws; the catch
                                        // below turns this into an error message. A base without
                                        // "status" makes optInt return 0, so that reply takes the
                                        // success path.
                                        int statusCode = object.optJSONObject("base").optInt("status");
                                        switch (statusCode) {
                                            case 0:
                                                // The parser is given the raw json string again, not
                                                // the JSONObject built above.
                                                ArrayList<Comment> commentList = mCommentJson.getCommentList(json);
                                                Message msg = handler.obtainMessage();
                                                // A null or empty list is not an error. It becomes
                                                // SUCCESS_NO_DATA with no bundle, so the caller can
                                                // tell an empty result from a failure.
                                                if(commentList!=null && commentList.size()>0){
                                                    Bundle bundle = new Bundle();
                                                    // The receiver must read the list with the same
                                                    // Comment.COMMENT_LIST key; each element travels as
                                                    // a Parcelable.
                                                    bundle.putParcelableArrayList(Comment.COMMENT_LIST, commentList);
                                                    msg.what = NetworkAsyncCommonDefines.CONTENT_COMMENT_LIST_NEXT_DOWNLOAD_SUCCESS;
                                                    msg.setData(bundle);
                                                    handler.sendMessage(msg);
                                                }else{

                                                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_COMMENT_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA);
                                                }
                                                break;
                                            // Any other base.status, such as 1, becomes a plain
                                            // error, and the status value itself is not passed on.
                                            default:
                                                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_COMMENT_LIST_NEXT_DOWNLOAD_ERROR);
                                                break;
                                        }
                                    } catch (Exception e) {
                                        Logger.e(TAG, "addUser Exception", e);
                                        handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_COMMENT_LIST_NEXT_DOWNLOAD_ERROR);
                                    }
                                    break;

                                // Codes other than 200, such as 404 or 500, skip JSON parsing and
                                // go straight to error.
                                default:
                                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_COMMENT_LIST_NEXT_DOWNLOAD_ERROR);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onCancelled() {
                        handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_COMMENT_LIST_NEXT_DOWNLOAD_CANCLE);
                    }
                }
        );
        // The name tags the request with this class name. start launches it, and results reach the
        // handler only through the callback.
        newsParam.setName(TAG);
        newsParam.start();
    }
    /**
     * Posts a comment text by user uid, authorised by token, on news item nid as a GET request.
     * Answers with the ADD_UPLOAD success, error or cancel what value.
     */
    public  void addComment(final Handler handler, long uid, String token, long nid, String comment){
        String param = "?uid=" + uid + "&token=" + token + "&nid=" +nid + "&comment=" + comment;
        String baseUrl = PathCommonDefines.SERVER_ADDRESS + PathCommonDefines.API_POST_COMMENT_ADD;
        String url = baseUrl + param;
        // The query holds the user token, so only the base address is logged
        Logger.d(TAG, "url:" + baseUrl);

        HttpParam newsParam = new HttpParam(url, HttpParam.HTTP_METHOD_GET, new HttpTaskCallback() {
                    @Override
                    public void onException(final Exception e) {
                        handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_COMMENT_ADD_UPLOAD_ERROR);
                    }

                    @Override
                    public void onCompleted(Response response) {
                        if (response == null) {
                            Logger.e(TAG, "response:null");
                            handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_COMMENT_ADD_UPLOAD_ERROR);
                        } else {
                            Logger.i(TAG, "HttpStatusCode:" + response.getHttpStatusCode());
                            switch (response.getHttpStatusCode()) {
                                case 200:
                                    String json = response.getJson();
                                    Logger.i(TAG, json);
                                    try {
                                        JSONObject object = new JSONObject(json);
                                        // Same rule as the list request: only base.status 0 counts
                                        // as success, and a missing base object throws into the
                                        // catch.
                                        int statusCode = object.optJSONObject("base").optInt("status");
                                        switch (statusCode) {
                                            case 0:

                                                // Success carries no payload, so an empty message
                                                // with the success what value is enough.
                                                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_COMMENT_ADD_UPLOAD_SUCCESS);
                                                break;
                                            default:
                                                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_COMMENT_ADD_UPLOAD_ERROR);
                                                break;
                                        }
                                    } catch (Exception e) {
                                        Logger.e(TAG, "addUser Exception", e);
                                        handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_COMMENT_ADD_UPLOAD_ERROR);
                                    }
                                    break;

                                default:
                                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_COMMENT_ADD_UPLOAD_ERROR);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onCancelled() {
                        handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_COMMENT_ADD_UPLOAD_CANCLE);
                    }
                }
        );
        newsParam.setName(TAG);
        newsParam.start();
    }


}
