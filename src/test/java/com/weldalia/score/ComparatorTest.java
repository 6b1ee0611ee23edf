/*
 * Checks the sort orders that NewsComparator, PlayerComparator and TeamComparator pick by a
 * column-name key. Each case builds bare model objects with only the sorted fields set, sorts a
 * copy with the chosen comparator, and compares the resulting ids or objects with the expected
 * order. Known keys sort newest or largest first, and an unknown team key leaves the input order
 * alone.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;

import com.weldalia.score.model.News;
import com.weldalia.score.model.Player;
import com.weldalia.score.model.Team;
import com.weldalia.score.utils.NewsComparator;
import com.weldalia.score.utils.PlayerComparator;
import com.weldalia.score.utils.TeamComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComparatorTest extends AppTestCase {

    private static News news(long id, String created) {
        News n = new News();
        n.setNewsId(id);
        n.setNewsCreateTime(created);
        return n;
    }

    private static Player player(long id, double score) {
        Player p = new Player();
        p.setPlayerId(id);
        p.setPlayerAverageScore(score);
        return p;
    }

    private static Team team(long id, int win, int fail) {
        Team t = new Team();
        t.setTeamId(id);
        t.setTeamWinNum(win);
        t.setTeamFailNum(fail);
        return t;
    }

    /**
     * Copies the varargs into an ArrayList so the caller's array is not reordered. List.sort is
     * stable, so items the comparator calls equal keep their input order, and the "teamname" case
     * below depends on that.
     */
    private static <T> List<T> sorted(java.util.Comparator<T> comparator, T... items) {
        List<T> list = new ArrayList<>(Arrays.asList(items));
        list.sort(comparator);
        return list;
    }

    @Test
    public void newsNewestFirstByCreateTimeOrId() {
        // News 1 is from 2012, and news 3 and 4 are from 2013, one second apart. Newest first this
        // gives 4, 3, 1. News 2 has a time that cannot be parsed, and the expected order puts it
        // last.
        List<News> byTime = sorted(new NewsComparator("news_create_time"),
                news(1, "2012-03-01 10:00:00"), news(2, "坏时间"), news(3, "2013-03-01 10:00:00"), news(4, "2013-03-01 10:00:01"));
        assertEquals(List.of(4L, 3L, 1L, 2L), byTime.stream().map(News::getNewsId).toList());
        // With the id key, create times are null and ids sort descending, so the order is 9, 8, 7.
        List<News> byId = sorted(new NewsComparator("news_id"), news(7, null), news(9, null), news(8, null));
        assertEquals(List.of(9L, 8L, 7L), byId.stream().map(News::getNewsId).toList());
        News monthAgo = news(1, null), now = news(2, null);
        // 30 days is 30 × 86,400,000 = 2,592,000,000 ms, which is larger than Integer.MAX_VALUE.
        // The leading 30L keeps the product in long arithmetic so it does not overflow.
        monthAgo.setNewsUpdateTime(System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000);
        now.setNewsUpdateTime(System.currentTimeMillis());
        assertEquals(List.of(now, monthAgo), sorted(new NewsComparator("news_update_time"), monthAgo, now));
    }

    @Test
    public void playersByAverageScoreDescending() {
        List<Player> list = sorted(new PlayerComparator("player_average_score"),
                player(1, 22.2), player(2, 28.8), player(3, 22.3), player(4, 0.38));
        // Average scores 28.8, 22.3, 22.2 and 0.38 sort descending to ids 2, 3, 1, 4. The close
        // pair 22.3 and 22.2 shows that the fractional part is compared and not truncated away.
        assertEquals(List.of(2L, 3L, 1L, 4L), list.stream().map(Player::getPlayerId).toList());
        assertEquals(List.of(3L, 2L, 1L), sorted(new PlayerComparator("player_id"), player(1, 0), player(3, 0), player(2, 0))
                .stream().map(Player::getPlayerId).toList());
    }

    @Test
    public void teamsByWinsOrLossesDescendingOtherKeyKeepsOrder() {
        Team a = team(1001, 31, 7), b = team(1003, 35, 3), c = team(1014, 6, 32);
        // Wins 35, 31 and 6 give b, a, c. Losses 32, 7 and 3 give c, a, b, because the loss key is
        // also descending.
        assertEquals(List.of(b, a, c), sorted(new TeamComparator("team_win_num"), a, b, c));
        assertEquals(List.of(c, a, b), sorted(new TeamComparator("team_fail_num"), a, b, c));
        // Team ids 1014, 1003 and 1001 sort descending. The key "teamname" is not recognised, so
        // every pair compares equal and the stable sort returns a, b, c unchanged.
        assertEquals(List.of(c, b, a), sorted(new TeamComparator("team_id"), a, b, c));
        assertEquals(List.of(a, b, c), sorted(new TeamComparator("teamname"), a, b, c));
    }
}
