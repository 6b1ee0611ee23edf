/*
 * Schedules and cancels wake-up alarms for team battles, each one a broadcast to CallAlarm that
 * carries the battle id. onStart reads a battle id, a time and a start flag from the incoming
 * intent. With the flag set, after boot it re-arms alarms for the locally stored battles from
 * their start times, on shutdown it cancels the given id, and otherwise it arms one alarm at the
 * given time. With the flag clear, it cancels the given id. Each alarm is keyed by its battle id
 * used as the PendingIntent request code, which is how cancelClock finds it.
 */
package com.weldalia.score.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.weldalia.score.broadcast.CallAlarm;
import com.weldalia.score.common.OrdinaryCommonDefines;
import com.weldalia.score.model.TeamBattle;
import com.weldalia.score.net.execution.TeamExec;
import com.weldalia.score.utils.HelperUtils;

import java.util.Calendar;
import java.util.List;

public class AlarmClockService extends Service{
    
    private final String TAG = AlarmClockService.class.getSimpleName();
    
    private AlarmManager mAlarmManager;
    private Context mContext = this;

    /**
     * All calendar helpers overwrite and return this one shared instance, so a returned Calendar
     * is valid only until the next helper call.
     */
    private Calendar mCalendar = Calendar.getInstance();
    
    private HelperUtils mHelperUtils = new HelperUtils();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        mAlarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.v(TAG, "onStart...");
        super.onStart(intent,startId);
        if (null != intent) {
            String mAction = intent.getAction();
            // Missing extras default to 0, and a missing start flag means cancel.
            long teamBattleId = intent.getLongExtra(TeamBattle.TEAM_BATTLE_ID,0);
            long timeInMillis = intent.getLongExtra(OrdinaryCommonDefines.TIME_IN_MILLIS, 0);
            boolean isStartAlarm = intent.getBooleanExtra(OrdinaryCommonDefines.IS_START_ALARM, false);
           
            if (isStartAlarm) {
                // Boot and shutdown are recognized only when the start flag is also true;
                // AlarmManager alarms are cleared on reboot, so they are rebuilt here from stored
                // data.
                if (null != mAction && mAction.equals("android.intent.action.BOOT_COMPLETED")){
                    Log.d(TAG, "Enter boot_completed.");
                    Log.d(TAG, "Set AlarmClock");

                    List<TeamBattle> mTeamBattleList = TeamExec.getInstance(mContext).getLocalTeamBattleList();
                    
                    if (mTeamBattleList != null && mTeamBattleList.size() > 0) {
                        
                        for (TeamBattle teamBattle : mTeamBattleList) {
                            String teamBattleTime = teamBattle.getStartTime();
                            timeInMillis = HelperUtils.getInTimeMillis(teamBattleTime);
                            
                            // A start time that converts to 0 is skipped, so that battle gets no
                            // alarm.
                            if (timeInMillis != 0) {
                                mCalendar = getSpecialCalendar(timeInMillis);
                                Intent callIntent = getCallIntent(teamBattle.getTeamBattleId());
                                setClock(teamBattle.getTeamBattleId(), callIntent, mCalendar);

                                Log.d(TAG, "Exit boot_completed.");
                            }
                        }
                    }
                } else if (null != mAction && mAction.equals("android.intent.action.ACTION_SHUTDOWN")) {
                    Log.d(TAG, "Enter shutdown.");
                    cancelClock(teamBattleId);
                    Log.d(TAG, "Exit shutdown.");
                } else {

                    mCalendar = getSpecialCalendar(timeInMillis);
                    Intent callIntent = getCallIntent(teamBattleId);
                    setClock(teamBattleId, callIntent, mCalendar);
                    mHelperUtils.showToast(mContext, "闹钟已启动!");
                }
            } else {

                cancelClock(teamBattleId);
                mHelperUtils.showToast(mContext, "闹钟已取消!");
            }
        }
        
    }
 
    @Override
    public void onDestroy() {
        Log.w(TAG, "onDestroy...");
        super.onDestroy();
    }
    
    private void cancelClock(long teamBattleId){
        // The intent must target CallAlarm to match the one used in setClock
        PendingIntent pending = PendingIntent.getBroadcast(this, (int)teamBattleId, new Intent(mContext, CallAlarm.class), PendingIntent.FLAG_UPDATE_CURRENT);
        if(pending != null){
            mAlarmManager.cancel(pending);
        }else{
            Log.d(TAG, "getSender is null");
        }
    }
    
    private synchronized void setClock(long teamBattleId, Intent callIntent, Calendar calendar) {
        // The request code is the id cast to int, so ids that differ only above the low 32 bits
        // share one alarm slot; FLAG_UPDATE_CURRENT swaps the new extras into an existing match.
        HelperUtils.getInstance().setSender(PendingIntent.getBroadcast(this, (int)teamBattleId, callIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device, and set with an equal
        // PendingIntent replaces the earlier alarm, so each battle has at most one.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), HelperUtils.getInstance().getSender());
        Log.d(TAG, "Set a normal alarm clock success");
    }
   
    /**
     * Builds today at the given hour and minute with seconds and milliseconds zeroed; for example,
     * 7 and 30 give today 07:30:00.000, even if that time has already passed.
     */
    private synchronized Calendar getSpecialCalendar(int setHour, int setMinute){
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mCalendar.set(Calendar.HOUR_OF_DAY, setHour);
        mCalendar.set(Calendar.MINUTE, setMinute);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        return mCalendar;
    }
    
    private synchronized Calendar getSpecialCalendar(long timeInMillis){
        mCalendar.setTimeInMillis(timeInMillis);
        return mCalendar;
    }

    private synchronized Intent getCallIntent(long teamBattleId){
        Intent callIntent = new Intent(mContext,CallAlarm.class);
        // The id travels under the key team_id and is also the request code setClock uses for this
        // intent.
        callIntent.putExtra("team_id", teamBattleId);
        return callIntent;
    }

}
