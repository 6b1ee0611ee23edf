/*
 * Sends player requests to the server and reports each result to a caller's Handler. Each method
 * builds a GET URL and starts an HttpParam. Its callback requires HTTP 200 and base.status 0,
 * parses the reply with PlayerJson, and posts a message code with an optional Bundle. The class
 * holds no context or database, so getInstance() alone is enough before calling either request
 * method.
 */
package com.weldalia.score.net.execution;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.common.PathCommonDefines;
import com.weldalia.score.json.PlayerJson;
import com.weldalia.score.json.TeamBattleJson;
import com.weldalia.score.model.Player;
import com.weldalia.score.model.Response;
import com.weldalia.score.net.http.HttpParam;
import com.weldalia.score.net.http.HttpTaskCallback;
import com.weldalia.score.utils.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

public class PlayerExec {

	private static final String TAG = PlayerExec.class.getSimpleName();
	
	/**
	 * Created on the first getInstance() call and shared after that.
	 */
	private static PlayerExec mInstance = null;

	/**
	 * One parser is shared by both request callbacks.
	 */
	private PlayerJson mPlayerJson = new PlayerJson();
	
	private TeamBattleJson mTeamBattleJson = new TeamBattleJson();
	
	public static PlayerExec getInstance() {
        if (mInstance == null)
        	mInstance = new PlayerExec();

        return mInstance;
    }
	
