/*
 * Tests the comment screen for a news item, opened with a news_id extra. The first test reads the
 * server's comments for news 3024 in adapter order and round-trips a Comment through a Parcel. It
 * then posts three times, logged out, blank and valid, and each post ends in its own toast. The
 * second test posts text with a space and an ampersand to news 3020 and checks that it comes back
 * unchanged. The row helper renders one adapter position and joins the user name and content with
 * a space.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldalia.score.model.Comment;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.LoginActivity;
import com.weldalia.score.ui.NewsCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsCommentActivityTest extends AppTestCase {

    @Test
    public void showsCommentsInOrderAndPostsOnlyWhenLoggedInAndNotEmpty() throws Exception {
        NewsCommentActivity activity = open(3024L);
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lvComment)).getAdapter();
        // Only the first three rows are asserted. count records however many rows exist, so the
        // position of the new comment can be checked later.
        waitFor(() -> adapter.getCount() >= 3);
        int count = adapter.getCount();
        assertEquals("篮球迷 这场比赛太精彩了！", row(adapter, 0));
        assertEquals("老球迷 防守还需要加强。", row(adapter, 1));
        assertEquals("小明 期待下一场。", row(adapter, 2));
        Comment first = (Comment) adapter.getItem(0);
        assertFalse(first.getCommentCreateTime().isEmpty());
        // The create time must survive being written to a Parcel and read back through
        // Comment.CREATOR.
        assertEquals(first.getCommentCreateTime(), parceled(first, Comment.CREATOR).getCommentCreateTime());

        // When no one is logged in, the app toasts a please-log-in message and starts
        // LoginActivity instead of sending.
        post(activity, "没登录");
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        startNext(activity, LoginActivity.class);
        String user = "commenter" + System.nanoTime();
        logInNewUser(user);
        // Two spaces count as empty, so the input is trimmed before the empty check.
        post(activity, "  ");
        assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());

        post(activity, "好球!");
        waitFor(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The new comment is appended at position count, under the logged-in user's name.
        waitFor(() -> adapter.getCount() > count);
        assertEquals(count + 1, adapter.getCount());
        assertEquals(user + " 好球!", row(adapter, count));
        // The input box is cleared after a successful post.
        assertEquals("", ((EditText) activity.findViewById(R.id.etComment)).getText().toString());
    }

    @Test
    public void commentWithSpaceAndAmpersandIsStoredWhole() throws Exception {
        String user = "spacer" + System.nanoTime();
        logInNewUser(user);
        NewsCommentActivity activity = open(3020L);
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lvComment)).getAdapter();

        // The space and the '&' in the text must reach the server and come back whole in the row.
        post(activity, "主队 加油&好球");
        waitFor(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one row, the comment just posted, so this news item starts with no comments.
        waitFor(() -> adapter.getCount() == 1);
        assertEquals(user + " 主队 加油&好球", row(adapter, 0));
    }

    private static NewsCommentActivity open(long newsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsCommentActivity.class)
                .putExtra("news_id", newsId);
        return Robolectric.buildActivity(NewsCommentActivity.class, intent).setup().get();
    }

    private static void post(NewsCommentActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.etComment)).setText(text);
        activity.findViewById(R.id.btnSend).performClick();
    }

    private static String row(ListAdapter adapter, int position) {
        // A null convertView makes the adapter build a new row view instead of reusing one.
        android.view.View view = adapter.getView(position, null, null);
        return ((TextView) view.findViewById(R.id.tvCommentUserName)).getText() + " "
                + ((TextView) view.findViewById(R.id.tvCommentContent)).getText();
    }
}
