package com.weldalia.score.net.execution;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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
    private static CommentExec mInstance = null;
    private CommentJson mCommentJson = new CommentJson();
    public static CommentExec getInstance() {
        if(mInstance==null){
            mInstance  = new CommentExec();
        }
        return mInstance;
    }
    public void getCommentListByNewsId(final Handler handler,long nid,int ptype){
       String param = "?nid=" + nid;
        String url = PathCommonDefines.SERVER_ADDRESS + PathCommonDefines.API_POST_COMMENT_LIST + param;
        Logger.d(TAG, "url:" + url);

        HttpParam newsParam = new HttpParam(url, 0, new HttpTaskCallback() {
                    @Override
                    public void onException(final Exception e) {
                        handler.sendEmptyMessage(12);
                    }

                    @Override
                    public void onCompleted(Response response) {
                        if (response == null) {
                            Logger.e(TAG, "response:null");
                            handler.sendEmptyMessage(12);
                        } else {
                            Logger.i(TAG, "HttpStatusCode:" + response.getHttpStatusCode());
                            switch (response.getHttpStatusCode()) {
                                case 200:
                                    String json = response.getJson();
                                    Logger.i(TAG, json);
                                    try {
                                        JSONObject object = new JSONObject(json);
                                        int statusCode = object.optJSONObject("base").optInt("status");
                                        switch (statusCode) {
                                            case 0:
                                                ArrayList<Comment> newsList = mCommentJson.getCommentList(json);
                                                Message msg = handler.obtainMessage();
                                                if(newsList!=null && newsList.size()>0){
                                                    Bundle bundle = new Bundle();
                                                    bundle.putParcelableArrayList("comment_list", newsList);
                                                    msg.what = 9;
                                                    msg.setData(bundle);
                                                    handler.sendMessage(msg);
                                                }else{

                                                    handler.sendEmptyMessage(10);
                                                }
                                                break;
                                            default:
                                                handler.sendEmptyMessage(12);
                                                break;
                                        }
                                    } catch (Exception e) {
                                        Logger.e(TAG, "addUser Exception", e);
                                        handler.sendEmptyMessage(12);
                                    }
                                    break;

                                default:
                                    handler.sendEmptyMessage(12);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onCancelled() {
                        handler.sendEmptyMessage(11);
                    }
                }
        );
        newsParam.setName(TAG);
        newsParam.start();
    }
    public  void addComment(final Handler handler, long uid, String token, long nid, String comment){
        String param = "?uid=" + uid + "&token=" + token + "&nid=" +nid + "&comment=" + comment;
        String baseUrl = PathCommonDefines.SERVER_ADDRESS + PathCommonDefines.API_POST_COMMENT_ADD;
        String url = baseUrl + param;
        // The query holds the user token, so only the base address is logged
        Logger.d(TAG, "url:" + baseUrl);

        HttpParam newsParam = new HttpParam(url, 0, new HttpTaskCallback() {
                    @Override
                    public void onException(final Exception e) {
                        handler.sendEmptyMessage(62);
                    }

                    @Override
                    public void onCompleted(Response response) {
                        if (response == null) {
                            Logger.e(TAG, "response:null");
                            handler.sendEmptyMessage(62);
                        } else {
                            Logger.i(TAG, "HttpStatusCode:" + response.getHttpStatusCode());
                            switch (response.getHttpStatusCode()) {
                                case 200:
                                    String json = response.getJson();
                                    Logger.i(TAG, json);
                                    try {
                                        JSONObject object = new JSONObject(json);
                                        int statusCode = object.optJSONObject("base").optInt("status");
                                        switch (statusCode) {
                                            case 0:

                                                handler.sendEmptyMessage(16);
                                                break;
                                            default:
                                                handler.sendEmptyMessage(62);
                                                break;
                                        }
                                    } catch (Exception e) {
                                        Logger.e(TAG, "addUser Exception", e);
                                        handler.sendEmptyMessage(62);
                                    }
                                    break;

                                default:
                                    handler.sendEmptyMessage(62);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onCancelled() {
                        handler.sendEmptyMessage(63);
                    }
                }
        );
        newsParam.setName(TAG);
        newsParam.start();
    }


}
