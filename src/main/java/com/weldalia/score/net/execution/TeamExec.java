/*
 * Wraps the app's team features: favourite teams and booked team battles kept in a local database,
 * and server requests for favourites, team lists, team statistics and battle details. Callers
 * reach it through a lazily created singleton that shares one static database adapter. Local
 * methods delegate to that adapter synchronously. Each network method builds a GET URL from
 * PathCommonDefines, wraps it in an HttpParam with an anonymous HttpTaskCallback, and calls
 * start(). Results reach the caller only as Handler messages carrying NetworkAsyncCommonDefines
 * codes. Lists are parsed by shared JSON helpers and handed over as parcelable lists in a Bundle.
 */
package com.weldalia.score.net.execution;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weldalia.score.database.DataBaseAdapter;
import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.common.OrdinaryCommonDefines;
import com.weldalia.score.common.PathCommonDefines;
import com.weldalia.score.json.TeamBattleJson;
import com.weldalia.score.json.TeamJson;
import com.weldalia.score.model.Response;
import com.weldalia.score.model.Team;
import com.weldalia.score.model.TeamBattle;
import com.weldalia.score.net.http.HttpParam;
import com.weldalia.score.net.http.HttpTaskCallback;
import com.weldalia.score.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TeamExec {
    
    /**
     * Used both as the log tag and as the name given to every HttpParam this class starts.
     */
    private static final String TAG = TeamExec.class.getSimpleName();
    
    /**
     * Lazily created by whichever getInstance overload runs first, and then shared by all callers.
     */
    private static TeamExec mInstance = null;
    
    /**
     * Static, so one adapter serves every caller. Only getInstance(Context) creates it. Every
     * local-database method, and the success path of getFavouriteTeamList, dereferences it, so
     * getInstance(Context) must have run at least once before them or they throw
     * NullPointerException.
     */
    private static DataBaseAdapter mDataBaseAdapter = null;
    
    /**
     * One parser instance reused by every team-list callback to turn a response body into a list
     * of Team.
     */
    private TeamJson mTeamJson = new TeamJson();
    
    /**
     * Parser for the battle-detail response used by getBattleTeamList.
     */
    private TeamBattleJson mTeamBattleJson = new TeamBattleJson();
    
    /**
     * Returns the shared instance without creating the database adapter, so it is only enough for
     * methods that never touch mDataBaseAdapter.
     */
    public static TeamExec getInstance() {
        
        if(mInstance == null) {
            mInstance = new TeamExec();
        }
        
        return mInstance;
    }
    
    /**
     * The adapter is built from the context passed on the first call that finds it null. Contexts
     * passed on later calls are ignored once the adapter exists.
     */
    public static TeamExec getInstance(Context context) {
        
        if(mInstance == null) {
            mInstance = new TeamExec();
        }
        
        if(mDataBaseAdapter == null) {
            
            mDataBaseAdapter = new DataBaseAdapter(context);
        }
        
        return mInstance;
    }
    
    /**
     * Answers from the local database only; no server request is made.
     */
    public boolean isLocalTeamBattle(long gameId) {
        return mDataBaseAdapter.isTeamBattleExist(gameId);
    }
    
    //获取本地预约比赛
    public List<TeamBattle> getLocalTeamBattleList() {
        return mDataBaseAdapter.getTeamBattleList();
    }
    
    //添加预约比赛
    public void addLocalTeamBattle(TeamBattle teamBattle) {
        mDataBaseAdapter.addTeamBattle(teamBattle);
    }
    
    //删除预约比赛
    public void deleteLocalTeamBattle(long gameId) {
        mDataBaseAdapter.deleteTeamBattle(gameId);
    }
    
    /**
     * Delegates to the adapter; the result reflects the locally stored favourite-team data only.
     */
    public boolean isLocalTeamList() {
        return mDataBaseAdapter.isTeamList();
    }
    
    /**
     * Overwrites the stored update time of the favourite team with this id.
     */
    public void updateLocalTeamUpdateTime(long teamId, long updateTime) {
        mDataBaseAdapter.updateFavoriteTeamUpdateTime(teamId, updateTime);
    }
    
    /**
     * 从本地数据库分页获取收藏球队列表
     * 
     * @param handler
     * @param pageNum
     */
    public void getLocalFavouriteTeamList(Handler handler, int pageNum) {
        // Unlike the overload below, this one returns nothing; the page of results is delivered
        // through the given handler by the adapter.
        mDataBaseAdapter.getTeamList(handler, pageNum);
    }
    
    /**
     * 从本地数据库获取收藏球队列表
     */
    public List<Team> getLocalFavouriteTeamList() {
        return mDataBaseAdapter.getTeamList();
    }
    
    public void deleteAllLocalFavouriteTeam() {
        mDataBaseAdapter.deleteALLFavoriteTeam();
    }
    
    /**
     * Passes both the handler and the id to the adapter and returns the adapter's boolean result
     * unchanged.
     */
    public boolean deleteLocalFavouriteTeam(Handler handler, long teamId) {
        
        return mDataBaseAdapter.deleteFavoriteTeam(handler, teamId);
    }
    
    /**
     * 删除服务器收藏球队
     * 
     * @param handler
     * @param teamId
     */
    public void deleteServerFavouriteTeam(final Handler handler, long uid, String token, long teamId) {
        // The query carries the session (uid, token) and the id of the favourite to remove on the
        // server; the local copy is not touched here.
        String pram = "?" + "uid=" + uid + "&token=" + token + "&id=" + teamId;
        String url = PathCommonDefines.SERVER_ADDRESS + PathCommonDefines.API_POST_TEAM_FAVOURITE_DELETE + pram;
        // the session token is masked in the log
        Logger.d(TAG, "url:" + url.replace("&token=" + token, "&token=***"));
        
        // The callback maps every outcome to exactly one handler message: upload success, upload
        // error or cancel.
        HttpParam teamParam = new HttpParam(url, HttpParam.HTTP_METHOD_GET, new HttpTaskCallback() {
            
            @Override
            public void onException(Exception e) {
                // Any transport exception is reported with the same error code as a bad reply.
                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_DELETE_UPLOAD_ERROR);
            }
            
            @Override
            public void onCompleted(Response response) {
                // A null response counts as a failure rather than being ignored.
                if (null == response) {
                    Logger.e(TAG, "response:" + null);
                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_DELETE_UPLOAD_ERROR);
                } else {
                    Logger.i(TAG, "HttpStatusCode:" + response.getHttpStatusCode());
                    // Only HTTP 200 leads to reading the body; every other status goes straight to
                    // the error message.
                    switch (response.getHttpStatusCode()) {
                        case 200:
                            String reponseJson = response.getJson();
                            Logger.i(TAG, reponseJson);
                            try {
                                JSONObject replyObj = new JSONObject(reponseJson);
                                
                                // Success is decided by the body, not the HTTP status: base.status
                                // 0 means success and any other value means error. If "base" is
                                // missing, optJSONObject returns null, the getInt call throws, and
                                // the catch below reports an error, as it does for malformed JSON.
                                int dataStatus = replyObj.optJSONObject("base").getInt("status");
                                switch (dataStatus) {
                                    case 0:
                                        handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_DELETE_UPLOAD_SUCCESS);
                                        break;
                                    default:
                                        handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_DELETE_UPLOAD_ERROR);
                                        break;
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, "addUser Exception", e);
                                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_DELETE_UPLOAD_ERROR);
                            }
                            break;
                        default:
                            handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_DELETE_UPLOAD_ERROR);
                            break;
                    }
                }
            }
            
            @Override
            public void onCancelled() {
                // Cancellation has its own code so the caller can tell it apart from a failure.
                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_DELETE_UPLOAD_CANCLE);
            }
        });
        
        // The request goes out on start(); this method returns without a result, which arrives
        // only as a handler message.
        teamParam.setName(TAG);
        teamParam.start();
    }
    
    /**
     * 添加服务器收藏球队列表
     * 
     * @param handler
     * @param teamList
     */
    public void addFavouriteTeamList(final Handler handler, long uid, String token, List<Team> teamList) {
        // Joins the team ids with commas. For example, ids 3, 7 and 9 give "3,7,9". A null or
        // empty list leaves the string empty, so the request is still sent with an empty teams
        // value.
        String teams = "";
        if (teamList != null && teamList.size() > 0) {
            for (int i = 0; i < teamList.size(); i++) {
                // The last id gets no trailing comma, so a single team 5 gives just "5".
                if (i == teamList.size() - 1) {
                    teams = teams + teamList.get(i).getTeamId();
                } else {
                    teams = teams + teamList.get(i).getTeamId() + ",";
                }
            }
        }
        
        // The whole list is uploaded in one GET request as a single teams parameter.
        String pram = "?" + "uid=" + uid + "&token=" + token + "&teams=" + teams;
        String url = PathCommonDefines.SERVER_ADDRESS + PathCommonDefines.API_POST_TEAM_FAVOURITE_ADD + pram;
        // the session token is masked in the log
        Logger.d(TAG, "url:" + url.replace("&token=" + token, "&token=***"));
        
        HttpParam teamParam = new HttpParam(url, HttpParam.HTTP_METHOD_GET, new HttpTaskCallback() {
            
            @Override
            public void onException(Exception e) {
                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_ADD_UPLOAD_ERROR);
            }
            
            @Override
            public void onCompleted(Response response) {
                if (null == response) {
                    Logger.e(TAG, "response:" + null);
                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_ADD_UPLOAD_ERROR);
                } else {
                    Logger.i(TAG, "HttpStatusCode:" + response.getHttpStatusCode());
                    switch (response.getHttpStatusCode()) {
                        case 200:
                            String reponseJson = response.getJson();
                            Logger.i(TAG, reponseJson);
                            try {
                                JSONObject replyObj = new JSONObject(reponseJson);
                                
                                // Same status rule as the delete request: 0 succeeds, anything
                                // else or a missing "base" ends in the upload error code.
                                int dataStatus = replyObj.optJSONObject("base").getInt("status");
                                switch (dataStatus) {
                                    case 0:
                                        handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_ADD_UPLOAD_SUCCESS);
                                        break;
                                    default:
                                        handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_ADD_UPLOAD_ERROR);
                                        break;
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, "addUser Exception", e);
                                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_ADD_UPLOAD_ERROR);
                            }
                            break;
                        default:
                            handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_ADD_UPLOAD_ERROR);
                            break;
                    }
                }
            }
            
            @Override
            public void onCancelled() {
                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_ADD_UPLOAD_CANCLE);
            }
        });
        
        teamParam.setName(TAG);
        teamParam.start();
    }
    
    /**
     * 获取服务器远程收藏球队列表
     * 
     * @param handler
     */
    public void getFavouriteTeamList(final Handler handler, long uid, String token) {
        
        // Only the session parameters are sent; the server decides which favourites belong to this
        // uid.
        String pram = "?" + "uid=" + uid + "&token=" + token;
        String url = PathCommonDefines.SERVER_ADDRESS + PathCommonDefines.API_POST_TEAM_FAVOURITE_LIST + pram;
        // the session token is masked in the log
        Logger.d(TAG, "url:" + url.replace("&token=" + token, "&token=***"));
        
        HttpParam teamParam = new HttpParam(url, HttpParam.HTTP_METHOD_GET, new HttpTaskCallback() {
            
            @Override
            public void onException(Exception e) {
                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_LIST_NEXT_DOWNLOAD_ERROR);
            }
            
            @Override
            public void onCompleted(Response response) {
                if (null == response) {
                    Logger.e(TAG, "response:" + null);
                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_LIST_NEXT_DOWNLOAD_ERROR);
                } else {
                    Logger.i(TAG, "HttpStatusCode:" + response.getHttpStatusCode());
                    switch (response.getHttpStatusCode()) {
                        case 200:
                            String reponseJson = response.getJson();
                            Logger.i(TAG, reponseJson);
                            try {
                                // A parse failure throws into the catch below and becomes the
                                // download error message.
                                ArrayList<Team> teamList = mTeamJson.getTeamList(reponseJson);
                                
                                Message msg = new Message();
                                
                                // Each downloaded team is written to the local database before the
                                // success message is sent. By the time the handler sees success,
                                // the local copy already holds those teams.
                                if (teamList != null && teamList.size() > 0) {
                                    for (Team team : teamList) {
                                        
                                        mDataBaseAdapter.addFavoriteTeam(team);
                                    }
                                    
                                    Bundle bundle = new Bundle();
                                    // Receivers read the list back with Team.TEAM_LIST as the key.
                                    bundle.putParcelableArrayList(Team.TEAM_LIST, teamList);
                                    msg.what = NetworkAsyncCommonDefines.CONTENT_FAVOURITE_LIST_NEXT_DOWNLOAD_SUCCESS;
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                } else {
                                    // A null or empty list is reported as a separate no-data
                                    // success rather than as an error, and nothing is written
                                    // locally.
                                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA);
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, "addUser Exception", e);
                                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_LIST_NEXT_DOWNLOAD_ERROR);
                            }
                            break;
                        default:
                            handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_LIST_NEXT_DOWNLOAD_ERROR);
                            break;
                    }
                }
            }
            
            @Override
            public void onCancelled() {
                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_LIST_NEXT_DOWNLOAD_CANCLE);
            }
        });
        
        teamParam.setName(TAG);
        teamParam.start();
    }
    
    /**
     * 获取球队列表
     * 
     * @param handler
     * @param pageNum
     */
    public void getTeamChooseList(final Handler handler, final int pageNum) {
        
        // Pages use the shared page size. For example, pageNum 2 gives "?page=2&num=" followed by
        // OrdinaryCommonDefines.LIST_SIZE.
        String pram = "?" + "page=" + pageNum + "&num=" + OrdinaryCommonDefines.LIST_SIZE;
        String url = PathCommonDefines.SERVER_ADDRESS + PathCommonDefines.API_POST_TEAM_CHOOSE_LIST + pram;
        Logger.d(TAG, "url:" + url);
        
        HttpParam teamParam = new HttpParam(url, HttpParam.HTTP_METHOD_GET, new HttpTaskCallback() {
            
            @Override
            public void onException(Exception e) {
                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_ERROR);
            }
            
            @Override
            public void onCompleted(Response response) {
                if (null == response) {
                    Logger.e(TAG, "response:" + null);
                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_ERROR);
                } else {
                    Logger.i(TAG, "HttpStatusCode:" + response.getHttpStatusCode());
                    switch (response.getHttpStatusCode()) {
                        case 200:
                            String reponseJson = response.getJson();
                            Logger.i(TAG, reponseJson);
                            try {
                                ArrayList<Team> teamList = mTeamJson.getTeamList(reponseJson);
                                
                                // obtainMessage takes a message from the pool with this handler
                                // already set as its target.
                                Message msg = handler.obtainMessage();
                                
                                // An empty or unparsable page is not stored locally; only
                                // getFavouriteTeamList persists what it downloads.
                                if (teamList != null && teamList.size() > 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelableArrayList(Team.TEAM_LIST, teamList);
                                    msg.what = NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS;
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                } else {
                                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA);
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, "addUser Exception", e);
                                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_ERROR);
                            }
                            break;
                        default:
                            handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_ERROR);
                            break;
                    }
                }
            }
            
            @Override
            public void onCancelled() {
                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_CANCLE);
            }
        });
        
        teamParam.setName(TAG);
        teamParam.start();
    }
    
    /**
     * 获取球队数据统计列表
     * 
     * @param handler
     * @param pageNum
     */
    public void getTeamDataList(final Handler handler, final int pageNum) {
        
        // The query always asks for page=all with num set to LIST_SIZE.
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append(PathCommonDefines.SERVER_ADDRESS)
                     .append(PathCommonDefines.API_POST_TEAM_DATA_LIST)
                     .append("?page=all")
                     .append("&")
                     .append("num=")
                     .append(OrdinaryCommonDefines.LIST_SIZE);

        String pram = paramsBuilder.toString();
        Logger.d(TAG, "url:" + pram);

        HttpParam teamParam = new HttpParam(pram, HttpParam.HTTP_METHOD_GET, new HttpTaskCallback() {
            
            @Override
            public void onException(Exception e) {
                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_ERROR);
            }
            
            @Override
            public void onCompleted(Response response) {
                if (null == response) {
                    Logger.e(TAG, "response:" + null);
                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_ERROR);
                } else {
                    Logger.i(TAG, "HttpStatusCode:" + response.getHttpStatusCode());
                    switch (response.getHttpStatusCode()) {
                        case 200:
                            String reponseJson = response.getJson();
                            Logger.i(TAG, reponseJson);
                            try {
                                // Parsed with the same Team parser and answered with the same
                                // team-list codes as getTeamChooseList. A handler receiving both
                                // cannot tell them apart by message code alone.
                                ArrayList<Team> teamList = mTeamJson.getTeamList(reponseJson);
                                
                                Message msg = handler.obtainMessage();
                                
                                if (teamList != null && teamList.size() > 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelableArrayList(Team.TEAM_LIST, teamList);
                                    msg.what = NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS;
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                } else {
                                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA);
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, "addUser Exception", e);
                                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_ERROR);
                            }
                            break;
                        default:
                            handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_ERROR);
                            break;
                    }
                }
            }
            
            @Override
            public void onCancelled() {
                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_CANCLE);
            }
        });
        
        teamParam.setName(TAG);
        teamParam.start();
    }
    
    public void getBattleTeamList(final Handler handler, long gameId) {
        
        // The battle is selected only by its game id; no session parameters are sent.
        String pram = "?" + "id=" + gameId;
        String url = PathCommonDefines.SERVER_ADDRESS + PathCommonDefines.API_POST_BATTLE_DETAIL + pram;
        Logger.d(TAG, "url:" + url);
        
        HttpParam teamParam = new HttpParam(url, HttpParam.HTTP_METHOD_GET, new HttpTaskCallback() {
            
            @Override
            public void onException(Exception e) {
                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_ERROR);
            }
            
            @Override
            public void onCompleted(Response response) {
                if (null == response) {
                    Logger.e(TAG, "response:" + null);
                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_ERROR);
                } else {
                    Logger.i(TAG, "HttpStatusCode:" + response.getHttpStatusCode());
                    switch (response.getHttpStatusCode()) {
                        case 200:
                            String reponseJson = response.getJson();
                            Logger.i(TAG, reponseJson);
                            try {
                                
                                // The list is stored under TeamBattle.TEAM_BATTLE_LIST, but the
                                // message codes are the team-list ones, so receivers must read
                                // this key rather than Team.TEAM_LIST.
                                ArrayList<TeamBattle> teamBattleList = mTeamBattleJson.getTeamBattleList(reponseJson);
                                
                                Message msg = new Message();
                                
                                if (teamBattleList != null && teamBattleList.size() > 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelableArrayList(TeamBattle.TEAM_BATTLE_LIST, teamBattleList);
                                    msg.what = NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS;
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                } else {
                                    handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA);
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, "addUser Exception", e);
                                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_ERROR);
                            }
                            break;
                        default:
                            handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_ERROR);
                            break;
                    }
                }
            }
            
            @Override
            public void onCancelled() {
                // Cancellation here is reported with the same error code as a failure.
                handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_ERROR);
            }
        });
        
        // As with the other requests, the HttpParam is named after this class before it is
        // started.
        teamParam.setName(TAG);
        teamParam.start();
    }
}
