/*
 * Tests the recent-news dialog opened from the home screen's title image. The first test stores
 * one old item locally, waits for the unread badge, and checks that the dialog lists all news
 * newest first. It then taps a row. That row's unread mark hides, NewsDetailActivity is started
 * for its news id, and after a pause and resume the badge drops by one. The second test stores a
 * newer item while the dialog is closed and checks that reopening shows it on top.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldalia.score.database.DataBaseAdapter;
import com.weldalia.score.model.News;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.NewsDetailActivity;
import com.weldalia.score.ui.TeamMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsRecentDialogTest extends AppTestCase {

    @Test
    public void recentNewsNewestFirstAndReadRowLowersBadge() {
        News old = new News();
        old.setNewsId(3001);
        old.setNewsTitle("旧闻");
        old.setNewsCreateTime("2012-01-01 08:00:00");
        // Dated 2012, this item is older than the server's news, so it must sort last.
        new DataBaseAdapter(RuntimeEnvironment.getApplication()).addNewsList(List.of(old));

        ActivityController<TeamMainActivity> c = Robolectric.buildActivity(TeamMainActivity.class).setup();
        TeamMainActivity home = c.get();
        TextView badge = home.findViewById(R.id.tvNewsCount);
        // 6 unread: the five server items in the title list below plus the one stored above.
        waitFor(() -> "6".equals(badge.getText().toString()));

        home.findViewById(R.id.imgMenuTopTitle).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lvRecentNews);
        // More than one child means row 1, which the test taps, has been laid out.
        waitFor(() -> list.getChildCount() > 1);
        assertEquals(6, list.getAdapter().getCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 6; i++) titles.add(((News) list.getAdapter().getItem(i)).getNewsTitle());
        assertEquals(List.of("北京队公布新赛季主场安排", "北京队下半场逆转取胜", "联赛发布新赛季赛程",
                "北京队队长发表赛季感言", "北京队三分球命中率创新高", "旧闻"), titles);
        // Adapter order and on-screen row order agree.
        assertEquals("北京队下半场逆转取胜", ((TextView) list.getChildAt(1).findViewById(R.id.tvNewsTitle)).getText().toString());

        View row = list.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgNewsIsRead).getVisibility());
        // Clicking row 1 marks news 3023 as read, hides its unread mark and starts its detail
        // screen.
        row.findViewById(R.id.rlNews).performClick();
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imgNewsIsRead).getVisibility());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3023L, open.getLongExtra("news_id", 0));

        // Pause and resume make home recount the unread items: 6 - 1 = 5.
        c.pause().resume();
        waitFor(() -> "5".equals(badge.getText().toString()));
    }

    @Test
    public void reopenedDialogListsNewsStoredSinceLastShown() {
        TeamMainActivity home = Robolectric.buildActivity(TeamMainActivity.class).setup().get();
        home.findViewById(R.id.imgMenuTopTitle).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();

        News newer = new News();
        newer.setNewsId(3999);
        newer.setNewsTitle("刚刚发布");
        newer.setNewsCreateTime("2099-01-01 08:00:00");
        // Dated far in the future, this item sorts first.
        new DataBaseAdapter(RuntimeEnvironment.getApplication()).addNewsList(List.of(newer));

        home.findViewById(R.id.imgMenuTopTitle).performClick();
        // The list is read from the dialog captured before dismiss. The check passes only if home
        // shows that same dialog again with refreshed contents.
        ListView list = dialog.findViewById(R.id.lvRecentNews);
        assertEquals("刚刚发布", ((News) list.getAdapter().getItem(0)).getNewsTitle());
    }
}
