/*
 * Robolectric tests for the team picker. open() builds TeamChooseActivity with the "is_add_team"
 * extra, and tap() scrolls a position into view and clicks its team area. listed() reports when
 * the first page of 16 teams is shown. One test pages through the list, toggles favourites in the
 * local database, reloads the picker to see them marked, and confirms so the choice reaches the
 * server for a logged-in user. The other checks when the picker skips straight to the home screen.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.weldalia.score.database.DataBaseAdapter;
import com.weldalia.score.model.Team;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.TeamChooseActivity;
import com.weldalia.score.ui.TeamMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeamChooseActivityTest extends AppTestCase {

    private static TeamChooseActivity open(boolean addTeam) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamChooseActivity.class);
        intent.putExtra("is_add_team", addTeam);
        return Robolectric.buildActivity(TeamChooseActivity.class, intent).setup().get();
    }

    private static void tap(ListView list, int position) {
        list.setSelection(position);
        // ListView holds views only for visible rows, so the adapter position minus the first
        // visible position gives the child index.
        waitFor(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.rlTeam).performClick();
    }

    private static boolean listed(TeamChooseActivity activity) {
        ListView list = activity.findViewById(R.id.lvTeam);
        // The null check makes the condition simply false, rather than throwing, while the list is
        // absent.
        return list != null && list.getAdapter().getCount() == 16;
    }

    @Test
    public void choosesTeamsByPagesAndUploadsWhenLoggedIn() throws Exception {
        JSONObject user = logInNewUser();
        TeamChooseActivity activity = open(true);
        ListView list = activity.findViewById(R.id.lvTeam);
        waitFor(() -> listed(activity));

        // Confirming with nothing chosen shows a toast and starts no activity.
        activity.findViewById(R.id.btnMenuTopRight).performClick();
        assertEquals("请选择一个球队!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        scrollToFooter(list);
        // One more page raises the count from 16 to 22. The next scroll only produces the
        // end-of-list toast.
        waitFor(() -> list.getAdapter().getCount() == 22);
        scrollToFooter(list);
        waitFor(() -> "没有了!".equals(ShadowToast.getTextOfLatestToast()));

        DataBaseAdapter db = new DataBaseAdapter(activity);
        // Each tap toggles the row's team, and position n holds team 1000 + n. So positions 1 and
        // 17 store 1001 and 1017, while the double tap on 3 leaves 1003 unstored.
        tap(list, 1);
        tap(list, 17);
        tap(list, 3);
        tap(list, 3);
        assertTrue(db.isTeamExist(1001));
        assertTrue(db.isTeamExist(1017));
        assertFalse(db.isTeamExist(1003));

        // A fresh picker reads the stored favourites to mark its rows.
        TeamChooseActivity reloaded = open(true);
        waitFor(() -> listed(reloaded));
        ListView reloadedList = reloaded.findViewById(R.id.lvTeam);
        assertTrue(((Team) reloadedList.getItemAtPosition(1)).getIsFavourite());
        assertFalse(((Team) reloadedList.getItemAtPosition(3)).getIsFavourite());

        reloaded.findViewById(R.id.btnMenuTopRight).performClick();
        assertEquals(TeamMainActivity.class.getName(),
                shadowOf(reloaded).getNextStartedActivity().getComponent().getClassName());
        String favs = "/fav/list.py?uid=" + user.getLong("uid") + "&token=" + user.getString("token");
        waitFor(() -> {
            try {
                // The upload follows the confirm asynchronously, so the server list is polled
                // until it holds the two chosen teams. Checked exceptions are wrapped because the
                // condition is a lambda.
                return api(favs).getJSONObject("data").getJSONArray("data").length() == 2;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void skipsToHomeOnlyWithStoredTeamsUnlessAddingOne() throws Exception {
        // With no stored team and no add flag, the picker stays open.
        TeamChooseActivity first = open(false);
        waitFor(() -> listed(first));
        assertFalse(first.isFinishing());

        Team team = new Team();
        team.setTeamId(1002);
        new DataBaseAdapter(RuntimeEnvironment.getApplication()).addFavoriteTeam(team);
        TeamChooseActivity adding = open(true);
        waitFor(() -> listed(adding));
        // Position 2 holds team 1002, so the stored team shows as a favourite.
        assertTrue(((Team) ((ListView) adding.findViewById(R.id.lvTeam)).getItemAtPosition(2)).getIsFavourite());
        TeamChooseActivity skipping = open(false);
        // With a stored team and no add flag, the picker finishes during setup and starts the home
        // screen, so no wait is needed.
        assertTrue(skipping.isFinishing());
        assertEquals(TeamMainActivity.class.getName(),
                shadowOf(skipping).getNextStartedActivity().getComponent().getClassName());

        // After local teams are cleared, a new user with no server favourites leaves nothing to
        // skip on, so the picker stays open.
        new DataBaseAdapter(RuntimeEnvironment.getApplication()).deleteALLFavoriteTeam();
        logInNewUser();
        TeamChooseActivity noServerTeams = open(false);
        waitFor(() -> listed(noServerTeams));
        assertFalse(noServerTeams.isFinishing());
    }
}
