/*
 * Checks that ImageDownloader serves pictures from the photo cache when present, fetches each
 * missing one from the test server once, and saves the fetched bytes to the cache unchanged. The
 * first test relies on the team list's first two rows showing the logos of teams 1003 and 1008. It
 * then copies the cached logo into the favourites folder through HelperUtils. The second test asks
 * for the same new picture twice before either download ends and counts the server hits.
 */
package com.weldalia.score;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;

import com.weldalia.score.common.PathCommonDefines;
import com.weldalia.score.playoff.R;
import com.weldalia.score.ui.MainApplication;
import com.weldalia.score.ui.TeamDataListActivity;
import com.weldalia.score.utils.HelperUtils;
import com.weldalia.score.utils.ImageDownloader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest extends AppTestCase {

    private static String logo(long team) {
        return SERVER.getBaseUrl().replace("/api/v1", "/img/team_" + team + ".png");
    }

    /**
     * Cache files are named by the URL's hashCode plus ".png", the same name the favourite copy
     * keeps.
     */
    private static File cacheFile(String url) {
        return new File(PathCommonDefines.PHOTOCACHE_FOLDER, url.hashCode() + ".png");
    }

    /**
     * Returns the bitmap width only when the row's bitmap was decoded from the given cache file,
     * which Robolectric's bitmap shadow records. It returns 0 for any other source, so a bitmap
     * from the cache can be told apart from one decoded elsewhere.
     */
    private static int widthFromCache(ListView list, int row, File cached) {
        Drawable d = ((ImageView) list.getChildAt(row).findViewById(R.id.imgTeamAvatar)).getDrawable();
        if (!(d instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return cached.getAbsolutePath().equals(shadowOf(b).getCreatedFromPath()) ? b.getWidth() : 0;
    }

    @Test
    public void listLogosComeFromServerOnceThenFromCacheAndSaveAsFavourite() throws Exception {
        File keptLogo = cacheFile(logo(1003));
        keptLogo.getParentFile().mkdirs();
        // A 10×10 image is written under 1003's cache name. A width of 10 in the list then proves
        // the logo came from the cache and not from the server.
        ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "png", keptLogo);
        File newLogo = cacheFile(logo(1008));
        // 1008's cache file is removed so it must be downloaded. The server's bytes are read
        // directly first so the saved file can be compared with them.
        newLogo.delete();
        byte[] served;
        try (InputStream in = new URL(logo(1008)).openStream()) {
            served = in.readAllBytes();
        }

        TeamDataListActivity a = Robolectric.buildActivity(TeamDataListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lvTeam);
        waitFor(() -> list.getAdapter().getCount() > 1);
        // Scrolls to the top so that children 0 and 1 are the first two rows.
        list.setSelection(0);
        // Row 1 must show a 48-wide picture decoded from its new cache file, so the downloaded
        // bytes are written to the cache and then decoded from there.
        waitFor(() -> widthFromCache(list, 0, keptLogo) == 10 && widthFromCache(list, 1, newLogo) == 48);
        waitFor(() -> {
            try {
                return Arrays.equals(served, Files.readAllBytes(newLogo.toPath()));
            } catch (Exception e) {
                return false;
            }
        });

        AtomicInteger result = new AtomicInteger();
        HelperUtils.getInstance().copyPictureByFilePath(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result.set(msg.what);
            }
        }, logo(1003));
        waitFor(() -> result.get() != 0);
        assertEquals(HelperUtils.FAVORITE_IMAGE_SUCCESS, result.get());
        // The favourite copy of the cached logo must match the cached file byte for byte and keep
        // its file name.
        assertArrayEquals(Files.readAllBytes(keptLogo.toPath()),
                Files.readAllBytes(new File(PathCommonDefines.MY_FAVOURITE_FOLDER, keptLogo.getName()).toPath()));
    }

    @Test
    public void aPictureAskedForTwiceAtOnceIsFetchedOnceAndSetOnBoth() {
        // A unique name keeps the picture out of the cache and starts the server's hit count for
        // it at zero.
        String name = "/img/twice_" + System.nanoTime() + ".png";
        String url = SERVER.getBaseUrl().replace("/api/v1", name);
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        ImageDownloader downloader = ((MainApplication) RuntimeEnvironment.getApplication()).getImageDownloader();
        downloader.download(url, first, 0);
        // Both requests are made before either completes. The picture must still reach both views,
        // the server must see one request, and the cache file must exist.
        downloader.download(url, second, 0);
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable && second.getDrawable() instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
        assertEquals(48, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
        assertEquals(1, SERVER.hits(name));
        assertTrue(cacheFile(url).exists());
    }
}
