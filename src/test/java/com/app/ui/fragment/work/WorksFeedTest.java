/*
 * Robolectric tests of the main screen's works feed, run against the Backend test server: tab
 * titles, row contents, paging, pull-to-refresh, error and empty states, and inline video play.
 * The static helpers post works over HTTP, start MainActivity and wait for its four tabs, and find
 * a tab's page by its title. They then advance the main looper in 20 ms frames so that layout and
 * posted work run before each check. sAdded numbers the added works across calls, so their titles
 * show the order they were added in.
 */
package com.app.ui.fragment.work;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.Backend;
import com.app.http.HttpUrls;
import com.app.ui.activity.main.MainActivity;
import com.app.ui.fragment.BaseFragment;
import com.app.ui.view.video.VideoPlayView;
import com.app.utils.AppConfig;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.jxnews.jxhgs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WorksFeedTest {
    static {
        // Called once as the class loads, ahead of every test and of any helper that reads
        // Backend.server().url().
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

    /** A request to the server as the logged-in user (if any); the reply body. */
    public static String http(String method, String path, String json) {
        try {
            // The path is appended to the server's url(), so it must start with a slash, as every
            // call here does.
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.server().url() + path).openConnection();
            c.setRequestMethod(method);
            // The token is read again on each call, so the request goes as whoever is logged in at
            // that moment.
            c.setRequestProperty("Authorization", "Token " + SharedPreferencesUtil.getInstance().getToken());
            // Only a non-null json gets a body; the DELETE call in the tests passes null.
            if (json != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            }
            // A 204 reply has no body, so it maps to an empty string; for an error status
            // getInputStream throws IOException, which surfaces as UncheckedIOException.
            return c.getResponseCode() == 204 ? "" : new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wrapped as unchecked so the test helpers need not declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Counts the works added by addWorks during the run; only
     * theEndLoadsPagesOf20UntilOneIsShortAndPullRefreshes resets it, so titles added in other
     * tests continue the count.
     */
    static int sAdded;

    /** Adds n works as the logged-in user, titled 新作0, 新作1, ... in the order added. */
    static void addWorks(int n, int type, String video) {
        for (int i = 0; i < n; i++) {
            // video is pasted into the JSON as it stands, so it must be a JSON literal: null or a
            // quoted string such as "/Upload/v6.mp4". With sAdded at 0, addWorks(16, ...) posts
            // 新作0 to 新作15, and the next call posts 新作16.
            http("POST", "/Works", "{\"Title\":\"新作" + sAdded++ + "\",\"Type\":" + type + ",\"Video\":" + video + "}");
        }
    }

    /** What the app prints (each request's URL among it) while r runs. */
    static String printed(Runnable r) {
        PrintStream out = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer before the buffer is read.
        System.setOut(new PrintStream(b, true));
        try {
            r.run();
        } finally {
            // Restored in finally, so an assertion failing inside r does not leave later output
            // captured.
            System.setOut(out);
        }
        return b.toString();
    }

    static ActivityController<MainActivity> main() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The tabs can fill after setup() returns, so this waits until all four exist before a
        // test reads them.
        Backend.waitUntil(() -> tabs(c.get()).getTabCount() == 4);
        return c;
    }

    static SlidingTabLayout tabs(MainActivity m) {
        return m.findViewById(R.id.main_tabtool_id);
    }

    /** The group page with this tab title. */
    static View page(MainActivity m, String title) {
        // Searches one level of child fragments under each top fragment and casts each child to
        // BaseFragment. With no tab of that title the result is null, and a caller's later
        // findViewById throws.
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            for (Fragment p : f.getChildFragmentManager().getFragments()) {
                if (title.equals(((BaseFragment) p).getmTitle())) return p.getView();
            }
        }
        return null;
    }

    /** The list of the page with this tab title once it has n rows (loads start 500 ms after a tab shows). */
    public static RecyclerView rows(MainActivity m, String title, int n) {
        // Moves the main looper clock past that delay, so the tab's first load gets requested.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        RecyclerView rv = page(m, title).findViewById(R.id.recyclerview_list_id);
        // Waits for the exact count, so the caller must name how many rows the backend will give:
        // for example 20 for the first page when 21 works exist.
        Backend.waitUntil(() -> rv.getAdapter().getItemCount() == n);
        // One more frame lays out the new rows, so findViewHolderForAdapterPosition can find them.
        frame();
        return rv;
    }

    /** Scrolls to the row; a playing row scrolled off is stopped on the main thread, within the frame. */
    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // Without this frame the scroll is not laid out, and the holder lookup returns null.
        frame();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row's cover; the row's video container. */
    static View play(RecyclerView rv, int position) {
        row(rv, position).findViewById(R.id.showview).performClick();
        frame();
        // The row is looked up again after the frame, which gives the container of whichever
        // holder is bound at that position after the click.
        return row(rv, position).findViewById(R.id.layout_video);
    }

    static void frame() {
        // Advances the main looper by 20 ms and runs whatever falls due; the tests treat this as
        // one frame.
        ShadowLooper.idleMainLooper(20, MILLISECONDS);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void groupsBecomeCachedTabsListingTheirWorks() {
        MainActivity m = main().get();
        String[] titles = {"推荐", "短文章", "小故事", "微视频"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs(m).getTitleView(i).getText().toString());
        }
        RecyclerView rv = rows(m, "推荐", 5);
        View video = row(rv, 0);
        assertEquals("晨跑八一广场", text(video, R.id.video_item_content_id));
        assertEquals("赣江小编", text(video, R.id.video_item_uname_id));
        // Compared through getLongTime, so the check does not depend on the time zone the test
        // runs in.
        assertEquals(AppConfig.getLongTime(1478397600, "yyyy-MM-dd HH:mm"), text(video, R.id.video_item_time_id));
        assertEquals("微视频", text(video, R.id.item_video_type_id));
        // The four counters are joined so that one assertion covers them all and a failure shows
        // all four.
        assertEquals("3 60 1 2", text(video, R.id.video_item_zan_num) + " " + text(video, R.id.video_item_kan_num)
                + " " + text(video, R.id.video_item_pl_num) + " " + text(video, R.id.video_item_fx_num));
        // A video row carries its unresolved video path as the cover's tag; the picture row
        // checked below has null and no play icon.
        assertEquals("/Upload/v5.mp4", video.findViewById(R.id.showview).getTag());
        assertEquals(View.VISIBLE, video.findViewById(R.id.image_play).getVisibility());
        ((View) tabs(m).getTitleView(2).getParent()).performClick();
        View picture = row(rows(m, "小故事", 2), 0);
        assertEquals("外婆的菜园 小故事", text(picture, R.id.video_item_content_id) + " " + text(picture, R.id.item_video_type_id));
        assertNull(picture.findViewById(R.id.showview).getTag());
        assertEquals(View.GONE, picture.findViewById(R.id.image_play).getVisibility());

        // A second MainActivity is checked straight after setup(), without the wait in main().
        // Four tabs at once and no /Works/Group request in the printed log show that the groups
        // came from the cache the first launch filled.
        String log = printed(() -> assertEquals(4, tabs(Robolectric.buildActivity(MainActivity.class).setup().get()).getTabCount()));
        assertFalse(log, log.contains("/Works/Group"));
    }

    @Test
    public void theEndLoadsPagesOf20UntilOneIsShortAndPullRefreshes() throws Exception {
        Backend.login();
        sAdded = 0;
        // The five backend works plus 16 new ones make 21, so the first page holds 20 and the
        // second page holds only 1.
        addWorks(16, 1, null);
        MainActivity m = main().get();
        RecyclerView rv = rows(m, "推荐", 20);
        String log = printed(() -> {
            rv.scrollToPosition(19);
            // Scrolling to the last of 20 rows asks for page 2, whose single row brings the count
            // to 21.
            Backend.waitUntil(() -> rv.getAdapter().getItemCount() == 21);
            rv.scrollToPosition(20);
            frame();
        });
        // Page 2 is shorter than 20, which ends paging, so reaching row 20 must not request page
        // 3.
        assertTrue(log, log.contains("pageIndex=2") && !log.contains("pageIndex=3"));

        addWorks(1, 2, null);
        // The pull only starts when the list cannot scroll up, so the list is brought back to the
        // top first.
        rv.scrollToPosition(0);
        frame();
        View ptr = page(m, "推荐").findViewById(R.id.view_holder_id);
        // A 320 px drag, from y 10 to y 330 at x 100, is halved by the stub layout to 160 px. That
        // passes its 50 dp header, so the release refreshes.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 330}, {MotionEvent.ACTION_UP, 330}}) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        Backend.waitUntil(() -> text(row(rv, 0), R.id.video_item_content_id).equals("新作16"));
        // The refresh replaces the list with the first page only, so the count drops from 21 back
        // to 20.
        assertEquals(20, rv.getAdapter().getItemCount());
    }

    @Test
    public void refusedConnectionShowsErrorATapRetriesAndAnEmptyGroupShowsNoData() throws Exception {
        Backend.login();
        // With work 5 removed, 推荐 lists four works, which is the count checked after the retry.
        http("DELETE", "/Works/5", null);
        MainActivity m = main().get();
        String works = HttpUrls.Works;
        // The socket closes as the try ends, leaving a local port nothing listens on, so loads
        // from the swapped URL are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            // Only the first :port/ is replaced, and the rest of the Works address is kept. The
            // swap comes after main(), so the groups have already loaded and only the page's
            // delayed load hits the closed port.
            HttpUrls.Works = works.replaceFirst(":\\d+/", ":" + closed.getLocalPort() + "/");
        }
        View page = page(m, "推荐");
        TextView state = (TextView) ((ViewGroup) page.findViewById(R.id.error_layout)).getChildAt(0);
        try {
            ShadowLooper.idleMainLooper(500, MILLISECONDS);
            Backend.waitUntil(() -> state.getText().toString().equals("网络错误，点击重试"));
            assertEquals(View.GONE, page.findViewById(R.id.view_holder_id).getVisibility());
        } finally {
            // Restored in finally so that the retry below, and later tests, reach the live server
            // again.
            HttpUrls.Works = works;
        }
        page.findViewById(R.id.error_layout).performClick();
        Backend.waitUntil(() -> page.findViewById(R.id.error_layout).getVisibility() == View.GONE);
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.recyclerview_list_id)).getAdapter().getItemCount());

        ((View) tabs(m).getTitleView(3).getParent()).performClick();
        // Selecting the fourth tab starts that page's own delayed load, which is why the looper is
        // advanced 500 ms below.
        TextView empty = (TextView) ((ViewGroup) page(m, "微视频").findViewById(R.id.error_layout)).getChildAt(0);
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        Backend.waitUntil(() -> empty.isShown() && empty.getText().toString().equals("暂无数据"));
    }

    @Test
    public void aCoverTapPlaysInItsRowMovesRotatesStopsAndCompletes() throws Exception {
        Backend.login();
        addWorks(1, 3, "\"/Upload/v6.mp4\"");
        String host = Backend.server().url();
        // Each MediaInfo gives its URL a duration in ms and a preparation delay of zero.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host + "/Upload/v5.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host + "/Upload/v6.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<MainActivity> c = main();
        // The five backend works plus the new one make six rows; the new v6 work comes first and
        // pushes the v5 work to row 1.
        RecyclerView rv = rows(c.get(), "推荐", 6);
        VideoPlayView player = c.get().getVideoPlayView();

        // Each tap moves the one shared player into the tapped row's video container.
        assertSame(play(rv, 0), player.getParent());
        assertTrue(player.isPlay());
        assertSame(play(rv, 1), player.getParent());
        assertTrue(player.isPlay());
        // v5 lasts 1 s, v6 a minute: the cover is back after 1 s only if the row's own URL plays.
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertFalse(player.isPlay());
        assertNull(player.getParent());
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.showview).getVisibility());

        play(rv, 0);
        // rv and player are kept from before the change, which holds only if MainActivity takes
        // the rotation without being recreated.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        // In landscape the player sits in full_screen; back in portrait it returns to its row and
        // is still playing.
        assertSame(c.get().findViewById(R.id.full_screen), player.getParent());
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        assertSame(row(rv, 0).findViewById(R.id.layout_video), player.getParent());
        assertTrue(player.isPlay());

        // Scrolling to the last row takes row 0 off screen, which stops the player.
        row(rv, 5);
        assertFalse(player.isPlay());
    }
}
