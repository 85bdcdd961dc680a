/*
 * Checks the splash timing and the main screen's tab bar. WelcomeActivity must have started
 * nothing after 6 seconds of looper time, but must have started MainActivity and be finishing
 * after 7. MainActivity built from that Intent has three tabs titled 作品, 发布 and 我的, with the first
 * selected. tearDown waits until every sent request is answered, so none spills into a later test.
 */
package com.app;

import android.content.Intent;

import com.app.ui.activity.main.MainActivity;
import com.app.ui.activity.welcome.WelcomeActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.jxnews.jxhgs.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static {
        // Starts the shared ApiServer and sets primary.url at class initialization, before any
        // activity is built.
        Backend.server();
    }

    @After
    public void tearDown() throws Exception {
        Backend.waitForAnswers();
    }

    @Test
    public void splashOpensMainWithItsThreeTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ThisAppApplication);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNotNull(welcome.findViewById(R.id.welcome_img_id));

        // The clock moves in two steps to pin the splash's start between 6 and 7 seconds.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.jxhgs_main_buttom_id);
        assertEquals(3, tabs.getTabCount());
        assertEquals("作品", tabs.getTitleView(0).getText().toString());
        assertEquals("发布", tabs.getTitleView(1).getText().toString());
        assertEquals("我的", tabs.getTitleView(2).getText().toString());
        assertEquals(0, tabs.getCurrentTab());
    }
}
