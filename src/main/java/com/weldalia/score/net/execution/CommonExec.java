/*
 * Runs user registration, login and advert-list requests against the server and reports each
 * result to a caller's Handler as an Android message. Each method builds a GET address from the
 * server base, an endpoint path and a query, wraps it in an HttpParam with an inline callback,
 * tags it and starts it. On HTTP 200 the reply goes to a shared UserJson or AdvertJson parser. A
 * parsed User is sent as a Parcelable under User.USER, and adverts are sent as a Parcelable list
 * together with the caller's position. A null reply, another HTTP code or a parse exception
 * becomes an error message, and cancellation becomes a cancel message.
 */
package com.weldalia.score.net.execution;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.common.PathCommonDefines;
import com.weldalia.score.json.AdvertJson;
import com.weldalia.score.json.UserJson;
import com.weldalia.score.model.Advert;
import com.weldalia.score.model.Response;
import com.weldalia.score.model.User;
import com.weldalia.score.net.http.HttpParam;
import com.weldalia.score.net.http.HttpTaskCallback;
import com.weldalia.score.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class CommonExec {

    private static final String TAG = CommonExec.class.getSimpleName();
    /**
     * The parsers are instance fields, and getInstance returns one shared object, so every request
     * uses the same two parsers.
     */
    AdvertJson mAdvertJson = new AdvertJson();
    private static CommonExec mInstance = null;
    UserJson mUserJson = new UserJson();

    /** 查询串中的值按 UTF-8 编码 */
    private static String encode(String value) {
        // A null value makes URLEncoder throw NullPointerException, so callers must pass non-null
        // strings. UTF-8 is always supported in Java, so the fallback to the raw value should not
        // be reached. For example, "a b&c" becomes "a+b%26c", with the space turned into + as in
        // form encoding.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Lazily created on the first call and reused afterwards.
     */
    public static CommonExec getInstance() {
        if (mInstance == null) {
            mInstance = new CommonExec();
        }
        return mInstance;
    }

    /**
     * Registers an account by sending the nickname as username, plus the password, email and
     * phone. encode throws on a null field, so all four must be set before calling. Answers with
     * the USER_ADD_UPLOAD success, error or cancel what value.
     */
    public void userRegister(final Handler handler, final User user) {
        String param = "?username=" + encode(user.getUserNickName()) + "&password=" + encode(user.getUserPassword()) + "&email="
                + encode(user.getUserEmail())+"&phone="+encode(user.getUserPhone());
        String baseUrl = PathCommonDefines.SERVER_ADDRESS + PathCommonDefines.API_POST_USER_REGISTER;
        String url = baseUrl + param;
        // The query holds the password, so only the base address is logged
        Logger.d(TAG, "url:" + baseUrl);
        HttpParam commonParam = new HttpParam(url, HttpParam.HTTP_METHOD_GET, new HttpTaskCallback() {
            @Override
            public void onException(Exception e) {
                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_USER_ADD_UPLOAD_ERROR);
            }

            @Override
            public void onCompleted(Response response) {
                if (response == null) {
                    Logger.e(TAG, "response:null");
                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_USER_ADD_UPLOAD_ERROR);
                } else {
                    Logger.i(TAG, "HttpStatusCode:" + response.getHttpStatusCode());
                    switch (response.getHttpStatusCode()) {
                        case 200:
                            String json = response.getJson();
                            Logger.i(TAG, json);
                            try {
                                // This local hides the user parameter, so the success message
                                // carries the User parsed from the reply, not the one passed in.
                                // Unlike the comment requests, no base.status check happens here;
                                // success depends only on getUser returning non-null.
                                User user = mUserJson.getUser(json);
                                if (user != null) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = NetworkAsyncCommonDefines.CONTENT_USER_ADD_UPLOAD_SUCCESS;
                                    Bundle bundle = new Bundle();
                                    // The receiver must read the account under the User.USER key.
                                    bundle.putParcelable(User.USER, user);
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                } else {
                                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_USER_ADD_UPLOAD_ERROR);
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, "addUser Exception", e);

                                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_USER_ADD_UPLOAD_ERROR);
                            }
                            break;

                        // Any code other than 200 is reported as an error without reading the
                        // body.
                        default:
                            handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_USER_ADD_UPLOAD_ERROR);
                            break;
                    }
                }
            }

            @Override
            public void onCancelled() {
                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_USER_ADD_UPLOAD_CANCLE);
            }
        });
        // Tags the request with this class name before starting it.
        commonParam.setName(TAG);
        commonParam.start();
    }

    /**
     * Logs in with a user name and password, both of which must be non-null for encode. Answers
     * with USER_GET_DOWNLOAD success carrying the parsed User, or with error or cancel.
     */
    public void userLogin(final Handler handler, final String userName, final String psw) {
        String param = "?username=" + encode(userName) + "&password=" + encode(psw);
        String baseUrl = PathCommonDefines.SERVER_ADDRESS + PathCommonDefines.API_POST_USER_LOGIN;
        String url = baseUrl + param;
        // The query holds the password, so only the base address is logged
        Logger.d(TAG, "url:" + baseUrl);
        HttpParam commonParam = new HttpParam(url, HttpParam.HTTP_METHOD_GET, new HttpTaskCallback() {
            @Override
            public void onException(Exception e) {
                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_USER_GET_DOWNLOAD_ERROR);
            }

            @Override
            public void onCompleted(Response response) {
                // A null reply is an error, the same as for registration.
                if (response == null) {
                    Logger.e(TAG, "response:null");
                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_USER_GET_DOWNLOAD_ERROR);
                } else {
                    Logger.i(TAG, "HttpStatusCode:" + response.getHttpStatusCode());
                    switch (response.getHttpStatusCode()) {
                        case 200:
                            String json = response.getJson();
                            Logger.i(TAG, json);
                            try {
                                User user = mUserJson.getUser(json);
                                if (user != null) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = NetworkAsyncCommonDefines.CONTENT_USER_GET_DOWNLOAD_SUCCESS;
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable(User.USER, user);
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                } else {
                                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_USER_GET_DOWNLOAD_ERROR);
                                }
                            } catch (Exception e) {
                                // If logging or sending the error itself throws, the nested catch
                                // logs and sends the same error once more.
                                try {
                                    Logger.e(TAG, "addUser Exception", e);
                                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_USER_GET_DOWNLOAD_ERROR);
                                } catch (Exception e1) {
                                    Logger.e(TAG, "addUser Exception", e1);
                                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_USER_GET_DOWNLOAD_ERROR);
                                }
                            }
                            break;

                        default:
                            handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_USER_GET_DOWNLOAD_ERROR);
                            break;
                    }
                }
            }

            @Override
            public void onCancelled() {
                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_USER_GET_DOWNLOAD_CANCLE);
            }
        });
        commonParam.setName(TAG);
        commonParam.start();
    }

    /**
     * Requests the advert list for uid and token. position is not sent to the server. It is echoed
     * back in the reply bundle under Advert.ADVERT_POSITION on both success paths, but error and
     * cancel messages carry no bundle.
     */
    public void getAdvertList(final Handler handler,long uid,String token,final int position) {
        String param = "?uid=" + uid + "&token=" + token;
        String baseUrl = PathCommonDefines.SERVER_ADDRESS + PathCommonDefines.API_POST_ADVERT_LIST;
        String url = baseUrl + param;
        // The query holds the user token, so only the base address is logged
        Logger.d(TAG, "url:" + baseUrl);

        HttpParam newsParam = new HttpParam(url, HttpParam.HTTP_METHOD_GET, new HttpTaskCallback() {
                    @Override
                    public void onException(final Exception e) {
                        handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_ADVERT_DOWNLOAD_ERROR);
                    }

                    @Override
                    public void onCompleted(Response response) {
                        if (response == null) {
                            Logger.e(TAG, "response:null");
                            handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_ADVERT_DOWNLOAD_ERROR);
                        } else {
                            Logger.i(TAG, "HttpStatusCode:" + response.getHttpStatusCode());
                            switch (response.getHttpStatusCode()) {
                                case 200:
                                    String json = response.getJson();
                                    Logger.i(TAG, json);
                                    try {

                                        // The parser receives the raw json string and no
                                        // base.status check is made, so only an exception in this
                                        // block leads to an error here.
                                        ArrayList<Advert> advertList = mAdvertJson.getAdvertList(json );
                                        Message msg = handler.obtainMessage();
                                        Bundle bundle = new Bundle();
                                        // A null or empty list still counts as success and is
                                        // reported as SUCCESS_NO_DATA. Both outcomes share one
                                        // bundle, so position is always included. With position 3
                                        // and no adverts, the message has what SUCCESS_NO_DATA and
                                        // ADVERT_POSITION 3.
                                        if(advertList!=null && advertList.size()>0){
                                            bundle.putParcelableArrayList(Advert.ADVERT_LIST, advertList );
                                            msg.what = NetworkAsyncCommonDefines.CONTENT_ADVERT_DOWNLOAD_SUCCESS;
                                        }else{
                                            msg.what = NetworkAsyncCommonDefines.CONTENT_ADVERT_DOWNLOAD_SUCCESS_NO_DATA;
                                        }
                                        bundle.putInt(Advert.ADVERT_POSITION, position);
                                        msg.setData(bundle);
                                        handler.sendMessage(msg);
                                    } catch (Exception e) {
                                        Logger.e(TAG, "addUser Exception", e);
                                        handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_ADVERT_DOWNLOAD_ERROR);
                                    }
                                    break;

                                default:
                                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_ADVERT_DOWNLOAD_ERROR);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onCancelled() {
                        handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_ADVERT_DOWNLOAD_CANCLE);
                    }
                }
        );
        // Tags the request with this class name and launches it; results arrive only through the
        // callback.
        newsParam.setName(TAG);
        newsParam.start();
    }

}
