/*
 * Stand-in for the analytics service's client library: the screens report errors, resumes and
 * pauses to it; here these calls do nothing and nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
