/*
 * Manual launch check: from the package's launch intent it builds each activity with setup, waits,
 * and follows the first activity that one asked to start, until none names a component. It then
 * prints the text of every visible TextView on the last screen and, under native graphics, saves a
 * PNG of it.
 */
package com.weldalia.score;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * The start: launches the manifest's launcher activity against the API replacement, follows the
 * activities it starts and shows the screen reached. Run with: mvn -B test -Dtest=AppLaunch
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch extends AppTestCase {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("API replacement: " + SERVER.getBaseUrl());
        Activity activity = null;
        // Stops when an activity started nothing or used an intent without a component.
        while (intent != null && intent.getComponent() != null) {
            // setup runs create, start, post-create, resume and visible; asSubclass throws if the
            // named class is not an Activity.
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            settle();
            // Takes the earliest start this activity recorded, so only its first started activity
            // is followed.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen reached: " + activity.getClass().getSimpleName());
        printTexts(root);
        // Other graphics modes only print the texts.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/screen.png");
        }
    }

    /** Lets the request threads answer for a moment. */
    private static void settle() {
        // A 1.5 s deadline; waitFor keeps running the main looper every 20 ms until it passes.
        long end = System.nanoTime() + 1_500_000_000L;
        waitFor(() -> System.nanoTime() > end);
    }

    private static void printTexts(View view) {
        // A hidden view and its whole subtree are skipped.
        if (!view.isShown()) {
            return;
        }
        // Texts print depth first in child order; empty ones are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
