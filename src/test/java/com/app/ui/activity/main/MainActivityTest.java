/*
 * Checks the main screen's start-up behaviour against the test backend. The version check offers
 * an update at start and from settings, and the positive button downloads and hands an APK to the
 * installer. A current version stays quiet at start but shows a toast from settings. An empty
 * cached group list yields no pages, and back must be pressed twice within two seconds to exit.
 * The server's version is set per test through Backend.server().setVersion.
 */
package com.app.ui.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.app.Backend;
import com.app.ui.activity.abort.SettingActivity;
import com.app.utils.diskcache.cachemanager.DiskCacheManager;
import com.jxnews.jxhgs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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

    /** The update dialog, once the version answer has arrived. */
    private static AlertDialog updateDialog() {
        // The version answer arrives without blocking, so the dialog is waited for before it is
        // cast and read.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String remark = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertEquals("1. 新增微视频分组\n2. 修复已知问题", remark);
        return dialog;
    }

    @Test
    public void newVersionIsOfferedAtStartAndFromSettingsAndInstalled() throws Exception {
        Backend.server().setVersion("1.1");
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = updateDialog();
        assertEquals("立即更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The install intent is started through the application context, so its started-activity
        // queue is polled rather than an activity's.
        Backend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] apk;
        // The APK is fetched again straight from the server, and its bytes must equal the file
        // that the install intent's data path points to.
        try (InputStream in = new URL(Backend.server().url() + "/Upload/jxhgs.apk").openStream()) {
            apk = in.readAllBytes();
        }
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

        // Without this reset the start-up dialog would still be the latest one, and updateDialog
        // would pass before the settings check has answered.
        ShadowDialog.reset();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_up_id).performClick();
        updateDialog();
    }

    @Test
    public void anyOtherServerVersionIsOfferedTheSameIsToldOnlyFromSettings() throws Exception {
        // The start's check stays quiet when the app is current.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits in real time for the version answer, then runs what it posted to the main thread,
        // so a dialog or toast that wrongly appeared would be caught.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof AlertDialog);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_up_id).performClick();
        Backend.waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // A version lower than the app's also brings the dialog, so the check reacts to any
        // difference, not only to a newer version.
        Backend.server().setVersion("0.9");
        Robolectric.buildActivity(MainActivity.class).setup();
        updateDialog();
    }

    @Test
    public void anEmptyCachedGroupListBuildsNoPage() {
        // The cache is written and closed before the activity is built, so the main screen's start
        // reads the empty list from it.
        DiskCacheManager.getInstance().open(RuntimeEnvironment.getApplication());
        DiskCacheManager.getInstance().put("main_group", new ArrayList<>());
        DiskCacheManager.getInstance().close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_viewpager_id)).getAdapter().getCount());
    }

    @Test
    public void backToastsOnceAndExitsOnASecondPressWithinTwoSeconds() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2100 ms is past the two-second window, so the next press counts as a first press and
        // toasts again.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 1900 ms is inside the window, so this third press finishes the activity.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The finished screen stops and goes, with its tabs.
        c.pause().stop().destroy();
    }
}
