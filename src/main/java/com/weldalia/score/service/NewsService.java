/*
 * Started service that, on creation, registers a repeating wall-clock alarm firing the
 * NewsUpdateBroadCastReceiver.FORM_NAME broadcast every minute from now; onBind returns null, so
 * it can be started but not bound.
 */
package com.weldalia.score.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.weldalia.score.broadcast.NewsUpdateBroadCastReceiver;

/**
 * 新闻更新服务：定时发出广播，由NewsUpdateBroadCastReceiver检查最新新闻
 */
public class NewsService extends Service {

	// 每分钟检查一次，接收者自己限制为每五分钟请求一次
	private static final long UPDATE_INTERVAL = 60 * 1000L;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Request code 0 with FLAG_UPDATE_CURRENT yields an equal PendingIntent each time, so a
		// recreated service replaces the alarm instead of adding one.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0,
				new Intent(NewsUpdateBroadCastReceiver.FORM_NAME), PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), UPDATE_INTERVAL, sender);
	}
}
