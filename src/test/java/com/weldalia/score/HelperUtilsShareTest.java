/*
 * Exercises HelperUtils' share-to-Sina-Weibo and favourite-picture operations, which report their
 * outcome as Handler message codes. A handler on the main looper appends each code to a list.
 * next() waits for the first code that arrives after it is called. Sharing fails until a request
 * token is stored, and favourite pictures are copied from the photo cache or fetched from the test
 * server.
 */
package com.weldalia.score;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.weldalia.score.common.PathCommonDefines;
import com.weldalia.score.ui.MainApplication;
import com.weldalia.score.utils.HelperUtils;
import com.weldalia.score.utils.SharedPreferenceUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelperUtilsShareTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only the what code is kept, since every assertion here checks the code alone.
            messages.add(msg.what);
        }
    };

    @Test
    public void shareSucceedsWithTokenAndFailsWithout() throws Exception {
        HelperUtils helper = new HelperUtils();
        File picture = File.createTempFile("share", ".png");
        // The picture is an empty temporary PNG. Only its path is passed to the share call.
        picture.deleteOnExit();
        // No Sina token has been stored yet, so both the text-only and the picture share report
        // SINA_SHARE_EXCEPTION.
        helper.shareToSinaWeibo(app, handler, "比赛太精彩");
        assertEquals(HelperUtils.SINA_SHARE_EXCEPTION, next());
        helper.shareToSinaWeibo(app, handler, picture.getPath(), "比赛太精彩");
        assertEquals(HelperUtils.SINA_SHARE_EXCEPTION, next());

        // With a request token stored in shared preferences, the same two calls report
        // SINA_SHARE_SUCCESS.
        new SharedPreferenceUtils().setSinaLastRequestToken(app, "sina-token");
        helper.shareToSinaWeibo(app, handler, "比赛太精彩");
        assertEquals(HelperUtils.SINA_SHARE_SUCCESS, next());
        helper.shareToSinaWeibo(app, handler, picture.getPath(), "比赛太精彩");
        assertEquals(HelperUtils.SINA_SHARE_SUCCESS, next());
    }

    @Test
    public void favouritePictureComesFromCacheOrServerAndCanBeDeleted() throws Exception {
        HelperUtils helper = HelperUtils.getInstance();
        String cached = SERVER.getBaseUrl().replace("/api/v1", "/img/favourite_cached.png");
        ImageView view = new ImageView(app);
        ((MainApplication) app).getImageDownloader().download(cached, view, 0);
        waitFor(() -> view.getDrawable() != null);
        helper.copyPictureByFilePath(handler, cached);
        assertEquals(HelperUtils.FAVORITE_IMAGE_SUCCESS, next());
        assertArrayEquals(Files.readAllBytes(cacheFile(PathCommonDefines.PHOTOCACHE_FOLDER, cached).toPath()),
                Files.readAllBytes(cacheFile(PathCommonDefines.MY_FAVOURITE_FOLDER, cached).toPath()));

        // The nanoTime suffix gives a URL that no earlier run has cached, so copyPictureByFilePath
        // has to fetch the picture from the server. It must write a non-empty file.
        String fetched = SERVER.getBaseUrl().replace("/api/v1", "/img/favourite_fetched" + System.nanoTime() + ".png");
        helper.copyPictureByFilePath(handler, fetched);
        assertEquals(HelperUtils.FAVORITE_IMAGE_SUCCESS, next());
        assertTrue(cacheFile(PathCommonDefines.MY_FAVOURITE_FOLDER, fetched).length() > 0);

        helper.deletePictureByFilePath(app, handler, fetched);
        // Deleting reports code 2. Only the fetched picture's file goes, and the cached picture's
        // favourite copy remains.
        assertEquals(2, next());
        assertFalse(cacheFile(PathCommonDefines.MY_FAVOURITE_FOLDER, fetched).exists());
        assertTrue(cacheFile(PathCommonDefines.MY_FAVOURITE_FOLDER, cached).exists());
    }

    /**
     * Records how many codes exist at the call, waits until one more has arrived, and returns that
     * newer code. A code that arrived before the call is not returned.
     */
    private int next() {
        int count = messages.size();
        waitFor(() -> messages.size() > count);
        return messages.get(count);
    }

    private static File cacheFile(String folder, String url) {
        // Cache files are named by the URL's String.hashCode plus ".png". A negative hash, for
        // example, gives a name that starts with "-".
        return new File(folder, url.hashCode() + ".png");
    }
}
