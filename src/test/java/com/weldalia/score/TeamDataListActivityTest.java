/*
 * A Robolectric test for the statistics screen. It checks the team table ordered by wins, with the
 * league entry at position 20, and then the player tab. The sort popup is reached through the
 * activity's private mPopupWindow field, and each of its buttons re-sorts the players, checked by
 * the top two names. A player page is then loaded, the end footer is checked, and a player row is
 * opened to reach the detail screen.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weldalia.score.model.Player;
import com.weldalia.score.model.Team;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.PlayerDetailActivity;
import com.weldalia.score.ui.TeamDataListActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TeamDataListActivityTest extends AppTestCase {

    private static String name(ListView list, int i) {
        return ((Player) list.getAdapter().getItem(i)).getPlayerName();
    }

    private static String top2(ListView list) {
        // Joins the first two player names with a comma, for example "张伟,孙浩".
        return name(list, 0) + "," + name(list, 1);
    }

    @Test
    public void teamsByWinsPlayersByStatisticAndPages() throws Exception {
        TeamDataListActivity a = Robolectric.buildActivity(TeamDataListActivity.class).setup().get();
        ListView teams = a.findViewById(R.id.lvTeam);
        waitFor(() -> teams.getAdapter().getCount() == 22);
        assertEquals("广东队", ((Team) teams.getAdapter().getItem(0)).getTeamName());
        assertEquals("江苏队", ((Team) teams.getAdapter().getItem(1)).getTeamName());
        // The list holds 22 items, and the league entry sits at position 20.
        assertEquals("联赛", ((Team) teams.getAdapter().getItem(20)).getTeamName());

        a.findViewById(R.id.tvPlayer).performClick();
        ListView players = a.findViewById(R.id.lvPlayer);
        waitFor(() -> players.getAdapter().getCount() == 16);
        assertEquals("张伟,孙浩", top2(players));

        // mPopupWindow is private, so reflection reads it. Its content view is kept, letting its
        // buttons be clicked after each reopening through llPlayerData.
        Field popupField = TeamDataListActivity.class.getDeclaredField("mPopupWindow");
        popupField.setAccessible(true);
        View popup = ((PopupWindow) popupField.get(a)).getContentView();
        int[] buttons = {R.id.btnData2, R.id.btnData3, R.id.btnData4, R.id.btnData5, R.id.btnData6, R.id.btnData1};
        // leaders[i] holds the expected top two names after buttons[i]. btnData1 comes last and
        // restores the first ordering, "张伟,孙浩".
        String[] leaders = {"高翔,何平", "林凯,刘洋", "吴昊,胡军", "陈杰,杨帆", "张伟,林凯", "张伟,孙浩"};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(R.id.llPlayerData).performClick();
            popup.findViewById(buttons[i]).performClick();
            // The lambda needs an effectively final value, so the expected pair is copied into a
            // local first. The count stays at 16 across sorts, so only the names show that the new
            // order has arrived.
            String leader = leaders[i];
            waitFor(() -> players.getAdapter().getCount() == 16 && leader.equals(top2(players)));
        }

        a.findViewById(R.id.llPlayerData).performClick();
        popup.findViewById(R.id.btnData2).performClick();
        waitFor(() -> players.getAdapter().getCount() == 16 && "高翔".equals(name(players, 0)));
        scrollToFooter(players);
        // Another page raises the count from 16 to 21, with 王磊 at position 19.
        waitFor(() -> players.getAdapter().getCount() == 21);
        assertEquals("王磊", name(players, 19));
        // getView builds the row at position 20 without scrolling. Its loading area is invisible
        // once no further page remains.
        View footer = players.getAdapter().getView(20, null, players);
        assertEquals(View.INVISIBLE, footer.findViewById(R.id.loading_relativelayout).getVisibility());

        players.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        players.getChildAt(0).findViewById(R.id.llPlayer).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first player in this ordering has id 18, which is passed as "player_id".
        assertEquals(18L, detail.getLongExtra("player_id", 0));
    }
}
