/*
 * Tests the news detail screen in its two modes, which are chosen by intent extras. With news_id,
 * it loads the news page into the WebView, takes the title from the server, and the right button
 * opens comments for the same id. With external_url and external_title, it loads the given address
 * as it is, and the right button only toasts a parameter error. An empty external_url toasts that
 * the address is unavailable and loads nothing.
 */
package com.weldalia.score;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.NewsCommentActivity;
import com.weldalia.score.ui.NewsDetailActivity;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest extends AppTestCase {

    @Test
    public void newsIdLoadsItsPageAndTitleAndOpensComments() throws Exception {
        NewsDetailActivity activity = open(new Intent().putExtra("news_id", 3024L));
        TextView title = activity.findViewById(R.id.tvMenuTopTitle);
        waitFor(() -> "北京队公布新赛季主场安排".equals(title.getText().toString()));
        String url = shadowOf((WebView) activity.findViewById(R.id.wvExternal)).getLastLoadedUrl();
        // Robolectric only records the URL handed to the WebView, so the test fetches it itself to
        // prove it serves this news item's page.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), UTF_8).contains("<h1>北京队公布新赛季主场安排</h1>"));
        }

        activity.findViewById(R.id.btnRight).performClick();
        NewsCommentActivity comments = startNext(activity, NewsCommentActivity.class);
        // The comments screen receives the same news_id, read here with a default of 0.
        assertEquals(3024L, comments.getIntent().getLongExtra("news_id", 0));
    }

    @Test
    public void externalPageLoadsAsGivenAndHasNoComments() {
        // Swaps the API path in the server base URL for a page path, so a base ending in /api/v1
        // becomes one ending in /page/live_5003.html.
        String url = SERVER.getBaseUrl().replace("/api/v1", "/page/live_5003.html");
        NewsDetailActivity activity = open(new Intent().putExtra("external_url", url)
                .putExtra("external_title", "直播间"));
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.wvExternal)).getLastLoadedUrl());
        assertEquals("直播间", ((TextView) activity.findViewById(R.id.tvMenuTopTitle)).getText().toString());
        activity.findViewById(R.id.btnRight).performClick();
        // With no news id, the right button refuses with a parameter-error toast and starts
        // nothing.
        assertEquals("参数错误,请稍后重试!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        NewsDetailActivity empty = open(new Intent().putExtra("external_url", "").putExtra("external_title", "比赛详情"));
        assertEquals("网址不可用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) empty.findViewById(R.id.wvExternal)).getLastLoadedUrl());
    }

    private static NewsDetailActivity open(Intent intent) {
        // setClass lets callers build the intent from extras alone.
        intent.setClass(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }
}
