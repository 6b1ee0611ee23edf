/*
 * Receives an alarm broadcast and, only while the phone's call state is idle, acquires a screen
 * wake lock and reuses the incoming intent to start the alarm activity. A phone-state listener is
 * registered at the start of onReceive and removed before it returns.
 */
package com.weldalia.score.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.weldalia.score.ui.AlarmClockActivity;
import com.weldalia.score.utils.AlarmAlertWakeLock;

public class CallAlarm extends BroadcastReceiver {

	private final String TAG = CallAlarm.class.getSimpleName();
	
	private TelephonyManager mTelephonyMgr;

	private String mSoonerOrLater_weather;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		mTelephonyMgr = (TelephonyManager) context
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		PhoneStateListener phoneStateListener = new PhoneStateListener();
		mTelephonyMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// Only show the alarm when no call is in progress
		if (mTelephonyMgr.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
			AlarmAlertWakeLock.acquireScreenWakeLock(context);
			// Redirecting the same intent means any extras the broadcast carried also reach the
			// activity.
			intent.setClass(context, AlarmClockActivity.class);
			intent.putExtra("soonerOrLater", mSoonerOrLater_weather);
			// A receiver's context is not an activity, so starting one from it needs the new task
			// flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		mTelephonyMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	class TeleListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			}
		}
	}
}