	/***
	 * get player list.
	 * 
	 * @param handler
	 * @param data
	 * @param pageNum
	 */
	public void getPlayerList(final Handler handler, String data, int pageNum) {
		StringBuilder builder = new StringBuilder();
		builder.append(PathCommonDefines.SERVER_ADDRESS);
		builder.append(PathCommonDefines.API_POST_PLAYER_LIST);
        // data is appended as given, with no encoding, so the caller's value must already be valid
        // inside a query string.
        builder.append("?data=").append(data);
        builder.append("&page=").append(pageNum);
        // The page size is fixed at 15. For data "x" and pageNum 3 the query string is
        // "?data=x&page=3&num=15".
        builder.append("&num=15");
		String url = builder.toString();
		Logger.d(TAG, "url:" + url);

		HttpParam teamParam = new HttpParam(url, HttpParam.HTTP_METHOD_GET,
				new HttpTaskCallback() {

					@Override
					public void onException(Exception e) {
						// Codes for this request: CONTENT_PLAYER_LIST_NEXT_DOWNLOAD_SUCCESS list found,
						// _SUCCESS_NO_DATA empty list, _CANCLE cancelled, _ERROR failure (exception,
						// null response, non-200, non-zero status, or parse error).
						handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_PLAYER_LIST_NEXT_DOWNLOAD_ERROR);
					}

					@Override
					public void onCompleted(Response response) {
						if (response == null) {
							Logger.e(TAG, "response:null");
							handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_PLAYER_LIST_NEXT_DOWNLOAD_ERROR);
						} else {
							Logger.i(TAG, "HttpStatusCode:" + response.getHttpStatusCode());
							// Only HTTP 200 reaches parsing; every other status is reported as an
							// error.
							switch (response.getHttpStatusCode()) {
							case HttpURLConnection.HTTP_OK:
								String json = response.getJson();
								Logger.i(TAG, json);
								try {
									JSONObject replyObj = new JSONObject(json);
									JSONObject baseObj = replyObj.optJSONObject("base");
									// A missing "base" makes baseObj null, and this line throws.
									// The catch reports that as CONTENT_PLAYER_LIST_NEXT_DOWNLOAD_ERROR.
									int status = baseObj.optInt("status");
									switch (status) {
									case 0:
										// Parses the full reply string. A null or empty list is
										// reported as SUCCESS_NO_DATA rather than as an error.
										ArrayList<Player> playerList = mPlayerJson.getPlayerList(json);
										Message msg = handler.obtainMessage();
										if (playerList != null && playerList.size() > 0) {
											Bundle bundle = new Bundle();
											bundle.putParcelableArrayList(Player.PLAYER_LIST, playerList);
											msg.what = NetworkAsyncCommonDefines.CONTENT_PLAYER_LIST_NEXT_DOWNLOAD_SUCCESS;
											msg.setData(bundle);
											handler.sendMessage(msg);
										} else {
											handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_PLAYER_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA);
										}
										break;
									default:
										handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_PLAYER_LIST_NEXT_DOWNLOAD_ERROR);
										break;
									}
								} catch (Exception e) {
									Logger.e(TAG, "getPlayerList Exception", e);
									handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_PLAYER_LIST_NEXT_DOWNLOAD_ERROR);
								}
								break;
							default:
								handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_PLAYER_LIST_NEXT_DOWNLOAD_ERROR);
								break;
							}
						}
					}

					@Override
					public void onCancelled() {
						handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_PLAYER_LIST_NEXT_DOWNLOAD_CANCLE);
					}
				});
		// The task name is TAG, shared by both player requests.
		teamParam.setName(TAG);
		teamParam.start();
	}
	
	/***
	 * get player by player id.
	 * 
	 * @param handler
	 * @param playerId
	 */
	public void getPlayerByPlayerId(final Handler handler, long playerId) {
		StringBuilder builder = new StringBuilder();
		builder.append(PathCommonDefines.SERVER_ADDRESS);
		builder.append(PathCommonDefines.API_POST_PLAYER_DETAIL);
		// For playerId 9 the query string is "?pid=9".
		builder.append("?pid=").append(playerId);
		String url = builder.toString();
		Logger.d(TAG, "url:" + url);

		HttpParam teamParam = new HttpParam(url, HttpParam.HTTP_METHOD_GET,
				new HttpTaskCallback() {
					@Override
					public void onException(Exception e) {
						// Codes for this request: CONTENT_PLAYER_DOWNLOAD_SUCCESS found,
						// _SUCCESS_NO_DATA null result, _CANCLE cancelled, _ERROR failure.
						handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_PLAYER_DOWNLOAD_ERROR);
					}

					@Override
					public void onCompleted(Response response) {
						if (response == null) {
							Logger.e(TAG, "response:null");
							handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_PLAYER_DOWNLOAD_ERROR);
						} else {
							Logger.i(TAG, "HttpStatusCode:" + response.getHttpStatusCode());
							switch (response.getHttpStatusCode()) {
							case HttpURLConnection.HTTP_OK:
								String json = response.getJson();
								Logger.i(TAG, json);
								try {
									JSONObject replyObj = new JSONObject(json);
									JSONObject baseObj = replyObj.optJSONObject("base");
									// As in getPlayerList, a missing "base" ends in the catch and
									// is reported as CONTENT_PLAYER_DOWNLOAD_ERROR.
									int status = baseObj.optInt("status");
									switch (status) {
									case 0:
										// A null result from the parser gives SUCCESS_NO_DATA.
										// Only a non-null player is sent in the Bundle.
										Player player = mPlayerJson.getPlayer(json);
										Message msg = handler.obtainMessage();
										if (player != null) {
											Bundle bundle = new Bundle();
											bundle.putParcelable(Player.PLAYER, player);
											msg.what = NetworkAsyncCommonDefines.CONTENT_PLAYER_DOWNLOAD_SUCCESS;
											msg.setData(bundle);
											handler.sendMessage(msg);
										} else {
											handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_PLAYER_DOWNLOAD_SUCCESS_NO_DATA);
										}
										break;
									default:
										handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_PLAYER_DOWNLOAD_ERROR);
										break;
									}
								} catch (Exception e) {
									Logger.e(TAG, "addUser Exception", e);
									handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_PLAYER_DOWNLOAD_ERROR);
								}
								break;
							default:
								handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_PLAYER_DOWNLOAD_ERROR);
								break;
							}
						}
					}

					@Override
					public void onCancelled() {
						handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_PLAYER_DOWNLOAD_CANCLE);
					}
				});
		teamParam.setName(TAG);
		teamParam.start();
	}
	
}
