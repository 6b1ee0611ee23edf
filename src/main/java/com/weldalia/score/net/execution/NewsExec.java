/*
 * Wraps the news requests sent to the server and the local news store. Each network method builds
 * a GET URL and starts an HttpParam. Its callback parses the JSON reply, checks base.status, and
 * posts a Message to the caller's Handler with a result code and, on success, a Bundle. The static
 * context and DataBaseAdapter are set only by getInstance(Context), and the database methods and
 * two callbacks use them, so that overload must run before those paths. Team news also updates the
 * team's local update time, recent news is saved to the database, and the banner reply is cached
 * as raw JSON in shared preferences.
 */
package com.weldalia.score.net.execution;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weldalia.score.database.DataBaseAdapter;
import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.common.PathCommonDefines;
import com.weldalia.score.json.NewsJson;
import com.weldalia.score.model.News;
import com.weldalia.score.model.Response;
import com.weldalia.score.net.http.HttpParam;
import com.weldalia.score.net.http.HttpTaskCallback;
import com.weldalia.score.utils.HelperUtils;
import com.weldalia.score.utils.Logger;
import com.weldalia.score.utils.SharedPreferenceUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

public class NewsExec {

	/**
	 * Used as the log tag and as the name given to every HttpParam task started here.
	 */
	private static final String TAG = NewsExec.class.getSimpleName();

	/**
	 * The one shared instance, created on the first call to either getInstance overload.
	 */
	private static NewsExec mInstance = null;
	
	/**
	 * This is static, so each getInstance(Context) call replaces it for every user of the
	 * instance. It stays null until that overload runs.
	 */
	private static Context mContext = null;
	
	/**
	 * A new adapter is made on every getInstance(Context) call. The database methods dereference
	 * it directly, so they throw NullPointerException if only getInstance() has ever been called.
	 */
	private static DataBaseAdapter mDataBaseAdapter = null;
	
	/**
	 * One parser is shared by every request callback in this class.
	 */
	private NewsJson mNewsJson = new NewsJson();
	
	/**
	 * Used only by the banner request to store the last successful banner reply.
	 */
	private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();

	/**
	 * Leaves mContext and mDataBaseAdapter untouched, so they keep whatever the last
	 * getInstance(Context) call set, or null.
	 */
	public static NewsExec getInstance() {
		if (mInstance == null)
			mInstance = new NewsExec();

		return mInstance;
	}
	
	/***
	 * get NewsExec instance and bind it to the given context.
	 * 
	 * @param context
	 * @return NewsExec
	 */
	public static NewsExec getInstance(Context context) {
		if (mInstance == null)
			mInstance = new NewsExec();

		// Replaces the context even when the instance already existed.
		mContext = context;
		mDataBaseAdapter = new DataBaseAdapter(context);
		
		return mInstance;
	}

	/**
	 * get news count.
	 * 
	 * @return news count
	 */
	public int getNewsCount() {
		// Reads from the local database only; no request is made.
		return mDataBaseAdapter.getNewsCount();
	}
	
	/**
	 * get news list.
	 * 
	 * @return news list
	 */
	public ArrayList<News> getNewsList() {
		return mDataBaseAdapter.getNewsList();
	}
	
	/**
	 * update news isRead.
	 * 
	 * @param newsId
	 * @param isRead
	 */
	public void updateNewsIsRead(long newsId, boolean isRead) {
		// Writes the flag to the local database only; the server is not told.
		mDataBaseAdapter.updateNewsIsRead(newsId, isRead);
	}

