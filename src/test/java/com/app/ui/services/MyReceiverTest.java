/*
 * Robolectric tests of how a tapped push notification, and AppConfig.startTypeActivity, pick the
 * screen to open. tap() sends the JPush opened broadcast with a JSON extra and runs the main
 * looper so the receiver handles it. It then returns the activity intent that was started, which
 * must carry the push flag. The tests build that screen from the intent and wait on the Backend
 * server for its content. In the extra, Type picks the route and Param the target: a work id, a
 * groupId or a web address.
 */
package com.app.ui.services;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.Backend;
import com.app.ui.activity.abort.AbortUsActivity;
import com.app.ui.activity.main.MainActivity;
import com.app.ui.activity.main.work.WorkDetailActivity;
import com.app.utils.AppConfig;
import com.jxnews.jxhgs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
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

    /** Taps a notification carrying this extra; returns the screen it starts. */
    private static Intent tap(String extra) {
        Application app = RuntimeEnvironment.getApplication();
        Intent in = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        in.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(in);
        // The receiver runs on the main looper, so the looper is idled before the started activity
        // is read.
        ShadowLooper.idleMainLooper();
        // Takes the earliest unread start off the shadow's queue, so each tap sees the start it
        // caused.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("push", false));
        return next;
    }

    private static String screen(Intent in) {
        return in.getComponent().getClassName();
    }

    @Test
    public void notificationTapsOpenWorkGroupPageWebPageOrMain() {
        Intent work = tap("{\"Type\":\"2\",\"Param\":\"3\"}");
        // Param 3 is read as a work id, and the detail screen loads that work's title from the
        // server.
        WorkDetailActivity detail = Robolectric.buildActivity(WorkDetailActivity.class, work).setup().get();
        TextView title = detail.findViewById(R.id.detail_title_id);
        Backend.waitUntil(() -> "滕王阁夜景".contentEquals(title.getText()));

        Intent group = tap("{\"Type\":\"2\",\"Param\":\"groupId=2\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, group).setup().get();
        ViewPager pager = main.findViewById(R.id.main_viewpager_id);
        Backend.waitUntil(() -> pager.getAdapter() != null);
        // Once the pager has its adapter, 200 ms more lets it switch pages; groupId=2 selects item
        // 2, as GroupId=1 gives main_child 1 below.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(2, pager.getCurrentItem());

        String url = Backend.server().url() + "/Upload/about.png";
        Intent web = tap("{\"Type\":\"1\",\"Param\":\"" + url + "\"}");
        AbortUsActivity page = Robolectric.buildActivity(AbortUsActivity.class, web).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.app_include_webview_id)).getLastLoadedUrl());

        assertEquals(MainActivity.class.getName(), screen(tap("{\"Type\":\"0\"}")));
        // A type past the known ones opens the main screen; one that is no number opens nothing.
        assertEquals(MainActivity.class.getName(), screen(tap("{\"Type\":\"9\"}")));
        // Sent without tap(), whose check needs a started activity; here no activity may start.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"Type\":\"新\"}"));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void startTypeActivityRoutesAndFallsBack() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.startTypeActivity(2, "GroupId=1", app, false);
        Intent in = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), screen(in));
        assertEquals(1, in.getIntExtra("main_child", -1));
        assertTrue(in.getBooleanExtra("start", false));
        // The call passes the application context, and the intent carries exactly
        // FLAG_ACTIVITY_NEW_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, in.getFlags());

        AppConfig.startTypeActivity(2, "", app, false);
        assertEquals(MainActivity.class.getName(), screen(shadowOf(app).getNextStartedActivity()));

        // A Param with no group id starts nothing when the last argument is false, and falls back
        // to MainActivity when it is true.
        AppConfig.startTypeActivity(2, "abc", app, false);
        assertNull(shadowOf(app).getNextStartedActivity());
        AppConfig.startTypeActivity(2, "abc", app, true);
        assertEquals(MainActivity.class.getName(), screen(shadowOf(app).getNextStartedActivity()));
    }
}
