/*
 * Covers the background news check. NewsService schedules a repeating alarm, and a broadcast
 * carrying NewsUpdateBroadCastReceiver.FORM_NAME runs the check. The check fetches news only when
 * the last update time in SharedPreferenceUtils is five minutes old or more. It records the newest
 * news id seen and posts a notification only for ids newer than the stored one.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.weldalia.score.broadcast.NewsUpdateBroadCastReceiver;
import com.weldalia.score.net.execution.NewsExec;
import com.weldalia.score.service.NewsService;
import com.weldalia.score.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NewsNotificationTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private final SharedPreferenceUtils prefs = new SharedPreferenceUtils();

    @Test
    public void serviceAlarmNotifiesNewestNews() {
        Robolectric.buildService(NewsService.class).create();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // This is the alarm the service scheduled when created, and a positive interval shows that
        // it repeats.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.getIntervalMs() > 0);

        // Firing the alarm triggers a fetch. The newest item, id 3024, supplies both the ticker
        // and the body text and is stored as the last id.
        alarms.fireAlarm(alarm);
        waitFor(() -> !notifications.getAllNotifications().isEmpty());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("北京队公布新赛季主场安排", notification.tickerText.toString());
        assertEquals("北京队公布新赛季主场安排", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(3024L, prefs.getLastNewsId(app));
    }

    @Test
    public void fetchesAtMostEveryFiveMinutesAndNotifiesOnlyNewerIds() {
        // 240_000 ms is four minutes, which is under the gap. This receive must not fetch, so the
        // stored time stays as set.
        long fourMinutesAgo = System.currentTimeMillis() - 240_000L;
        prefs.setLastNotificationUpdateTime(app, fourMinutesAgo);
        receive();
        assertEquals(fourMinutesAgo, prefs.getLastNotificationUpdateTime(app));

        // 300_000 ms is exactly five minutes, which is enough to fetch. The time is read fresh
        // here, so the gap is at least that long when the receiver checks.
        prefs.setLastNotificationUpdateTime(app, System.currentTimeMillis() - 300_000L);
        // Last id 3024 is already the newest, so the fetch finds nothing newer to notify about.
        prefs.setLastNewsId(app, 3024L);
        receive();
        assertTrue(prefs.getLastNotificationUpdateTime(app) > fourMinutesAgo);
        awaitReplies();
        assertTrue(NewsExec.getInstance(app).getNewsCount() > 0);
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    private void receive() {
        app.sendBroadcast(new Intent(NewsUpdateBroadCastReceiver.FORM_NAME));
        // Idling the main looper delivers the broadcast before the assertions read the
        // preferences.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
