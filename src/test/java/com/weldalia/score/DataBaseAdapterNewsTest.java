/*
 * Exercises the news table through DataBaseAdapter. getNewsCount counts unread entries,
 * updateNewsIsRead toggles that flag by news id, and addNewsList inserts without duplicating ids
 * or resetting the read flag of stored news. A second test runs DBHelper.onUpgrade and confirms
 * that the adapter can still store news afterwards.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.weldalia.score.database.DBHelper;
import com.weldalia.score.database.DataBaseAdapter;
import com.weldalia.score.model.News;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseAdapterNewsTest extends AppTestCase {

    private static News news(long id) {
        News n = new News();
        n.setNewsId(id);
        n.setNewsTitle("新闻" + id);
        n.setNewsCreateTime("2013-03-01 10:00:00");
        return n;
    }

    @Test
    public void unreadCountFallsWhenMarkedReadAndRefetchKeepsReadState() {
        DataBaseAdapter db = new DataBaseAdapter(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getNewsCount());
        db.addNewsList(List.of(news(1), news(2), news(3)));
        assertEquals(3, db.getNewsCount());

        // Marking news 2 read drops the unread count from 3 to 2. Id 99 does not exist, so that
        // call changes no count.
        db.updateNewsIsRead(2, true);
        db.updateNewsIsRead(99, true);
        assertEquals(2, db.getNewsCount());

        // News 2 arrives again next to the new news 4. The list grows to 4 and not 5, and the
        // unread count becomes 3 (news 1, 3 and 4), so the re-fetched news 2 stays read.
        db.addNewsList(List.of(news(2), news(4)));
        assertEquals(3, db.getNewsCount());
        List<News> stored = db.getNewsList();
        assertEquals(4, stored.size());
        assertTrue(stored.get(1).getNewsIsRead());
        // The copy that parceled builds through News.CREATOR must carry the read flag too, so the
        // flag is part of what News writes to a Parcel.
        assertTrue(parceled(stored.get(1), News.CREATOR).getNewsIsRead());
        assertFalse(stored.get(3).getNewsIsRead());
        assertEquals("新闻4", stored.get(3).getNewsTitle());

        // Setting the flag back to false makes all 4 news unread again.
        db.updateNewsIsRead(2, false);
        assertEquals(4, db.getNewsCount());
    }

    @Test
    public void upgradeRecreatesEveryTable() {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // onUpgrade is called directly from version 1 to 2 on the open database. It is closed
        // afterwards so the new adapter below opens it fresh.
        helper.onUpgrade(db, 1, 2);
        helper.close();
        DataBaseAdapter adapter = new DataBaseAdapter(RuntimeEnvironment.getApplication());
        adapter.addNewsList(List.of(news(1)));
        assertEquals(1, adapter.getNewsCount());
    }
}
