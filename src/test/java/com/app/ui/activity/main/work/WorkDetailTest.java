/*
 * Exercises the work detail screen against the test backend: the title, counts, HTML body,
 * pictures and first comments of a work, plus video playback, comment paging, like and collect,
 * sharing and posting a comment. The detail helper builds the screen from an intent carrying the
 * work id and returns it only once the title has loaded. Later calls read the server state back
 * through WorksFeedTest.http. Login-only actions are first tried logged out, where they must open
 * UserLoginActivity, and again after Backend.login.
 */
package com.app.ui.activity.main.work;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.app.Backend;
import com.app.ui.activity.main.MainActivity;
import com.app.ui.activity.user.UserLoginActivity;
import com.app.utils.AppConfig;
import com.app.utils.AppConstant;
import com.jxnews.jxhgs.R;
import com.muzhi.camerasdk.PreviewActivity;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

import static com.app.ui.fragment.work.WorksFeedTest.http;
import static com.app.ui.fragment.work.WorksFeedTest.row;
import static com.app.ui.fragment.work.WorksFeedTest.rows;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkDetailTest {
    static {
        Backend.server();
    }

    /**
     * Holds the type of each AppConstant event posted on the default EventBus once this test has
     * registered itself.
     */
    private final List<Integer> mEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @After
    public void tearDown() throws Exception {
        Backend.waitForAnswers();
    }

    /**
     * EventBus delivers events to a public method named onEvent, so this name is what makes the
     * registration receive AppConstant posts.
     */
    public void onEvent(AppConstant event) {
        mEvents.add(event.type);
    }

    /**
     * Waits for a non-empty title, which marks that the work's details have arrived and been
     * bound.
     */
    private static WorkDetailActivity detail(Intent in) {
        WorkDetailActivity a = Robolectric.buildActivity(WorkDetailActivity.class, in).setup().get();
        Backend.waitUntil(() -> text(a, R.id.detail_title_id).length() > 0);
        return a;
    }

    private static WorkDetailActivity detail(int id) {
        return detail(new Intent().putExtra("id", id));
    }

    private static String text(WorkDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class name of the next activity started by the screen, or null when none was
     * started. Each call takes that intent off the queue.
     */
    private static String next(WorkDetailActivity a) {
        Intent in = shadowOf(a).getNextStartedActivity();
        return in == null ? null : in.getComponent().getClassName();
    }

    private static String comment(ViewGroup comments, int i) {
        return ((TextView) comments.getChildAt(i).findViewById(R.id.comment_user_comment_id)).getText().toString();
    }

    /**
     * Reports which drawable resource a view's background was inflated from, so icon states can be
     * compared by resource id.
     */
    private static int drawn(WorkDetailActivity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aRowTapOpensItsWorkWithCountsHtmlPicturesAndComments() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the fifth row of the recommended tab carries work id 1 in its intent.
        row(rows(m, "推荐", 5), 4).performClick();
        Intent in = shadowOf(m).getNextStartedActivity();
        assertEquals(1, in.getIntExtra("id", 0));
        WorkDetailActivity a = detail(in);

        assertEquals("秋日赣江边", text(a, R.id.detail_title_id));
        assertEquals("赣江小编", text(a, R.id.video_item_uname_id));
        assertEquals(AppConfig.getLongTime(1478052000, "yyyy-MM-dd HH:mm"), text(a, R.id.video_item_time_id));
        assertEquals("短文章", text(a, R.id.item_video_type_id));
        // The four counters are joined with spaces so that one assert covers like, view, comment
        // and share counts together.
        assertEquals("12 231 1 3", text(a, R.id.video_item_zan_num) + " " + text(a, R.id.video_item_kan_num)
                + " " + text(a, R.id.video_item_pl_num) + " " + text(a, R.id.video_item_fx_num));
        String html = shadowOf((WebView) a.findViewById(R.id.app_include_webview_id)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<img src=\"" + Backend.server().url() + "/Upload/w1a.png\""));
        ViewGroup comments = a.findViewById(R.id.wxy_detail_pl_id);
        assertEquals(1, comments.getChildCount());
        assertEquals("江边的风景真美！", comment(comments, 0));

        ViewGroup pictures = a.findViewById(R.id.video_item_img_id);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        ((ViewGroup) pictures.getChildAt(0)).getChildAt(1).performClick();
        // The second picture of the first row opens the preview at index 1, matching its place
        // among the pictures.
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        CameraSdkParameterInfo info = (CameraSdkParameterInfo) preview.getSerializableExtra("extra_camerasdk_parameter");
        assertEquals(1, info.getPosition());
    }

    @Test
    public void theVideoCoverPlaysTheWork() {
        // Registers a 60-second media info for the work's video URL, so the shadow player can
        // prepare that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Backend.server().url() + "/Upload/v5.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        WorkDetailActivity a = detail(5);
        assertEquals("微视频", text(a, R.id.item_video_type_id));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout).getVisibility());
        // Lets pending layout run, so the cover has a size and position before it is tapped.
        ShadowLooper.idleMainLooper(20, MILLISECONDS);
        tap(a, a.findViewById(R.id.image_bg));
        assertSame(a.findViewById(R.id.layout_video), a.getVideoPlayView().getParent());
        assertTrue(a.getVideoPlayView().isPlay());

        // The player lies over the cover, so its controller takes the taps.
        ViewGroup controller = a.getVideoPlayView().videoPlayController;
        controller.setVisibility(View.VISIBLE);
        tap(a, controller.getChildAt(0));
        // 4 is whatever VideoStatus reports after the first controller button is tapped.
        assertEquals(4, a.getVideoPlayView().VideoStatus());
        tap(a, controller.getChildAt(2));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
    }

    /** A finger's tap at the middle of the view, through the window. */
    private static void tap(WorkDetailActivity a, View v) {
        // Idling first settles layout, so the location and size read below are current.
        ShadowLooper.idleMainLooper(20, MILLISECONDS);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Tapping at the centre of the view makes the window's hit test pick this view, or
        // whatever view lies over it.
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        // The touch is sent through the decor view and not performClick, so overlapping views
        // decide which one takes it. Up comes 50 ms after down, short enough to count as a tap.
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // A view posts its click on ACTION_UP, so the looper is run again to deliver it.
        ShadowLooper.idleMainLooper(20, MILLISECONDS);
    }

    @Test
    public void commentsPastTheFirst20LoadPageByPageAtTheScrollEnd() throws Exception {
        Backend.login();
        // Posts 44 comments to work 1, which already has one, for 45 in all: two pages of 20, then
        // 5.
        for (int i = 0; i < 44; i++) {
            http("POST", "/Works/1/Comment", "{\"Content\":\"评论" + i + "\"}");
        }
        WorkDetailActivity a = detail(1);
        ViewGroup comments = a.findViewById(R.id.wxy_detail_pl_id);
        // The screen fills 40 before any scrolling, which is the first two pages of 20.
        Backend.waitUntil(() -> comments.getChildCount() == 40);
        ShadowLooper.idleMainLooper(20, MILLISECONDS);
        // A far scroll reaches the bottom of the scroll view, which should load the last page.
        a.findViewById(R.id.syxd_detail_scrollview_id).scrollTo(0, 100000);
        Backend.waitUntil(() -> comments.getChildCount() >= 45);
        // Collecting the texts into a set shows that all 45 rows are different, so no page was
        // added twice.
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < comments.getChildCount(); i++) {
            seen.add(comment(comments, i));
        }
        assertEquals(45, seen.size());
        assertEquals(45, comments.getChildCount());
    }

    @Test
    public void likeAndCollectToggleIconCountAndServerOrOpenLogin() throws Exception {
        WorkDetailActivity out = detail(2);
        // Logged out, the like tap opens the login screen at once.
        out.findViewById(R.id.video_item_zan_root_id).performClick();
        assertEquals(UserLoginActivity.class.getName(), next(out));
        out.findViewById(R.id.app_title_right_root).performClick();
        // The collect tap reaches the login screen only later, so it is waited for.
        Backend.waitUntil(() -> UserLoginActivity.class.getName().equals(next(out)));

        Backend.login();
        // Registered only after login, so the events recorded come from the logged-in screen
        // alone.
        EventBus.getDefault().register(this);
        WorkDetailActivity a = detail(2);
        String mine = "/Works/Collection?pageSize=20&pageIndex=1";
        // Work 2 starts as already collected for the logged-in user.
        assertEquals(R.drawable.sc_yes, drawn(a, R.id.app_title_right_id));
        a.findViewById(R.id.video_item_zan_root_id).performClick();
        Backend.waitUntil(() -> text(a, R.id.video_item_zan_num).equals("9"));
        assertEquals(R.drawable.zan_yes, drawn(a, R.id.video_item_zan_img));
        assertTrue(http("GET", "/Works/2", null).contains("\"LikeCount\":9"));
        a.findViewById(R.id.video_item_zan_root_id).performClick();
        Backend.waitUntil(() -> text(a, R.id.video_item_zan_num).equals("8"));
        assertEquals(R.drawable.zan, drawn(a, R.id.video_item_zan_img));
        // The trailing comma makes the match exact, so a count such as 80 would not pass.
        assertTrue(http("GET", "/Works/2", null).contains("\"LikeCount\":8,"));

        a.findViewById(R.id.app_title_right_root).performClick();
        // 9002 is posted when the work is uncollected and 9007 when it is collected again. These
        // are the values the event waits below rely on.
        Backend.waitUntil(() -> mEvents.contains(9002));
        assertEquals(R.drawable.sc_n, drawn(a, R.id.app_title_right_id));
        assertFalse(http("GET", mine, null).contains("老街的修表匠"));
        a.findViewById(R.id.app_title_right_root).performClick();
        Backend.waitUntil(() -> mEvents.contains(9007));
        assertEquals(R.drawable.sc_yes, drawn(a, R.id.app_title_right_id));
        assertTrue(http("GET", mine, null).contains("老街的修表匠"));
    }

    @Test
    public void shareShowsTheDialogWhoseButtonOpensTheShareSheetAndCounts() throws Exception {
        WorkDetailActivity a = detail(1);
        a.findViewById(R.id.video_item_fx_root_id).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SHARED");
        ViewGroup view = (ViewGroup) dialog.getView();
        assertEquals("秋日赣江边", ((TextView) view.getChildAt(0)).getText().toString());
        view.getChildAt(1).performClick();
        // The chooser wraps the real send intent, whose text is the title, the summary and the
        // work's share link, each on its own line.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("秋日赣江边\n傍晚的赣江边，风吹过芦苇，江面上的船慢慢驶向远方。沿江的步道上，散步的人越来越多。\nhttp://share.example/m/#!/works/1",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Work 1 starts with a share count of 3, so a sent share raises it to 4 on the server.
        Backend.waitUntil(() -> http("GET", "/Works/1", null).contains("\"ShareCount\":4"));
    }

    @Test
    public void aCommentNeedsLoginAndTextThenGoesOnTop() throws Exception {
        WorkDetailActivity out = detail(1);
        ((TextView) out.findViewById(R.id.comment_edit_id)).setText("写得真好");
        out.findViewById(R.id.send_comment_bt_id).performClick();
        // Logged out, sending goes to login even with text typed.
        assertEquals(UserLoginActivity.class.getName(), next(out));

        Backend.login();
        WorkDetailActivity a = detail(1);
        a.findViewById(R.id.send_comment_bt_id).performClick();
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
        TextView edit = a.findViewById(R.id.comment_edit_id);
        edit.setText("写得真好");
        a.findViewById(R.id.send_comment_bt_id).performClick();
        ViewGroup comments = a.findViewById(R.id.wxy_detail_pl_id);
        // The work already had one comment, so two rows means the new one arrived. It is checked
        // to be first and the input is checked to be cleared.
        Backend.waitUntil(() -> comments.getChildCount() == 2);
        assertEquals("写得真好", comment(comments, 0));
        assertEquals("", edit.getText().toString());
        // The server's first page begins with the new comment, so it was stored as newest.
        assertTrue(http("GET", "/Works/1/Comment?pageSize=20&pageIndex=1", null).startsWith("[{\"ID\":3,\"Content\":\"写得真好\""));
    }
}
