/*
 * Tests the launch screen. A fresh install shows the user guide together with team-choice and
 * login buttons, and stepping past the guide's last page hides it on later launches. With a
 * favourite team stored locally, the screen forwards straight to home and finishes. Launches start
 * NewsService, and two back presses close every open screen unless the second comes too late.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;

import com.weldalia.score.database.DataBaseAdapter;
import com.weldalia.score.model.Team;
import com.weldalia.score.playoff.R;
import com.weldalia.score.service.NewsService;
import com.weldalia.score.ui.LoginActivity;
import com.weldalia.score.ui.StartActivity;
import com.weldalia.score.ui.TeamChooseActivity;
import com.weldalia.score.ui.TeamMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppTestCase {

    @Test
    public void freshInstallShowsGuideAndButtons() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        // On a fresh install the guide and both buttons are visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gUserGuide).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnTeamChoose).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLogin).getVisibility());
    }

    @Test
    public void guideStepsToItsEmptyPageAndIsNotShownAgain() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Gallery guide = activity.findViewById(R.id.gUserGuide);
        View left = activity.findViewById(R.id.imgUserGuideLeft);

        // Left on the first page stays at position 0 and hides the left arrow, which shows again
        // once the guide leaves page 0.
        left.performClick();
        waitFor(() -> true);
        assertEquals(0, guide.getSelectedItemPosition());
        assertEquals(View.GONE, left.getVisibility());

        // Next and the right arrow each step forward one page.
        activity.findViewById(R.id.imgUserGuideNext).performClick();
        waitFor(() -> guide.getSelectedItemPosition() == 1);
        assertEquals(View.VISIBLE, left.getVisibility());
        activity.findViewById(R.id.imgUserGuideRight).performClick();
        waitFor(() -> guide.getSelectedItemPosition() == 2);
        assertEquals(View.VISIBLE, guide.getVisibility());

        // From page 2, next goes past the last page, and both the guide and the action row go
        // away.
        activity.findViewById(R.id.imgUserGuideNext).performClick();
        waitFor(() -> guide.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.llUserGuideAction).getVisibility());

        // A new launch keeps the guide hidden, so finishing the guide is remembered beyond the
        // activity.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.gUserGuide).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnLogin).getVisibility());
    }

    @Test
    public void buttonsOpenTeamChoiceAndLoginAndNewsServiceStarts() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(NewsService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.btnTeamChoose).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamChooseActivity.class.getName(), choose.getComponent().getClassName());
        // Team choice opened from this button carries is_add_team set to true.
        assertTrue(choose.getBooleanExtra("is_add_team", false));

        activity.findViewById(R.id.btnLogin).performClick();
        startNext(activity, LoginActivity.class);
    }

    @Test
    public void storedFavouritesForwardToHome() {
        Team team = new Team();
        team.setTeamId(1003);
        team.setTeamName("广东队");
        // One stored favourite is enough to skip the start screen.
        new DataBaseAdapter(RuntimeEnvironment.getApplication()).addFavoriteTeam(team);

        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        // The screen forwards to home and finishes itself, yet NewsService is still started.
        assertEquals(TeamMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(NewsService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void secondBackPressClosesEveryScreen() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.btnLogin).performClick();
        LoginActivity login = startNext(activity, LoginActivity.class);

        // The same ACTION_DOWN event is reused for every press, since only the timing between
        // presses matters.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first press only warns with a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次将退出"));
        // After 2100 ms, the next press counts as a first press again: it shows a second toast and
        // does not exit.
        Thread.sleep(2100);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // The third press follows at once, inside the window, and finishes both the start screen
        // and the LoginActivity opened from it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        assertTrue(login.isFinishing());
    }
}
