/*
 * Robolectric run that starts the splash, waits until its image view carries a tag, then builds
 * MainActivity from the Intent the splash started and waits for a shown list with items. After
 * each wait, settle gives background loaders time and runs what they posted. show then draws the
 * decor view into a PNG and prints the visible texts. The looper is advanced by set amounts to
 * pass the splash's delays, while waitUntil runs it without moving the clock.
 */
package com.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.ui.activity.main.MainActivity;
import com.app.ui.activity.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app against the API server stand-in, from the splash to
 * the works feed, writes a PNG of each screen to target/screens/ and prints the texts it shows.
 * Its name does not end in Test, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    static {
        // Runs at class initialization, so the shared ApiServer is started and primary.url is set
        // before the test builds any activity.
        Backend.server();
    }

    @Test
    public void run() throws Exception {
        System.out.println("API server stand-in: " + Backend.server().url());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Moves the paused main looper's clock 4 seconds ahead, so the splash's delayed tasks up
        // to then run.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // waitUntil runs the looper without moving the clock until the tag appears, which lets
        // network threads finish.
        Backend.waitUntil(() -> welcome.findViewById(com.jxnews.jxhgs.R.id.welcome_img_id).getTag() != null);
        settle();
        show("1-welcome", welcome);

        Intent next = null;
        // Advances the clock one second at a time, for 10 seconds at most, until the splash has
        // started its next activity.
        for (int i = 0; i < 10 && next == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            next = shadowOf(welcome).getNextStartedActivity();
        }
        // Robolectric only records started Intents, so MainActivity is built from the recorded
        // one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The feed counts as loaded once some shown RecyclerView's adapter has items.
        Backend.waitUntil(() -> feedRows(main.getWindow().getDecorView()) > 0);
        settle();
        show("2-main-works", main);
    }

    /** Gives the image loader's threads time to deliver, then runs what they posted. */
    private static void settle() throws InterruptedException {
        // 20 rounds of 50 ms, about a second in all, each followed by running the tasks that are
        // due without moving the clock.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static int feedRows(View v) {
        // A shown RecyclerView with an adapter reports its item count without searching inside it.
        // Other views give the largest count among their children, and 0 for a leaf.
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() != null) {
            return ((RecyclerView) v).getAdapter().getItemCount();
        }
        int n = 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n = Math.max(n, feedRows(((ViewGroup) v).getChildAt(i)));
            }
        }
        return n;
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode makes this draw real pixels.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (target/screens/" + name + ".png)");
        printTexts(root);
    }

    private static void printTexts(View v) {
        // Skips hidden views and views with no visible area on screen, together with everything
        // under them.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
