/*
 * Robolectric tests for the home screen. The helpers read the banner ids of item 0 and join every
 * item's view type into one string. They also find which position dot uses the orange drawable,
 * scroll a row into view, and click a control in it to get the next started activity. The first
 * test seeds two favourite teams and a cached banner, then checks the layout, the banner refresh
 * and its timed advance, the news badge, each row's target screen, the advert, the menu, and that
 * the banner halts after destroy. The second test uses a refused token and checks the layout and
 * the hidden advert.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldalia.score.database.DataBaseAdapter;
import com.weldalia.score.model.News;
import com.weldalia.score.model.Team;
import com.weldalia.score.model.TeamCommon;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.NewsDetailActivity;
import com.weldalia.score.ui.TeamBattleActivity;
import com.weldalia.score.ui.TeamDataListActivity;
import com.weldalia.score.ui.TeamMainActivity;
import com.weldalia.score.ui.TeamManageActivity;
import com.weldalia.score.utils.SharedPreferenceUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeamMainActivityTest extends AppTestCase {

    /**
     * Maps each advert title to the number in its page URL, so the link can be checked against
     * whichever advert was shown.
     */
    private static final Map<String, Integer> ADVERTS = Map.of("新赛季球衣限时优惠", 1, "篮球训练营招生", 2, "观赛门票预订", 3);

    private static List<Long> bannerIds(ListView list) {
        List<Long> ids = new ArrayList<>();
        ArrayList<News> banner = ((TeamCommon) list.getAdapter().getItem(0)).mBannerNewsList;
        // A null banner list yields an empty list, so the condition can run before the banner
        // loads.
        if (banner != null) for (News n : banner) ids.add(n.getNewsId());
        return ids;
    }

    private static String types(ListView list) {
        StringBuilder types = new StringBuilder();
        // Each view type is appended as a digit, so two stored teams give "0112435".
        for (int i = 0; i < list.getAdapter().getCount(); i++) types.append(list.getAdapter().getItemViewType(i));
        return types.toString();
    }

    private static int orangeDot(LinearLayout dots) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            // Returns the index of the first dot made from main_orange_bg, or -1 if none is.
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.main_orange_bg) return i;
        }
        return -1;
    }

    private static View row(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static Intent click(ListView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeShowsBannerTeamsRowsAdvertAndBadge() {
        Application app = RuntimeEnvironment.getApplication();
        for (long id : new long[] {1001, 1002}) {
            Team t = new Team();
            t.setTeamId(id);
            t.setTeamName("T" + id);
            new DataBaseAdapter(app).addFavoriteTeam(t);
        }
        // The cached banner holds only item 3009, so the list can show a banner before any reply
        // arrives.
        new SharedPreferenceUtils().setLastNewsBannerJson(app,
                "{\"base\":{\"status\":0},\"data\":{\"data\":[{\"id\":3009,\"title\":\"c\"}]}}");

        // The activity is resumed but not yet made visible. The first checks therefore see the
        // cached banner and a layout with two type-1 team rows.
        ActivityController<TeamMainActivity> c = Robolectric.buildActivity(TeamMainActivity.class).create().start().resume();
        TeamMainActivity a = c.get();
        ListView list = a.findViewById(R.id.lvTeam);
        assertEquals("0112435", types(list));
        assertEquals(List.of(3009L), bannerIds(list));

        c.visible();
        // After visible(), the banner grows to four items, 3024, 3020 and 3016 ahead of the cached
        // 3009, and the new reply replaces the cache.
        waitFor(() -> bannerIds(list).size() == 4);
        assertEquals(List.of(3024L, 3020L, 3016L, 3009L), bannerIds(list));
        assertTrue(new SharedPreferenceUtils().getLastNewsBannerJson(app).contains("\"id\":3016"));
        Gallery gallery = list.getChildAt(0).findViewById(R.id.gBanner);
        LinearLayout dots = list.getChildAt(0).findViewById(R.id.llPosition);
        waitFor(() -> gallery.getCount() == 4 && dots.getChildCount() == 4);
        assertEquals(0, orangeDot(dots));
        // Each 5-second idle should move the gallery one step, with the orange dot following the
        // selection. The loop stops at position 2 or after four steps.
        for (int i = 0; i < 4 && gallery.getSelectedItemPosition() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(gallery.getSelectedItemPosition(), orangeDot(dots));
        }
        assertEquals(2, gallery.getSelectedItemPosition());

        waitFor(() -> a.findViewById(R.id.rlNewsCount).getVisibility() == View.VISIBLE);
        assertEquals("5", ((TextView) a.findViewById(R.id.tvNewsCount)).getText().toString());

        // Position 2 is the second team row, and the intent carries team 1002 as a parcelable
        // under "team".
        Intent team = click(list, 2, R.id.rlTeam);
        assertEquals(TeamBattleActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(1002L, ((Team) team.getParcelableExtra("team")).getTeamId());
        assertEquals(NewsDetailActivity.class.getName(), click(list, 4, R.id.rlBooking).getComponent().getClassName());
        assertEquals(TeamDataListActivity.class.getName(), click(list, 5, R.id.rlData).getComponent().getClassName());

        row(list, 6);
        waitFor(() -> ((TeamCommon) list.getAdapter().getItem(6)).mAdvert != null);
        // The title is read from the row, so the check holds whichever advert the server returned.
        String title = ((TextView) row(list, 6).findViewById(R.id.tvAdvertTitle)).getText().toString();
        Intent advert = click(list, 6, R.id.rlAdvert);
        assertEquals(title, advert.getStringExtra("external_title"));
        assertTrue(advert.getStringExtra("external_url").endsWith("/page/advert_" + ADVERTS.get(title) + ".html"));

        // Menu item 1 opens TeamManageActivity with "is_about" set to true, and item 2 runs the
        // version check and shows its toast.
        shadowOf(a).clickMenuItem(1);
        Intent about = shadowOf(a).getNextStartedActivity();
        assertEquals(TeamManageActivity.class.getName(), about.getComponent().getClassName());
        assertTrue(about.getBooleanExtra("is_about", false));
        shadowOf(a).clickMenuItem(2);
        waitFor(() -> "没有检测到新版本".equals(ShadowToast.getTextOfLatestToast()));

        // the banner stops advancing once the screen is gone
        int shown = gallery.getSelectedItemPosition();
        c.pause().stop().destroy();
        // Ten seconds spans two 5-second advance periods, so any remaining timer would have moved
        // the selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(shown, gallery.getSelectedItemPosition());
    }

    @Test
    public void advertRowHiddenWhenServerRefusesToken() {
        Application app = RuntimeEnvironment.getApplication();
        // Stores user 999 with the token "stale", which the server refuses.
        new SharedPreferenceUtils().setOwnerLastUserID(app, 999);
        new SharedPreferenceUtils().setOwnerLastRequestToken(app, "stale");
        TeamMainActivity a = Robolectric.buildActivity(TeamMainActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lvTeam);
        // Without stored teams the type-1 rows are missing, giving "02435" instead of "0112435".
        // The last item is the advert row.
        assertEquals("02435", types(list));

        int last = list.getAdapter().getCount() - 1;
        row(list, last);
        // Here the wait is on mAdvertList rather than mAdvert. The advert area is then gone from
        // the row.
        waitFor(() -> ((TeamCommon) list.getAdapter().getItem(last)).mAdvertList != null);
        assertEquals(View.GONE, row(list, last).findViewById(R.id.rlAdvert).getVisibility());
    }
}
