/*
 * Robolectric tests for the team page reached from the home screen. open() stores one favourite
 * team in the local database, builds the home activity and clicks that team's row, which is the
 * row at position 1, as the home test's layout shows. startNext then hands back the started
 * TeamBattleActivity. gameRow waits for the game row at position 0 and returns its view, while
 * text and click read a label or press a control on that row. The tests cover an upcoming game
 * with paged news, a live game, and the league entry, which queries teams one after another.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldalia.score.database.DataBaseAdapter;
import com.weldalia.score.model.Team;
import com.weldalia.score.model.TeamBattleCommon;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.NewsDetailActivity;
import com.weldalia.score.ui.TeamBattleActivity;
import com.weldalia.score.ui.TeamMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeamBattleActivityTest extends AppTestCase {

    /**
     * The team id picks which server data the page shows. For example, 1001 yields next game 5003
     * and 1006 yields live game 5009.
     */
    private static TeamBattleActivity open(long teamId) {
        Team team = new Team();
        team.setTeamId(teamId);
        team.setTeamName("T" + teamId);
        new DataBaseAdapter(RuntimeEnvironment.getApplication()).addFavoriteTeam(team);
        TeamMainActivity home = Robolectric.buildActivity(TeamMainActivity.class).setup().get();
        ((ListView) home.findViewById(R.id.lvTeam)).getChildAt(1).findViewById(R.id.rlTeam).performClick();
        return startNext(home, TeamBattleActivity.class);
    }

    private static View gameRow(ListView list) {
        // The game row is recognised by view type 2 at position 0. Both parts of the condition
        // must hold before the row is read.
        waitFor(() -> list.getAdapter().getCount() > 1 && list.getAdapter().getItemViewType(0) == 2);
        list.setSelection(0);
        // setSelection only requests a scroll, so the main looper is idled to lay out children
        // before getChildAt(0) is read.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent click(View row, int id) {
        row.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the
        // activity started by its own click.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void teamPageShowsNextGameAndNewsByPages() throws Exception {
        ListView list = open(1001).findViewById(R.id.lvTeam);
        View game = gameRow(list);
        assertEquals(5003L, ((TeamBattleCommon) list.getAdapter().getItem(0)).mTeamBattle.getTeamBattleId());
        assertEquals("下一场", text(game, R.id.tvBattleState));
        assertEquals(View.VISIBLE, game.findViewById(R.id.tvBattleDate).getVisibility());
        // An upcoming game shows its date, hides the score block and keeps the live-room button
        // disabled.
        assertEquals(View.GONE, game.findViewById(R.id.rlBattleScore).getVisibility());
        assertFalse(game.findViewById(R.id.btnLiveBroadcastRoom).isEnabled());
        assertTrue(click(game, R.id.btnBattleTeamDetail).getStringExtra("external_url").endsWith("/page/game_5003.html"));

        // The first news page raises the count to 17, with the newest item 3024 right after the
        // game row. The next page raises it to 20, and a third scroll adds nothing but the toast.
        waitFor(() -> list.getAdapter().getCount() == 17);
        assertEquals(3024L, ((TeamBattleCommon) list.getAdapter().getItem(1)).mNews.getNewsId());
        scrollToFooter(list);
        waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals(3001L, ((TeamBattleCommon) list.getAdapter().getItem(18)).mNews.getNewsId());
        scrollToFooter(list);
        waitFor(() -> "没有了!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, list.getAdapter().getCount());
    }

    @Test
    public void liveGameOpensLiveRoom() {
        View game = gameRow(open(1006).findViewById(R.id.lvTeam));
        assertEquals("正在进行", text(game, R.id.tvBattleState));
        // A game in progress hides the date and enables the live-room button, which opens
        // NewsDetailActivity on the live page of game 5009.
        assertEquals(View.GONE, game.findViewById(R.id.tvBattleDate).getVisibility());
        assertTrue(game.findViewById(R.id.btnLiveBroadcastRoom).isEnabled());
        Intent live = click(game, R.id.btnLiveBroadcastRoom);
        assertEquals(NewsDetailActivity.class.getName(), live.getComponent().getClassName());
        assertTrue(live.getStringExtra("external_url").endsWith("/page/live_5009.html"));
    }

    @Test
    public void leagueTeamAsksStarTeamsInTurn() {
        // The hit count is read before the page opens, so the later check counts only this page's
        // list requests.
        int asked = SERVER.hits("/api/v1/game/list.py");
        ListView list = open(1000).findViewById(R.id.lvTeam);
        View game = gameRow(list);
        // The league entry shows a game between two other teams rather than one involving team
        // 1000.
        assertEquals("新疆队", text(game, R.id.tvHomeTeam));
        assertEquals("青岛队", text(game, R.id.tvGuestTeam));
        waitFor(() -> list.getAdapter().getCount() == 5);
        // 1004's reply holds two ended games: one request for 1005 follows, and one game row
        awaitReplies();
        // awaitReplies runs before counting, so a late extra request would show up as more than
        // two hits. The item count must also stay at 5.
        assertEquals(asked + 2, SERVER.hits("/api/v1/game/list.py"));
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(3022L, ((TeamBattleCommon) list.getAdapter().getItem(1)).mNews.getNewsId());
    }
}
