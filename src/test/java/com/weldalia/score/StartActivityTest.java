package com.weldalia.score;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppTestCase {

    @Test
    public void freshInstallShowsGuideAndButtons() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.gUserGuide).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnTeamChoose).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLogin).getVisibility());
    }
}
