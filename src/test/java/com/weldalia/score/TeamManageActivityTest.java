/*
 * Robolectric tests for the favourites screen and its about tab. favourites() counts a user's
 * favourites on the server, teamAt() reads a row's team id, and touch() sends one MotionEvent to
 * the list. The first test pages through locally stored teams, deletes one both locally and on the
 * server, and drags a row to a new place. The second test checks that the about section shows the
 * version and a login entry when no user is logged in.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldalia.score.database.DataBaseAdapter;
import com.weldalia.score.model.Team;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.LoginActivity;
import com.weldalia.score.ui.TeamManageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeamManageActivityTest extends AppTestCase {

    private static int favourites(String auth) {
        try {
            // Checked exceptions are wrapped so the count can be used inside a waitFor lambda.
            return api("/fav/list.py" + auth).getJSONObject("data").getJSONArray("data").length();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static long teamAt(ListView list, int i) {
        return ((Team) list.getAdapter().getItem(i)).getTeamId();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(ListView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and the meta state is 0.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void favouritesByPagesDeleteAndDrag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject user = logInNewUser();
        String auth = "?uid=" + user.getLong("uid") + "&token=" + user.getString("token");
        // The server starts with two favourites, so a successful delete leaves one.
        api("/fav/create.py" + auth + "&teams=1001,1002");
        DataBaseAdapter db = new DataBaseAdapter(app);
        // Sixteen local teams are stored, with ids 1001 to 1016.
        for (long id = 1001; id <= 1016; id++) {
            Team t = new Team();
            t.setTeamId(id);
            t.setTeamName("T" + id);
            db.addFavoriteTeam(t);
        }

        TeamManageActivity a = Robolectric.buildActivity(TeamManageActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lvTeam);
        waitFor(() -> list.getAdapter().getCount() == 16);
        scrollToFooter(list);
        // The scroll raises the count from 16 to 17, and team 1016 sits at position 15. The next
        // scroll gives only the end-of-list toast.
        waitFor(() -> list.getAdapter().getCount() == 17);
        assertEquals(1016L, teamAt(list, 15));
        scrollToFooter(list);
        waitFor(() -> "没有了!".equals(ShadowToast.getTextOfLatestToast()));

        list.setSelection(0);
        idle();
        list.getChildAt(0).findViewById(R.id.imgTeamDelete).performClick();
        // Deleting the first row removes 1001, so the count returns to 16 with 1002 first, and the
        // local copy is gone too.
        waitFor(() -> list.getAdapter().getCount() == 16 && teamAt(list, 0) == 1002L);
        assertFalse(db.isTeamExist(1001));
        waitFor(() -> favourites(auth) == 1);

        list.setSelection(0);
        idle();
        View handle = list.getChildAt(0).findViewById(R.id.imgTeamAction);
        Rect r = new Rect();
        handle.getDrawingRect(r);
        // The handle's bounds are converted into the list's coordinates, so the touch lands on the
        // handle.
        list.offsetDescendantRectToMyCoords(handle, r);
        View target = list.getChildAt(2);
        // The drop point is the vertical middle of the third visible row.
        float y = (target.getTop() + target.getBottom()) / 2f;
        // Down on the handle, then move and up at the target, forms a drag.
        touch(list, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(list, MotionEvent.ACTION_MOVE, r.centerX(), y);
        touch(list, MotionEvent.ACTION_UP, r.centerX(), y);
        idle();
        // A worked case: before the drag the rows read 1002, 1003, 1004, and moving 1002 to the
        // third place gives 1003, 1004, 1002.
        assertEquals(1003L, teamAt(list, 0));
        assertEquals(1004L, teamAt(list, 1));
        assertEquals(1002L, teamAt(list, 2));
        // The rebound view at the new place shows the moved team's name.
        assertEquals("T1002", ((TextView) list.getChildAt(2).findViewById(R.id.tvTeamName)).getText().toString());
    }

    @Test
    public void aboutTabShowsVersionAndLoginEntryWhenLoggedOut() {
        // The "is_about" extra makes the screen show its about section.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamManageActivity.class).putExtra("is_about", true);
        TeamManageActivity a = Robolectric.buildActivity(TeamManageActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlAbout).getVisibility());
        assertTrue(((TextView) a.findViewById(R.id.tvShare)).getText().toString().startsWith("关于我们:(版本号:1.2)"));
        TextView login = a.findViewById(R.id.tvLogin);
        assertEquals("登陆/注册", login.getText().toString());
        login.performClick();
        // startNext checks that the login entry leads to LoginActivity.
        startNext(a, LoginActivity.class);
    }
}
