/*
 * Maps news replies to News objects. getNewsList reads an array at data.data, while
 * getNews(String) treats "data" itself as a single news object; both hand field copying to
 * getNews(JSONObject) and log JSON errors instead of throwing. Each requires a "base" object in
 * the reply as well.
 */
package com.weldalia.score.json;

import com.weldalia.score.model.News;
import com.weldalia.score.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsJson {
    private static final String TAG = NewsJson.class.getSimpleName();

    public ArrayList<News> getNewsList(String newsJson) {
        ArrayList<News> newsList = null;

        try {
            JSONObject replyObj = new JSONObject(newsJson);
            JSONObject baseObj = replyObj.getJSONObject("base");
            // getJSONObject throws if "base" or "data" is absent, which ends the parse with null.
            JSONObject dataObj = replyObj.getJSONObject("data");

            if (dataObj != null) {
                JSONArray dataArray = dataObj.getJSONArray("data");

                if (dataArray != null && dataArray.length() > 0) {
                    // An empty array gives null; items parsed before a failing element are kept
                    // and returned.
                    newsList = new ArrayList<News>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject newsObj = dataArray.getJSONObject(i);
                        if (newsObj != null) {
                            News news = getNews(newsObj);

                            newsList.add(news);
                        }
                    }
                }
            }
        } catch (JSONException eJson) {
            Logger.d(TAG, "JSONException", eJson);
        }

        return newsList;
    }

    /**
     * Returns null when the string is malformed or lacks the "base" or "data" objects.
     */
    public News getNews(String newsJson) {
        News news = null;

        try {
            JSONObject replyObj = new JSONObject(newsJson);
            JSONObject baseObj = replyObj.getJSONObject("base");
            JSONObject dataObj = replyObj.getJSONObject("data");

            if (dataObj != null) {
                news = getNews(dataObj);
            }
        } catch (JSONException eJson) {
            Logger.d(TAG, "JSONException", eJson);
        }

        return news;
    }

    public News getNews(JSONObject newsObj) throws JSONException {
        News news = new News();

        // Prefers "nid" and falls back to "id" when nid is 0 or absent: {"nid":0,"id":7} gives 7,
        // while {"nid":5,"id":7} gives 5.
        long nid = newsObj.optLong("nid");
        if (nid == 0) {
            news.setNewsId(newsObj.optLong("id"));
        } else {
            news.setNewsId(nid);
        }
        news.setNewsTitle(newsObj.optString("title"));
        news.setNewsDesc(newsObj.optString("summary"));
        news.setNewsAuthor(newsObj.optString("author"));
        news.setNewsAuthorUrl(newsObj.optString("url"));
        news.setNewsCreateTime(newsObj.optString("createtime"));
        // Update time is read as a number while create time stays a string; absent numbers become
        // 0.
        news.setNewsUpdateTime(newsObj.optLong("updatetime"));
        news.setNewsDetailUrl(newsObj.optString("fullurl"));
        news.setNewsImageUrl(newsObj.optString("image"));
        news.setNewsType(newsObj.optInt("type"));

        return news;
    }
}
