/*
 * Checks the favourite-team table of DataBaseAdapter, including its asynchronous calls that reply
 * through a Handler on the main looper. getTeamList(handler, page) returns favourites in pages of
 * fifteen with what code 42, or 43 when a page is empty. deleteFavoriteTeam returns whether a row
 * was removed and posts 70 or 71. Adding the same team id twice stores it once.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldalia.score.database.DataBaseAdapter;
import com.weldalia.score.model.Team;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseAdapterTeamTest extends AppTestCase {

    private final DataBaseAdapter mDb = new DataBaseAdapter(RuntimeEnvironment.getApplication());
    private final List<Message> mReplies = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The Looper recycles a message after handleMessage returns, so a copy is stored to
            // keep what and the data readable later.
            mReplies.add(Message.obtain(msg));
        }
    };

    private void add(long id) {
        Team team = new Team();
        team.setTeamId(id);
        team.setTeamName("队" + id);
        mDb.addFavoriteTeam(team);
    }

    /**
     * Asks for one page and idles the main looper so the reply is delivered, then expects exactly
     * one reply. It returns the "team_list" parcelables only when what is 42 and null otherwise.
     * The caller reads mReplies for the other code.
     */
    private List<Team> page(int pageNum) {
        mReplies.clear();
        mDb.getTeamList(mHandler, pageNum);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mReplies.size());
        List<Team> teams = mReplies.get(0).getData().getParcelableArrayList("team_list");
        return mReplies.get(0).what == 42 ? teams : null;
    }

    @Test
    public void favouritesComeInPagesOfFifteen() {
        // 17 favourites, ids 1001 to 1017, fill page 1 with 15 and leave 2 for page 2. Page 2
        // starts at 1001 + 15 = 1016.
        for (long id = 1001; id <= 1017; id++) {
            add(id);
        }

        List<Team> first = page(1);
        assertEquals(15, first.size());
        assertEquals(1001, first.get(0).getTeamId());
        List<Team> second = page(2);
        assertEquals(2, second.size());
        assertEquals(1016, second.get(0).getTeamId());
        assertEquals("队1017", second.get(1).getTeamName());
        assertTrue(second.get(1).getIsFavourite());
        // Page 3 would start at index 30, past the 17 rows, so the reply code is 43 and page
        // returns null.
        assertEquals(null, page(3));
        assertEquals(43, mReplies.get(0).what);
    }

    @Test
    public void teamIsAddedOnceAndDeletedById() {
        add(1005);
        // The second add of 1005 is not stored, so the list holds 1005 and 1007 and its size is 2.
        add(1005);
        add(1007);
        assertEquals(2, mDb.getTeamList().size());

        // The first delete removes the row and returns true. The second finds nothing and returns
        // false. Their replies, 70 then 71, only arrive when the looper is idled.
        assertTrue(mDb.deleteFavoriteTeam(mHandler, 1005));
        assertFalse(mDb.deleteFavoriteTeam(mHandler, 1005));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(70, mReplies.get(0).what);
        assertEquals(71, mReplies.get(1).what);
        assertFalse(mDb.isTeamExist(1005));
        assertTrue(mDb.isTeamExist(1007));

        // A deleted id can be added again. deleteALLFavoriteTeam then returns true and leaves no
        // favourites, as isTeamList reports.
        add(1005);
        assertTrue(mDb.isTeamExist(1005));
        assertTrue(mDb.deleteALLFavoriteTeam());
        assertFalse(mDb.isTeamList());
    }
}