	/***
	 * get team news
	 * 
	 * @param handler
	 * @param teamId
	 * @param pageNum
	 */
	public void getNewsListByTeamId(final Handler handler, final long teamId,
			int pageNum) {
		// For teamId 7 and pageNum 2 this gives SERVER_ADDRESS + API_POST_NEWS_LIST +
		// "?tid=7&page=2&num=15". The page size is fixed at 15.
		StringBuilder builder = new StringBuilder();
		builder.append(PathCommonDefines.SERVER_ADDRESS);
		builder.append(PathCommonDefines.API_POST_NEWS_LIST);
		builder.append("?tid=").append(teamId);
		builder.append("&page=").append(pageNum);
		builder.append("&num=15");
		String url = builder.toString();
		Logger.d(TAG, "url:" + url);

		// The request runs after start() returns, so the result reaches the caller only as a
		// Handler message.
		HttpParam newsParam = new HttpParam(url, HttpParam.HTTP_METHOD_GET,
				new HttpTaskCallback() {

					@Override
					public void onException(Exception e) {
						// Codes for this request: CONTENT_NEWS_LIST_NEXT_DOWNLOAD_SUCCESS list found,
						// _SUCCESS_NO_DATA empty list, _CANCLE cancelled, _ERROR any failure.
						handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_LIST_NEXT_DOWNLOAD_ERROR);
					}

					@Override
					public void onCompleted(Response response) {
						// A null response is reported the same way as an exception.
						if (response == null) {
							Logger.e(TAG, "response:null");
							handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_LIST_NEXT_DOWNLOAD_ERROR);
						} else {
							Logger.i(TAG,
									"HttpStatusCode:"
											+ response.getHttpStatusCode());
							// Any HTTP status other than 200 goes to the default branch and is
							// reported as an error.
							switch (response.getHttpStatusCode()) {
							case HttpURLConnection.HTTP_OK:
								String json = response.getJson();
								Logger.i(TAG, json);
								try {
									// Malformed JSON throws here and is caught below as an error.
									JSONObject replyObj = new JSONObject(json);
									JSONObject baseObj = replyObj
											.optJSONObject("base");
									// If "base" is missing, baseObj is null and this throws. The
									// catch below turns that into CONTENT_NEWS_LIST_NEXT_DOWNLOAD_ERROR.
									int status = baseObj
											.optInt("status");
									// Only status 0 counts as success. Every other value is
									// reported as CONTENT_NEWS_LIST_NEXT_DOWNLOAD_ERROR.
									switch (status) {
									case 0:
										// NewsJson parses the whole reply string again rather than
										// using replyObj.
										ArrayList<News> newsList = mNewsJson
												.getNewsList(json);
										Message msg = handler.obtainMessage();
										if (newsList != null
												&& newsList.size() > 0) {
											// The first item's create time is converted to
											// milliseconds and stored as the team's local update
											// time. Which item that is depends on the order the
											// server returns.
											long timeMills = HelperUtils.getInTimeMillis(newsList.get(0).getNewsCreateTime());
											// TeamExec receives the static mContext set by the
											// last getInstance(Context) call.
											TeamExec.getInstance(mContext).updateLocalTeamUpdateTime(teamId, timeMills);
											Bundle bundle = new Bundle();
											bundle.putParcelableArrayList(
													News.NEWS_LIST,
													newsList);
											msg.what = NetworkAsyncCommonDefines.CONTENT_NEWS_LIST_NEXT_DOWNLOAD_SUCCESS;
											msg.setData(bundle);
											handler.sendMessage(msg);
										} else {
											handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA);
										}
										break;
									default:
										handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_LIST_NEXT_DOWNLOAD_ERROR);
										break;
									}
								} catch (Exception e) {
									Logger.e(TAG, "addUser Exception", e);
									handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_LIST_NEXT_DOWNLOAD_ERROR);
								}
								break;
							default:
								handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_LIST_NEXT_DOWNLOAD_ERROR);
								break;
							}
						}
					}

					@Override
					public void onCancelled() {
						handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_LIST_NEXT_DOWNLOAD_CANCLE);
					}
				});
		// The task is named with TAG, the same as every other request in this class.
		newsParam.setName(TAG);
		newsParam.start();
	}

	/***
	 * get news detail.
	 * 
	 * @param handler
	 * @param newsId
	 */
	public void getNewsDetailByNewsId(final Handler handler, long newsId) {
		StringBuilder builder = new StringBuilder();
		builder.append(PathCommonDefines.SERVER_ADDRESS);
		builder.append(PathCommonDefines.API_POST_NEWS_DETAIL);
		// For newsId 42 the query string is "?id=42".
		builder.append("?id=").append(newsId);
		String url = builder.toString();
		Logger.d(TAG, "url:" + url);

		HttpParam teamParam = new HttpParam(url, HttpParam.HTTP_METHOD_GET,
				new HttpTaskCallback() {
					@Override
					public void onException(Exception e) {
						// Codes for this request: CONTENT_NEWS_RECENT_DOWNLOAD_SUCCESS found,
						// _SUCCESS_NO_DATA null result, _CANCLE cancelled, _ERROR failure.
						// getRecentNewsList uses the same codes, so a handler shared by both cannot
						// tell them apart by what alone.
						handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_ERROR);
					}

					@Override
					public void onCompleted(Response response) {
						if (response == null) {
							Logger.e(TAG, "response:null");
							handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_ERROR);
						} else {
							Logger.i(TAG,
									"HttpStatusCode:"
											+ response.getHttpStatusCode());
							switch (response.getHttpStatusCode()) {
							case HttpURLConnection.HTTP_OK:
								String json = response.getJson();
								Logger.i(TAG, json);
								try {
									JSONObject replyObj = new JSONObject(json);
									JSONObject baseObj = replyObj
											.optJSONObject("base");
									int status = baseObj
											.optInt("status");
									switch (status) {
									case 0:
										// Parses a single News from the full reply. A null result
										// is reported as SUCCESS_NO_DATA rather than as an error.
										News news = mNewsJson.getNews(json);
										Message msg = handler.obtainMessage();
										if (news != null) {
											Bundle bundle = new Bundle();
											bundle.putParcelable(
													News.NEWS, news);
											msg.what = NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_SUCCESS;
											msg.setData(bundle);
											handler.sendMessage(msg);
										} else {
											handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_SUCCESS_NO_DATA);
										}
										break;
									default:
										handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_ERROR);
										break;
									}
								} catch (Exception e) {
									Logger.e(TAG, "addUser Exception", e);
									handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_ERROR);
								}
								break;
							default:
								handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_ERROR);
								break;
							}
						}
					}

					@Override
					public void onCancelled() {
						handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_CANCLE);
					}
				});
		teamParam.setName(TAG);
		teamParam.start();
	}
	
	/***
	 * get recent news list.
	 * 
	 * @param handler
	 * @param position
	 */
	public void getRecentNewsList(final Handler handler, final int position) {
		StringBuilder builder = new StringBuilder();
		builder.append(PathCommonDefines.SERVER_ADDRESS);
		builder.append(PathCommonDefines.API_POST_NEWS_RECENT_LIST);
		// updatetime is fixed at 1 and comes from no parameter. position is never sent to the
		// server; it is only echoed back in the Bundle.
		builder.append("?updatetime=1");
		String url = builder.toString();
		Logger.d(TAG, "url:" + url);

		HttpParam newsParam = new HttpParam(url, HttpParam.HTTP_METHOD_GET,
				new HttpTaskCallback() {

					@Override
					public void onException(Exception e) {
						handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_ERROR);
					}

					@Override
					public void onCompleted(Response response) {
						if (response == null) {
							Logger.e(TAG, "response:null");
							handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_ERROR);
						} else {
							Logger.i(TAG,
									"HttpStatusCode:"
											+ response.getHttpStatusCode());
							switch (response.getHttpStatusCode()) {
							case HttpURLConnection.HTTP_OK:
								String json = response.getJson();
								Logger.i(TAG, json);
								try {
									JSONObject replyObj = new JSONObject(json);
									JSONObject baseObj = replyObj
											.optJSONObject("base");
									int status = baseObj
											.optInt("status");
									switch (status) {
									case 0:
										ArrayList<News> newsList = mNewsJson
												.getNewsList(json);
										// Stays 0 when "data" is missing or has no "count".
										int newsCount = 0;
										JSONObject dataObj = replyObj.optJSONObject("data");
										if (dataObj != null) {
											newsCount = dataObj.optInt("count");
										}
										// Unlike the other requests, an empty result still sends a
										// message with data, carrying position and count under
										// CONTENT_NEWS_RECENT_DOWNLOAD_SUCCESS_NO_DATA.
										Message msg = handler.obtainMessage();
										Bundle bundle = new Bundle();
										if (newsList != null
												&& newsList.size() > 0) {
											// The list is written to the local database before the
											// message is posted.
											mDataBaseAdapter.addNewsList(newsList);
											bundle.putParcelableArrayList(
													News.NEWS_LIST,
													newsList);
											msg.what = NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_SUCCESS;
										} else {
											msg.what = NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_SUCCESS_NO_DATA;
										}
										// Position and count are included for both the found and
										// the empty outcome.
										bundle.putInt(
												News.NEWS_POSITION,
												position);
										bundle.putInt(
												News.NEWS_COUNT,
												newsCount);
										msg.setData(bundle);
										handler.sendMessage(msg);
										break;
									default:
										handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_ERROR);
										break;
									}
								} catch (Exception e) {
									Logger.e(TAG, "addUser Exception", e);
									handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_ERROR);
								}
								break;
							default:
								handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_ERROR);
								break;
							}
						}
					}

					@Override
					public void onCancelled() {
						handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_CANCLE);
					}
				});
		newsParam.setName(TAG);
		newsParam.start();
	}
	
	/***
	 * get banner news list.
	 * 
	 * @param handler
	 * @param pageNum
	 * @param position
	 */
	public void getBannerNewsList(final Handler handler, int pageNum, final int position) {
		StringBuilder builder = new StringBuilder();
		builder.append(PathCommonDefines.SERVER_ADDRESS);
		// For pageNum 1 the query string is "?page=1&num=5", so a banner page holds five items.
		builder.append(PathCommonDefines.API_POST_NEWS_BANNER_LIST);
		builder.append("?page=").append(pageNum);
		builder.append("&num=5");
		String url = builder.toString();
		Logger.d(TAG, "url:" + url);

		HttpParam newsParam = new HttpParam(url, HttpParam.HTTP_METHOD_GET,
				new HttpTaskCallback() {

					@Override
					public void onException(Exception e) {
						// Codes for this request: CONTENT_NEWS_BANNER_DOWNLOAD_SUCCESS list found,
						// _SUCCESS_NO_DATA empty list, _CANCLE cancelled, _ERROR failure.
						handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_BANNER_DOWNLOAD_ERROR);
					}

					@Override
					public void onCompleted(Response response) {
						if (response == null) {
							Logger.e(TAG, "response:null");
							handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_BANNER_DOWNLOAD_ERROR);
						} else {
							Logger.i(TAG,
									"HttpStatusCode:"
											+ response.getHttpStatusCode());
							switch (response.getHttpStatusCode()) {
							case HttpURLConnection.HTTP_OK:
								String json = response.getJson();
								Logger.i(TAG, json);
								try {
									JSONObject replyObj = new JSONObject(json);
									JSONObject baseObj = replyObj
											.optJSONObject("base");
									int status = baseObj
											.optInt("status");
									switch (status) {
									case 0:
										// The raw JSON is cached before parsing. A reply with
										// status 0 and an empty list still replaces the cached
										// copy, and storing it uses the static mContext.
										mSharedPreferenceUtils.setLastNewsBannerJson(mContext, json);
										ArrayList<News> newsList = mNewsJson
												.getNewsList(json);
										Message msg = handler.obtainMessage();
										if (newsList != null
												&& newsList.size() > 0) {
											Bundle bundle = new Bundle();
											bundle.putParcelableArrayList(
													News.NEWS_LIST,
													newsList);
											// Unlike the recent list, the position is sent only
											// when the list is non-empty.
											bundle.putInt(News.NEWS_POSITION, position);
											msg.what = NetworkAsyncCommonDefines.CONTENT_NEWS_BANNER_DOWNLOAD_SUCCESS;
											msg.setData(bundle);
											handler.sendMessage(msg);
										} else {
											handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_BANNER_DOWNLOAD_SUCCESS_NO_DATA);
										}
										break;
									default:
										handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_BANNER_DOWNLOAD_ERROR);
										break;
									}
								} catch (Exception e) {
									Logger.e(TAG, "addUser Exception", e);
									handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_BANNER_DOWNLOAD_ERROR);
								}
								break;
							default:
								handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_BANNER_DOWNLOAD_ERROR);
								break;
							}
						}
					}

					@Override
					public void onCancelled() {
						handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_NEWS_BANNER_DOWNLOAD_CANCLE);
					}
				});
		newsParam.setName(TAG);
		newsParam.start();
	}
	
	/***
	 * get banner news list
	 * 
	 * @param json
	 * @return ArrayList<News>
	 */
	public ArrayList<News> getBannerNewsList(String json) {
		Logger.i(TAG, json);
		return mNewsJson.getNewsList(json);
	}

}
