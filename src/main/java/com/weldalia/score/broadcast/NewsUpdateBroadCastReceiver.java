/*
 * Requests recent news when its broadcast arrives, at most once per five minutes, and notifies
 * about a story newer than the last one seen. The throttle timestamp and the last news id live in
 * shared preferences; the request's result comes back through mHandler, which sorts the list,
 * takes its first item, compares its id with the stored one and, if larger, stores it and calls
 * popUpNotification. The handler reads mContext, so it relies on onReceive having set it.
 */
package com.weldalia.score.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.model.News;
import com.weldalia.score.net.execution.NewsExec;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.TeamMainActivity;
import com.weldalia.score.utils.NewsComparator;
import com.weldalia.score.utils.SharedPreferenceUtils;

import java.util.Collections;
import java.util.List;

public class NewsUpdateBroadCastReceiver extends BroadcastReceiver {
    private final static String TAG = NewsUpdateBroadCastReceiver.class.getSimpleName();
    
    public final static String FORM_NAME = "star_scene_update_broadcast_receiver";

    @SuppressWarnings("unused")
    private static final long UPDATE_TIME_RANGE = 80l;
	private Context mContext = null;
	
	private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();  

	 //set the handler
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_SUCCESS:
	        	Bundle recentNewsListBundle = msg.getData();
	    		
	    		if(recentNewsListBundle != null){
	    			List<News> newsList = recentNewsListBundle.getParcelableArrayList(News.NEWS_LIST);
	    			recentNewsListBundle.getInt(News.NEWS_POSITION);
	    			if(newsList != null && newsList.size() > 0){
	            		Collections.sort(newsList, new NewsComparator("news_id"));
	        			News news = newsList.get(0);
	        			long lastNewsId = mSharedPreferenceUtils.getLastNewsId(mContext);
	        			// Only a strictly larger id notifies: with 120 stored, item 121 notifies
	        			// and stores 121, while 120 again is ignored.
	        			if(news.getNewsId() > lastNewsId){
	        				mSharedPreferenceUtils.setLastNewsId(mContext, news.getNewsId());
	                		popUpNotification(news);
	        			}
	    			}
	    		}
            default:
                break;
            }
        }
    };
    
    //do updating every 5 minutes.
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		
		// 300000 ms is five minutes: with 1000000 stored, a broadcast at 1200000 is skipped and
		// one at 1300000 sends a request.
		long rangeUpdateTime = 300000L;
		
		long latestNotificationUpdateTime = mSharedPreferenceUtils.getLastNotificationUpdateTime(mContext);
		if ((System.currentTimeMillis() - latestNotificationUpdateTime) >= rangeUpdateTime) {
			// Storing the time before the request means broadcasts arriving while it is pending
			// start no second request.
			mSharedPreferenceUtils.setLastNotificationUpdateTime(mContext, System.currentTimeMillis());
			NewsExec.getInstance(mContext).getRecentNewsList(mHandler, 0);
		}
	}
	
    /**
    * 新闻弹出框
     */
    private void popUpNotification(News news){
        NotificationManager nm =  (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification(R.drawable.icon, news.getNewsTitle(), System.currentTimeMillis());
        n.flags = Notification.FLAG_AUTO_CANCEL;
        Intent intent = new Intent(mContext, TeamMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same request code and notification id are reused, so each new story replaces the
        // previous notification and its pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, R.string.app_name,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        n.setLatestEventInfo(mContext,"CBA\u65b0\u95fb", news.getNewsTitle(), contentIntent);
        nm.notify(R.string.app_name, n);
    }
	
}
