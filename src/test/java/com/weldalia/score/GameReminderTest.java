/*
 * Drives the game-reminder flow from a team's game list. A click on the alarm icon of the first
 * game opens a dialog, and the chosen lead time goes to AlarmClockService in a started-service
 * intent. The test runs that service by hand. It must schedule an RTC_WAKEUP alarm and record the
 * game through TeamExec. Firing the alarm opens AlarmClockActivity, which holds a wake lock until
 * its close button is pressed. A second click on a set icon cancels through the same service, and
 * a game whose start time cannot be parsed gets no reminder.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldalia.score.adapter.TeamBattleListAdapter;
import com.weldalia.score.model.Team;
import com.weldalia.score.model.TeamBattle;
import com.weldalia.score.model.TeamBattleCommon;
import com.weldalia.score.net.execution.TeamExec;
import com.weldalia.score.playoff.R;
import com.weldalia.score.service.AlarmClockService;
import com.weldalia.score.ui.AlarmClockActivity;
import com.weldalia.score.ui.TeamBattleActivity;
import com.weldalia.score.utils.HelperUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameReminderTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The alarm-manager shadow records the alarms the service schedules, so the test can read the
     * trigger times and fire them.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** Each test binds TeamExec to its own database, as the start screen does before any team page opens. */
    @Before
    public void bindTeamExec() {
        // Called only for its side effect of binding the singleton to this test's application.
        TeamExec.getInstance(app);
    }

    @Test
    public void reminderOnNextGameRingsAndCanBeCancelled() {
        TeamBattleActivity activity = teamPage(1001);
        TeamBattleListAdapter adapter = gameAdapter(activity);
        TeamBattle game = ((TeamBattleCommon) adapter.getItem(0)).mTeamBattle;
        ImageView alarm = alarmIcon(adapter);
        long start = HelperUtils.getInTimeMillis(game.getStartTime());

        alarm.performClick();
        // The negative button dismisses the dialog, so no service is started and the game is not
        // recorded as having a reminder.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(TeamExec.getInstance(app).isLocalTeamBattle(game.getTeamBattleId()));

        // Item 2 of the dialog is the 30-minute lead, so the trigger is start − 30 × 60,000 =
        // start − 1,800,000 ms.
        chooseInDialog(alarm, 2);
        // Robolectric does not run started services by itself, so the queued intent is taken and
        // the service is created and started by hand.
        runAlarmService();
        assertEquals("闹钟已启动!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.alarm_selected_bg, shadowOf(alarm.getDrawable()).getCreatedFromResId());
        assertTrue(TeamExec.getInstance(app).isLocalTeamBattle(game.getTeamBattleId()));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.peekNextScheduledAlarm();
        assertEquals(start - 30 * 60_000L, scheduled.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.getType());

        // Firing the alarm sends its pending intent, and idling lets the ring activity be queued.
        // That activity is then built with the started intent so its setup sees the same extras.
        alarms.fireAlarm(scheduled);
        shadowOf(Looper.getMainLooper()).idle();
        AlarmClockActivity ring = Robolectric.buildActivity(AlarmClockActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The ring screen holds a wake lock while it shows. Pressing close must both finish the
        // activity and release the lock.
        assertTrue(lock.isHeld());
        String text = ((TextView) ring.findViewById(R.id.tvAlarmGame)).getText().toString();
        // The first argument is the assertion message, so a failure prints the text that was
        // actually shown.
        assertTrue(text, text.startsWith(game.getHomeTeamName() + " VS " + game.getGuestTeamName()));
        ring.findViewById(R.id.btnAlarmClose).performClick();
        assertTrue(ring.isFinishing());
        assertFalse(lock.isHeld());

        // With a reminder already set, the click goes straight to a cancelling service start with
        // no dialog. So the service is run without choosing anything, and it must clear both the
        // record and the scheduled alarm.
        alarm.performClick();
        runAlarmService();
        assertEquals("闹钟已取消!", ShadowToast.getTextOfLatestToast());
        assertFalse(TeamExec.getInstance(app).isLocalTeamBattle(game.getTeamBattleId()));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void dialogChoiceSetsOffsetAndUnknownStartTimeIsRefused() {
        TeamBattleListAdapter adapter = gameAdapter(teamPage(1002));
        TeamBattle game = ((TeamBattleCommon) adapter.getItem(0)).mTeamBattle;
        ImageView alarm = alarmIcon(adapter);
        long start = HelperUtils.getInTimeMillis(game.getStartTime());
        // Items 3, 1 and 2 map to 60, 10 and 30 minutes. Choice −1 presses OK without selecting an
        // item, and the alarm is then expected at the start time itself, an offset of 0.
        int[] choices = { 3, 1, 2, -1 };
        long[] minutes = { 60, 10, 30, 0 };
        for (int i = 0; i < choices.length; i++) {
            chooseInDialog(alarm, choices[i]);
            Intent intent = runAlarmService();
            long time = start - minutes[i] * 60_000L;
            assertEquals(time, intent.getLongExtra("time_in_millis", 0));
            assertEquals(time, alarms.peekNextScheduledAlarm().getTriggerAtMs());
            // Each round cancels its reminder again, so the next round starts with no alarm
            // scheduled and no record stored.
            alarm.performClick();
            runAlarmService();
            assertTrue(alarms.getScheduledAlarms().isEmpty());
        }

        // The start time is changed to text that does not parse as a date. The row is then rebound
        // with getView, and the icon is taken from the new row so it reflects the changed game.
        game.setStartTime("待定");
        alarm = alarmIcon(adapter);
        chooseInDialog(alarm, 1);
        // No service starts for this game, no record is kept, and the icon keeps the default
        // drawable.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(TeamExec.getInstance(app).isLocalTeamBattle(game.getTeamBattleId()));
        assertEquals(R.drawable.alarm_default_bg, shadowOf(alarm.getDrawable()).getCreatedFromResId());
    }

    private TeamBattleActivity teamPage(long teamId) {
        Team team = new Team();
        team.setTeamId(teamId);
        team.setTeamName("球队");
        Intent intent = new Intent(app, TeamBattleActivity.class).putExtra("team", team);
        TeamBattleActivity activity = Robolectric.buildActivity(TeamBattleActivity.class, intent).setup().get();
        TeamBattleListAdapter adapter = gameAdapter(activity);
        // The activity loads its games asynchronously. The first row turning into TEAM_TYPE shows
        // that the list has been filled with the team's games.
        waitFor(() -> adapter.getCount() > 0 && adapter.getItemViewType(0) == TeamBattleListAdapter.TEAM_TYPE);
        return activity;
    }

    private static TeamBattleListAdapter gameAdapter(TeamBattleActivity activity) {
        ListView list = activity.findViewById(R.id.lvTeam);
        // The ListView has header or footer views, so its adapter is a HeaderViewListAdapter
        // wrapper. The game adapter is the one it wraps.
        return (TeamBattleListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static ImageView alarmIcon(TeamBattleListAdapter adapter) {
        // Passing null as the convert view makes the adapter inflate and bind a fresh row for the
        // current data.
        View row = adapter.getView(0, null, null);
        ImageView alarm = row.findViewById(R.id.imgAlarm);
        assertEquals(View.VISIBLE, alarm.getVisibility());
        return alarm;
    }

    private static void chooseInDialog(ImageView alarm, int choice) {
        alarm.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A negative choice leaves the dialog's default selection, so only the positive button is
        // pressed.
        if (choice >= 0) {
            shadowOf(dialog).clickOnItem(choice);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent runAlarmService() {
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AlarmClockService.class, intent).create().startCommand(0, 1);
        return intent;
    }
}
