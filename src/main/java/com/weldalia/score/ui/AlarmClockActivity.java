/*
 * Screen shown when a game alarm fires: it takes the game id from the "team_id" extra, finds that
 * game among the locally stored team battles and shows both team names and the start time; the
 * close button releases the screen lock and finishes.
 */
package com.weldalia.score.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldalia.score.model.TeamBattle;
import com.weldalia.score.net.execution.TeamExec;
import com.weldalia.score.playoff.R;
import com.weldalia.score.utils.AlarmAlertWakeLock;
import com.umeng.analytics.MobclickAgent;

/**
 * 比赛提醒：闹钟到时由CallAlarm打开，显示预约的比赛
 */
public class AlarmClockActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.alarm_clock_activity);

		// CallAlarm转发的闹钟Intent中team_id为比赛ID
		long teamBattleId = getIntent().getLongExtra("team_id", 0);
		TextView alarmGameTextView = (TextView) findViewById(R.id.tvAlarmGame);
		// There is no break, so if several stored games share the id the last one wins; with no
		// match, or id 0 when the extra is missing, the view keeps its layout text.
		for (TeamBattle teamBattle : TeamExec.getInstance(this).getLocalTeamBattleList()) {
			if (teamBattle.getTeamBattleId() == teamBattleId) {
				alarmGameTextView.setText(teamBattle.getHomeTeamName() + " VS " + teamBattle.getGuestTeamName()
						+ "\n" + teamBattle.getStartTime() + " 开始");
			}
		}

		findViewById(R.id.btnAlarmClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlarmAlertWakeLock.releaseScreenLock();
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
