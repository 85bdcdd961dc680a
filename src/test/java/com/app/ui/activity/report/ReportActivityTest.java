/*
 * Opens the report screen and checks its title bar: the 举报 title and a visible 提交 button on the
 * right.
 */
package com.app.ui.activity.report;

import android.view.View;
import android.widget.TextView;

import com.app.Backend;
import com.jxnews.jxhgs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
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
    public void opensWithTitleAndSubmit() {
        ReportActivity a = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // Advances the main clock 350 ms so delayed main-thread setup within that span runs before
        // the title is read.
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
        assertEquals("举报", ((TextView) a.findViewById(R.id.app_title_txt_id)).getText().toString());
        assertEquals("提交", ((TextView) a.findViewById(R.id.app_title_right_id)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.app_title_right_root).getVisibility());
    }
}
