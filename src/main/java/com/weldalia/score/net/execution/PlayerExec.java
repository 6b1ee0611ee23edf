package com.weldalia.score.net.execution;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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

/**
 * Singleton for player requests. It needs no Context, so getInstance() is enough before calling
 * these methods.
 */
public class PlayerExec {

	private static final String TAG = PlayerExec.class.getSimpleName();
	
	private static PlayerExec mInstance = null;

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
		String url = null;
		StringBuilder builder = new StringBuilder();
		builder.append(PathCommonDefines.SERVER_ADDRESS);
		builder.append(PathCommonDefines.API_POST_PLAYER_LIST);
        // data is appended as given, so the caller must pass a value already fit for a query
        // string. The page size is fixed at 15.
        builder.append("?data=").append(data);
        builder.append("&page=").append(pageNum);
        builder.append("&num=15");
		url = builder.toString();
		Logger.d(TAG, "url:" + url);

		HttpParam teamParam = new HttpParam(url, 0,
				new HttpTaskCallback() {

					@Override
					public void onException(Exception e) {
						// Codes for this request: 98 list found, 99 empty list, 100 cancelled, 101
						// failure (exception, null response, non-200, non-zero status, or parse
						// error).
						handler.sendEmptyMessage(101);
					}

					@Override
					public void onCompleted(Response response) {
						if (response == null) {
							Logger.e(TAG, "response:null");
							handler.sendEmptyMessage(101);
						} else {
							Logger.i(TAG, "HttpStatusCode:" + response.getHttpStatusCode());
							switch (response.getHttpStatusCode()) {
							case HttpURLConnection.HTTP_OK:
								String json = response.getJson();
								Logger.i(TAG, json);
								try {
									JSONObject replayObj = new JSONObject(json);
									JSONObject baseObj = replayObj.optJSONObject("base");
									// A missing "base" makes baseObj null, and this line throws.
									// The catch reports that as 101.
									int status = baseObj.optInt("status");
									switch (status) {
									case 0:
										ArrayList<Player> playerList = mPlayerJson.getPlayerList(json);
										Message msg = handler.obtainMessage();
										if (playerList != null && playerList.size() > 0) {
											Bundle bundle = new Bundle();
											bundle.putParcelableArrayList("player_list", playerList);
											msg.what = 98;
											msg.setData(bundle);
											handler.sendMessage(msg);
										} else {
											handler.sendEmptyMessage(99);
										}
										break;
									default:
										handler.sendEmptyMessage(101);
										break;
									}
								} catch (Exception e) {
									Logger.e(TAG, "getPlayerList Exception", e);
									handler.sendEmptyMessage(101);
								}
								break;
							default:
								handler.sendEmptyMessage(101);
								break;
							}
						}
					}

					@Override
					public void onCancelled() {
						handler.sendEmptyMessage(100);
					}
				});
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
		String url = null;
		StringBuilder builder = new StringBuilder();
		builder.append(PathCommonDefines.SERVER_ADDRESS);
		builder.append(PathCommonDefines.API_POST_PLAYER_DETAIL);
		builder.append("?pid=").append(playerId);
		url = builder.toString();
		Logger.d(TAG, "url:" + url);

		HttpParam teamParam = new HttpParam(url, 0,
				new HttpTaskCallback() {
					@Override
					public void onException(Exception e) {
						// Codes for this request: 102 found, 103 null result, 104 cancelled, 105
						// failure.
						handler.sendEmptyMessage(105);
					}

					@Override
					public void onCompleted(Response response) {
						if (response == null) {
							Logger.e(TAG, "response:null");
							handler.sendEmptyMessage(105);
						} else {
							Logger.i(TAG, "HttpStatusCode:" + response.getHttpStatusCode());
							switch (response.getHttpStatusCode()) {
							case HttpURLConnection.HTTP_OK:
								String json = response.getJson();
								Logger.i(TAG, json);
								try {
									JSONObject replayObj = new JSONObject(json);
									JSONObject baseObj = replayObj.optJSONObject("base");
									// As in getPlayerList, a missing "base" ends in the catch and
									// is reported as 105.
									int status = baseObj.optInt("status");
									switch (status) {
									case 0:
										Player player = mPlayerJson.getPlayer(json);
										Message msg = handler.obtainMessage();
										if (player != null) {
											Bundle bundle = new Bundle();
											bundle.putParcelable("player", player);
											msg.what = 102;
											msg.setData(bundle);
											handler.sendMessage(msg);
										} else {
											handler.sendEmptyMessage(103);
										}
										break;
									default:
										handler.sendEmptyMessage(105);
										break;
									}
								} catch (Exception e) {
									Logger.e(TAG, "addUser Exception", e);
									handler.sendEmptyMessage(105);
								}
								break;
							default:
								handler.sendEmptyMessage(105);
								break;
							}
						}
					}

					@Override
					public void onCancelled() {
						handler.sendEmptyMessage(104);
					}
				});
		teamParam.setName(TAG);
		teamParam.start();
	}
	
}
