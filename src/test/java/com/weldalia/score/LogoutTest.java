/*
 * Checks both ways of logging out of a logged-in session: the home screen's options menu, and the
 * settings entry behind a confirmation dialog. The @Before method logs a new user in, stores two
 * favourite teams locally, opens the home screen and then settings from its top-left button. Both
 * tests end in assertLoggedOut. It checks that the preferences are cleared, the favourites table
 * is empty, and both screens are finishing. It also checks that a newly built settings screen
 * offers login again and opens LoginActivity.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.weldalia.score.database.DataBaseAdapter;
import com.weldalia.score.model.Team;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.LoginActivity;
import com.weldalia.score.ui.TeamMainActivity;
import com.weldalia.score.ui.TeamManageActivity;
import com.weldalia.score.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AppTestCase {

    private final SharedPreferenceUtils mPrefs = new SharedPreferenceUtils();
    private final Context mContext = RuntimeEnvironment.getApplication();
    private TeamMainActivity mHome;
    private TeamManageActivity mSettings;

    /** A logged-in user with two local favourites, on the home screen with settings opened. */
    @Before
    public void logInAndOpenSettings() throws Exception {
        logInNewUser();
        // Two local favourites, 1002 and 1006, give logout a non-empty table to clear, which
        // isTeamList must later report as empty.
        for (long id : new long[] { 1002, 1006 }) {
            Team team = new Team();
            team.setTeamId(id);
            new DataBaseAdapter(mContext).addFavoriteTeam(team);
        }

        mHome = Robolectric.buildActivity(TeamMainActivity.class).setup().get();
        // Settings is opened only once the news-count area is visible, so the home screen is fully
        // up before the test leaves it.
        waitFor(() -> mHome.findViewById(R.id.rlNewsCount).getVisibility() == View.VISIBLE);
        mHome.findViewById(R.id.btnMenuTopLeft).performClick();
        mSettings = startNext(mHome, TeamManageActivity.class);
        // The entry reads 注销退出 (log out) while a user is logged in. assertLoggedOut expects the
        // login/register label instead.
        assertEquals("注销退出", ((TextView) mSettings.findViewById(R.id.tvLogin)).getText().toString());
    }

    private void assertLoggedOut() {
        assertFalse(mPrefs.getOwnerIsLogin(mContext));
        // After logout the token reads as the empty string and the user ID as 0.
        assertEquals("", mPrefs.getOwnerLastRequestToken(mContext));
        assertEquals(0, mPrefs.getOwnerLastUserID(mContext));
        assertFalse(new DataBaseAdapter(mContext).isTeamList());
        assertTrue(mHome.isFinishing());
        assertTrue(mSettings.isFinishing());
        // A newly built settings screen shows that the logged-out state outlives the finished
        // instances.
        TeamManageActivity settings = Robolectric.buildActivity(TeamManageActivity.class).setup().get();
        assertEquals("登陆/注册", ((TextView) settings.findViewById(R.id.tvLogin)).getText().toString());
        settings.findViewById(R.id.tvLogin).performClick();
        startNext(settings, LoginActivity.class);
    }

    @Test
    public void homeMenuLogsOut() {
        Menu menu = new RoboMenu(mHome);
        mHome.onCreateOptionsMenu(menu);
        // Log out is the third item, at index 2, of the menu the home screen builds.
        MenuItem logout = menu.getItem(2);
        assertEquals("注销退出", logout.getTitle().toString());
        mHome.onOptionsItemSelected(logout);

        assertLoggedOut();
    }

    @Test
    public void settingsEntryLogsOutAfterConfirmation() {
        mSettings.findViewById(R.id.tvLogin).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels, so the dialog closes and the user stays logged in.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertTrue(mPrefs.getOwnerIsLogin(mContext));

        mSettings.findViewById(R.id.tvLogin).performClick();
        // The positive button confirms, and settings finishing is the cue that logout ran.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(mSettings::isFinishing);

        assertLoggedOut();
    }
}
