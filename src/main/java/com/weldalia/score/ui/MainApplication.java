/*
 * Application subclass that keeps a static list of registered activities so all can be finished at
 * once, and creates one ImageDownloader lazily on first request.
 */
package com.weldalia.score.ui;

import android.app.Activity;
import android.app.Application;

import com.weldalia.score.utils.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序：记录打开的界面，提供图片下载器
 */
public class MainApplication extends Application {

	/**
	 * Static, so it outlives any single activity; entries stay until clearAllActivity finishes and
	 * clears them.
	 */
	private static List<Activity> mActivityList = new ArrayList<Activity>();

	private ImageDownloader mImageDownloader = null;

	public static void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	/**
	 * 关闭所有界面
	 */
	public static void clearAllActivity() {
		for (Activity activity : mActivityList) {
			activity.finish();
		}
		mActivityList.clear();
	}

	public ImageDownloader getImageDownloader() {
		if (mImageDownloader == null) {
			mImageDownloader = new ImageDownloader();
		}
		return mImageDownloader;
	}
}
