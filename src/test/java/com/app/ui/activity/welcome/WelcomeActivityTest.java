/*
 * Checks the splash screen's ad under Robolectric. The test builds WelcomeActivity and waits until
 * the ad image holds its AppAdvertBean tag and the banner has finished loading. It then taps the
 * image and checks two things: that WorkDetailActivity is started with the ad's param as the work
 * id, and that the splash finishes.
 */
package com.app.ui.activity.welcome;

import android.content.Intent;
import android.widget.ImageView;

import com.app.Backend;
import com.app.bean.ad.AppAdvertBean;
import com.app.ui.activity.main.work.WorkDetailActivity;
import com.jxnews.jxhgs.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    static {
        Backend.server();
    }

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @After
    public void tearDown() throws Exception {
        Backend.waitForAnswers();
    }

    @Test
    public void adShowsAndATapOpensItsWorkAndClosesTheSplash() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ImageView img = welcome.findViewById(R.id.welcome_img_id);
        // Runs whatever the main looper has scheduled within the next three seconds of its clock,
        // so delayed splash work can run before the wait below.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        String banner = Backend.server().url() + "/Upload/ad1.png";
        // Waits for three things: the tag to be set, the banner to be in ImageLoader's disk cache
        // under its full server URL, and no load to be bound to the view any more. Only then does
        // the click below act on a fully shown ad.
        Backend.waitUntil(() -> img.getTag() != null && ImageLoader.getInstance().getDiskCache().get(banner) != null
                && ImageLoader.getInstance().getLoadingUriForView(img) == null);
        assertEquals("1", ((AppAdvertBean) img.getTag()).getParam());

        img.performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WorkDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tag's param "1" must arrive as the int extra "id" with value 1. The default 0 would
        // show up if the extra were missing or not an int.
        assertEquals(1, next.getIntExtra("id", 0));
        assertTrue(welcome.isFinishing());
    }
}
