/*
 * Checks HelperUtils' handling of game start times and its relative time text. Times are built
 * from the current clock and local midnight, and formatted in the "yyyy-MM-dd HH:mm:ss" form the
 * code parses. isShowTeamBattle decides whether a game is shown and rewrites its status and its
 * score and date flags. getFormateTime turns a time into seconds ago, minutes ago, today,
 * yesterday, month-day or full-date text.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weldalia.score.model.TeamBattle;
import com.weldalia.score.utils.HelperUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperUtilsTimeTest extends AppTestCase {

    private static final long MINUTE = 60_000L;

    private static String at(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String fmt(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    private static TeamBattle game(long start, String status) {
        TeamBattle game = new TeamBattle();
        // A start of 0 means the game has no start time at all.
        game.setStartTime(start == 0 ? null : at(start));
        game.setBattleStatus(status);
        return game;
    }

    /**
     * Local midnight today, in the default time zone, which is the zone the formatting in at and
     * fmt also uses.
     */
    private static long todayMidnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void isShowTeamBattleSetsStateForLiveEndedAndNext() {
        long now = System.currentTimeMillis();
        // A game that started 10 minutes ago with the running status is shown as "正在进行", with
        // neither a score nor a date line.
        TeamBattle live = game(now - 10 * MINUTE, "进行中");
        assertTrue(HelperUtils.isShowTeamBattle(live));
        assertEquals("正在进行", live.getBattleStatus());
        assertFalse(live.isBattleScore());
        assertFalse(live.isBattleDate());

        // Takes the midpoint between midnight and now, then subtracts 90 minutes. At 14:00 the
        // midpoint is 07:00, so the game ended at 05:30 that morning.
        long endedToday = (todayMidnight() + now) / 2 - 90 * MINUTE;
        // The result text uses a full-width colon. It is split into home score 98 and guest score
        // 95, and the status becomes "结束".
        TeamBattle ended = game(endedToday, "98：95（全场结束）");
        assertTrue(HelperUtils.isShowTeamBattle(ended));
        assertEquals("结束", ended.getBattleStatus());
        assertTrue(ended.isBattleScore());
        assertEquals("98", ended.getHomeTeamScore());
        assertEquals("95", ended.getGuestTeamScore());
        assertFalse(ended.isBattleDate());

        TeamBattle noScore = game(endedToday, "全场结束");
        assertTrue(HelperUtils.isShowTeamBattle(noScore));
        assertEquals("结束", noScore.getBattleStatus());
        assertFalse(noScore.isBattleScore());

        // A game an hour ahead is the next game, with its date shown and no score.
        TeamBattle next = game(now + 60 * MINUTE, "未开始");
        assertTrue(HelperUtils.isShowTeamBattle(next));
        assertEquals("下一场", next.getBattleStatus());
        assertTrue(next.isBattleDate());
        assertFalse(next.isBattleScore());

        // Finished three days before midnight, with no start time, or missing altogether: none of
        // these games is shown.
        assertFalse(HelperUtils.isShowTeamBattle(game(todayMidnight() - 3 * 24 * 60 * MINUTE, "100：90（全场结束）")));
        assertFalse(HelperUtils.isShowTeamBattle(game(0, "未开始")));
        assertFalse(HelperUtils.isShowTeamBattle(null));
    }

    @Test
    public void formateTimeTiers() {
        long now = System.currentTimeMillis();
        // Five seconds ago plus the time the test takes gives 5 to 9 seconds.
        assertTrue(HelperUtils.getFormateTime(at(now - 5000)).matches("[5-9]秒前"));
        assertEquals("10分钟前", HelperUtils.getFormateTime(at(now - 10 * MINUTE - 5000)));
        // The string and the long overloads must give the same text for the same moment.
        assertEquals("10分钟前", HelperUtils.getFormateTime(now - 10 * MINUTE - 5000));

        // Picks a time that is still today. Before noon it uses an hour later, and after noon an
        // hour earlier. At 09:00 that gives 10:00, and at 20:00 it gives 19:00.
        long today = now - todayMidnight() < 12 * 60 * MINUTE ? now + 60 * MINUTE : now - 60 * MINUTE;
        assertEquals(fmt("今天 HH:mm", today), HelperUtils.getFormateTime(at(today)));
        assertEquals(fmt("今天 HH:mm", today), HelperUtils.getFormateTime(today));

        // 23:59 on the previous day.
        long yesterday = todayMidnight() - MINUTE;
        assertEquals(fmt("昨天 HH:mm", yesterday), HelperUtils.getFormateTime(at(yesterday)));

        Calendar c = Calendar.getInstance();
        // The 15th of January, or of December when the current month is January, is in this year
        // but never today or yesterday, so it gets the month-day form.
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) == Calendar.JANUARY ? Calendar.DECEMBER : Calendar.JANUARY);
        c.set(Calendar.DATE, 15);
        long thisYear = c.getTimeInMillis();
        assertEquals(fmt("M月d日 HH:mm", thisYear), HelperUtils.getFormateTime(at(thisYear)));
        // Two years back, the same moment needs the full year in the text.
        c.add(Calendar.YEAR, -2);
        assertEquals(fmt("yyyy年M月d日 HH:mm", c.getTimeInMillis()), HelperUtils.getFormateTime(at(c.getTimeInMillis())));

        // A zero millisecond time gives an empty string. Text that cannot be parsed is returned
        // unchanged, and its millisecond value is 0.
        assertEquals("", HelperUtils.getFormateTime(0L));
        assertEquals("昨晚", HelperUtils.getFormateTime("昨晚"));
        assertEquals(0L, HelperUtils.getInTimeMillis("昨晚"));
    }
}
