/*
 * Checks the feedback screen. Submitting empty text shows a prompt toast and keeps the screen
 * open. Submitting text finishes the screen with a success toast once the shared ApiServer holds
 * exactly that text. reset returns the server to its seed and replaces the default EventBus before
 * each test, and tearDown waits for outstanding answers afterwards.
 */
package com.app.ui.activity.abort;

import android.widget.EditText;

import com.app.Backend;
import com.jxnews.jxhgs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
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
    public void emptyTextIsRefusedAndSentTextReachesTheServer() {
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        a.findViewById(R.id.feedback_click_id).performClick();
        // The empty-text check needs no network, so the toast is already there right after the
        // click.
        assertEquals("请填写反馈内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.feedback_edit_id)).setText("视频加载有点慢");
        a.findViewById(R.id.feedback_click_id).performClick();
        // The server check follows this wait, so the request has been answered by the time
        // feedback() is read.
        Backend.waitUntil(a::isFinishing);
        assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("视频加载有点慢"), Backend.server().feedback());
    }
}
