/*
 * Tests the player screen, opened with a player_id extra. For a known player, the header fields
 * and one list row per season come from the server. For an unknown id, a failure toast appears and
 * the name stays blank.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.weldalia.score.model.Score;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.PlayerDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerDetailActivityTest extends AppTestCase {

    private static PlayerDetailActivity open(long pid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerDetailActivity.class);
        intent.putExtra("player_id", pid);
        return Robolectric.buildActivity(PlayerDetailActivity.class, intent).setup().get();
    }

    private static String text(PlayerDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAskedPlayerWithSeasonRows() {
        PlayerDetailActivity a = open(2);
        ListView rows = a.findViewById(R.id.lvPlayerData);
        // Player 2 has two season rows. Waiting on the count makes the header assertions run only
        // after the data has arrived.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("李强", text(a, R.id.tvPlayerName));
        assertEquals("江苏队", text(a, R.id.tvPlayerTeam));
        assertEquals("中锋", text(a, R.id.tvPlayerPosition));
        assertEquals("25", text(a, R.id.tvPlayerAge));
        // Row 1 is the 2011-2012 regular season, with 20 as its score number and its accuracy as a
        // percent string.
        Score second = (Score) rows.getAdapter().getItem(1);
        assertEquals("2011-2012常规赛", second.getScoreTypeName());
        assertEquals(20, second.getScoreNum());
        assertEquals("34.2%", second.getScoreAccuracy());
        // Row 0's view shows 22 in its score-number field, so rendered rows match the adapter
        // data.
        assertEquals("22", ((TextView) rows.getChildAt(0).findViewById(R.id.tvScoreNum)).getText().toString());
    }

    @Test
    public void unknownPlayerToastsFailure() {
        // The server has no player 99, so loading fails.
        PlayerDetailActivity a = open(99);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("获取球员信息失败!", ShadowToast.getTextOfLatestToast());
        // The name stays empty because nothing is filled in on failure.
        assertEquals("", text(a, R.id.tvPlayerName));
    }
}
