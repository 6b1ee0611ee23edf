/*
 * Robolectric tests of AlarmClockService's game alarms, read back from the shadow AlarmManager.
 * The first starts the service directly to set alarms for two games and cancel one; the second
 * stores games locally, sends the boot broadcast, takes the service intent it produced and runs
 * the service with it. alarmsByGame maps each scheduled alarm to its game id, checking target and
 * type.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.weldalia.score.broadcast.CallAlarm;
import com.weldalia.score.model.TeamBattle;
import com.weldalia.score.net.execution.TeamExec;
import com.weldalia.score.service.AlarmClockService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmClockServiceTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Test
    public void startSetsOneAlarmPerGameAndCancelRemovesOnlyThatGame() {
        long now = System.currentTimeMillis() / 1000 * 1000;
        // One hour after now; the second game gets two hours, so the alarms differ by time.
        start(new Intent().putExtra("team_battle_id", 5003L).putExtra("is_start_alarm", true)
                .putExtra("time_in_millis", now + 3_600_000L));
        assertEquals("闹钟已启动!", ShadowToast.getTextOfLatestToast());
        start(new Intent().putExtra("team_battle_id", 5006L).putExtra("is_start_alarm", true)
                .putExtra("time_in_millis", now + 7_200_000L));
        Map<Long, Long> alarms = alarmsByGame();
        // Two games give two alarms: setting the second did not replace the first.
        assertEquals(2, alarms.size());
        assertEquals(now + 3_600_000L, (long) alarms.get(5003L));
        assertEquals(now + 7_200_000L, (long) alarms.get(5006L));

        // Cancelling needs only the game id and is_start_alarm false, with no time extra.
        start(new Intent().putExtra("team_battle_id", 5003L).putExtra("is_start_alarm", false));
        assertEquals("闹钟已取消!", ShadowToast.getTextOfLatestToast());
        assertEquals(Map.of(5006L, now + 7_200_000L), alarmsByGame());
    }

    @Test
    public void bootSetsAlarmForEveryStoredGame() {
        // Whole seconds only, because store writes start times with seconds precision; a clock of
        // 1234567 ms becomes 1234000, so the time read back can equal the expected value.
        long now = System.currentTimeMillis() / 1000 * 1000;
        store(5003L, now + 3_600_000L);
        store(5006L, now + 5_400_000L);
        // A start time not in the stored date format; the final assertion expects no alarm for
        // game 5008.
        TeamBattle unknown = new TeamBattle();
        unknown.setTeamBattleId(5008L);
        unknown.setStartTime("待定");
        TeamExec.getInstance(app).addLocalTeamBattle(unknown);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the pending broadcast delivery; the service start it causes is only recorded, so
        // the test fetches the intent and runs the service itself.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(Intent.ACTION_BOOT_COMPLETED, intent.getAction());
        assertTrue(intent.getBooleanExtra("is_start_alarm", false));
        start(intent);

        assertEquals(Map.of(5003L, now + 3_600_000L, 5006L, now + 5_400_000L), alarmsByGame());
    }

    /**
     * Formats the start time in the default time zone with seconds precision.
     */
    private void store(long id, long startMillis) {
        TeamBattle game = new TeamBattle();
        game.setTeamBattleId(id);
        game.setStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(startMillis)));
        TeamExec.getInstance(app).addLocalTeamBattle(game);
    }

    private void start(Intent intent) {
        intent.setClass(app, AlarmClockService.class);
        // create runs onCreate, then startCommand(0, 1) runs onStartCommand with no flags and
        // start id 1.
        Robolectric.buildService(AlarmClockService.class, intent).create().startCommand(0, 1);
    }

    /** Game id (the team_id extra CallAlarm passes on) to trigger time, for alarms that go to CallAlarm. */
    private Map<Long, Long> alarmsByGame() {
        List<ScheduledAlarm> scheduled = shadowOf(alarmManager).getScheduledAlarms();
        Map<Long, Long> byGame = new HashMap<>();
        for (ScheduledAlarm alarm : scheduled) {
            // Each alarm must fire CallAlarm as a wake-up wall-clock alarm; its game id is the
            // intent's team_id extra.
            Intent call = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(CallAlarm.class.getName(), call.getComponent().getClassName());
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            byGame.put(call.getLongExtra("team_id", 0), alarm.getTriggerAtMs());
        }
        // Equal sizes mean no two alarms share a game id.
        assertEquals(scheduled.size(), byGame.size());
        return byGame;
    }
}
