/*
 * Turns any broadcast it receives into a start of AlarmClockService, copying the broadcast's
 * action onto the service intent and always setting the IS_START_ALARM extra to true.
 */
package com.weldalia.score.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldalia.score.common.OrdinaryCommonDefines;
import com.weldalia.score.service.AlarmClockService;

/**
 * 开机、关机时交给AlarmClockService重新设置或取消比赛提醒
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, AlarmClockService.class);
		serviceIntent.setAction(intent.getAction());
		serviceIntent.putExtra(OrdinaryCommonDefines.IS_START_ALARM, true);
		context.startService(serviceIntent);
	}
}
