/*
 * Exercises the "my" tab of MainActivity, index 2 of the bottom bar, under Robolectric. The tab
 * has a header with name and face, a login prompt, and three lists of posts, collections and
 * comments, held as child fragments of JxHgsMainMyFragment. Static helpers find a child fragment,
 * wait for a list to reach a row count, read a row's texts, and simulate pull-to-refresh and
 * swipe-to-delete with raw touch events. They also change server data directly over HTTP with the
 * stored token. Adapter position 0 is never a data row, so the helpers take row i as position i +
 * 1, and n rows means n + 1 items.
 */
package com.app.ui.fragment.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.Backend;
import com.app.ui.activity.abort.SettingActivity;
import com.app.ui.activity.main.MainActivity;
import com.app.ui.activity.main.work.WorkDetailActivity;
import com.app.ui.activity.user.UserLoginActivity;
import com.app.ui.activity.user.UserSettingActivity;
import com.app.ui.fragment.user.UserPlFragment;
import com.app.ui.fragment.user.UserScFragment;
import com.app.ui.fragment.user.UserTgFragment;
import com.app.utils.AppConstant;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.csh.pullrecycleview.recycleview.SuperRecyclerView;
import com.flyco.tablayout.CommonTabLayout;
import com.jxnews.jxhgs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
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

    /** The seed user logged in, with the profile the app stored at that login. */
    static void login() throws Exception {
        // Besides Backend.login, the nick and face path are stored in preferences so that the
        // header has them to show.
        Backend.login();
        SharedPreferencesUtil.getInstance().setUserNick("赣江小编");
        SharedPreferencesUtil.getInstance().setUserFace("/Upload/face1.png");
    }

    static MainActivity myTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CommonTabLayout) main.findViewById(R.id.jxhgs_main_buttom_id)).setCurrentTab(2);
        // Idling the looper once lets the tab switch and its fragment work complete before any
        // lookup.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Searches only the child managers of JxHgsMainMyFragment. It returns null when no match
     * exists, as the logged-out test asserts for the posts list.
     */
    static <F extends Fragment> F child(MainActivity main, Class<F> c) {
        for (Fragment my : main.getSupportFragmentManager().getFragments()) {
            if (!(my instanceof JxHgsMainMyFragment)) continue;
            for (Fragment f : my.getChildFragmentManager().getFragments()) {
                if (c.isInstance(f)) return c.cast(f);
            }
        }
        return null;
    }

    /**
     * Fails with a NullPointerException if child returns null or the fragment has no view; rows
     * checks both before calling it.
     */
    static SuperRecyclerView list(MainActivity main, Class<? extends Fragment> c) {
        return child(main, c).getView().findViewById(R.id.view_holder);
    }

    /** Waits until the tab's list holds n rows. */
    static SuperRecyclerView rows(MainActivity main, Class<? extends Fragment> c, int n) {
        // Each link is rechecked on every poll because the fragment, its view and its adapter can
        // appear late. Example: n = 5 waits for six adapter items.
        Backend.waitUntil(() -> child(main, c) != null && child(main, c).getView() != null
                && list(main, c).getAdapter() != null && list(main, c).getAdapter().getItemCount() == n + 1);
        ShadowLooper.idleMainLooper();
        return list(main, c);
    }

    /** The texts the row shows, joined with '|'. */
    static String row(SuperRecyclerView rv, int i) {
        // Scrolls to the row first, since findViewHolderForAdapterPosition returns null for a
        // position that is not laid out.
        rv.scrollToPosition(i + 1);
        ShadowLooper.idleMainLooper();
        return texts(rv.findViewHolderForAdapterPosition(i + 1).itemView);
    }

    /**
     * Walks the views depth-first in child order. Each TextView, buttons included, adds its text
     * and a "|", and other views add nothing. Example: a group holding TextViews "赞" and "12"
     * gives "赞|12|".
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** The width of the picture the ImageView shows, before its scaling. */
    static int shown(ImageView v) {
        // Returns 0 while no BitmapDrawable is set, so waits on this value keep polling. A scaled
        // bitmap is traced back through its shadow to the bitmap it was created from.
        if (!(v.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return (shadowOf(b).getCreatedFromBitmap() == null ? b : shadowOf(b).getCreatedFromBitmap()).getWidth();
    }

    static void touch(View v, int action, float x, float y) {
        // Builds one event at view-local coordinates, dispatches it, and recycles it straight
        // away.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void pull(SuperRecyclerView rv) {
        // Starting from the top, the gesture presses at y 60, drags through 120 down to 400 and
        // releases: a 340-pixel pull that the tests expect to refresh the list.
        rv.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        touch(rv, MotionEvent.ACTION_DOWN, 50, 60);
        touch(rv, MotionEvent.ACTION_MOVE, 50, 120);
        touch(rv, MotionEvent.ACTION_MOVE, 50, 400);
        touch(rv, MotionEvent.ACTION_UP, 50, 400);
    }

    static void swipeDelete(SuperRecyclerView rv, int i) {
        rv.scrollToPosition(i + 1);
        ShadowLooper.idleMainLooper();
        View item = rv.findViewHolderForAdapterPosition(i + 1).itemView;
        // A horizontal drag from x 250 to x 50 at mid-height. The row must have scrolled (scrollX
        // above 0) before its btDelete button is tapped.
        float y = item.getHeight() / 2f;
        touch(item, MotionEvent.ACTION_DOWN, 250, y);
        touch(item, MotionEvent.ACTION_MOVE, 150, y);
        touch(item, MotionEvent.ACTION_MOVE, 50, y);
        touch(item, MotionEvent.ACTION_UP, 50, y);
        assertTrue(item.getScrollX() > 0);
        item.findViewById(R.id.btDelete).performClick();
    }

    /**
     * Sends body as UTF-8 only when it is given. A 204 returns "" without reading, other successes
     * return the body, and an error status throws from getInputStream.
     */
    static String http(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.server().url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Token " + SharedPreferencesUtil.getInstance().getToken());
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        if (c.getResponseCode() == 204) return "";
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static void noData(MainActivity main, Class<? extends Fragment> c) {
        // The empty layout must show exactly "暂无数据|" as its texts, and the list itself must be
        // gone.
        View empty = child(main, c).getView().findViewById(R.id.error_layout);
        Backend.waitUntil(() -> empty.getVisibility() == View.VISIBLE && texts(empty).equals("暂无数据|"));
        assertEquals(View.GONE, list(main, c).getVisibility());
    }

    /**
     * Taps row i and checks that the started intent carries the given work id. It then builds the
     * detail from that intent and waits until its title-right button has a tag, before any caller
     * taps it.
     */
    static WorkDetailActivity open(MainActivity main, SuperRecyclerView rv, int i, int id) {
        rv.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
        Intent in = shadowOf(main).getNextStartedActivity();
        assertEquals(id, in.getIntExtra("id", 0));
        WorkDetailActivity d = Robolectric.buildActivity(WorkDetailActivity.class, in).setup().get();
        Backend.waitUntil(() -> d.findViewById(R.id.app_title_right_root).getTag() != null);
        return d;
    }

    @Test
    public void loggedOutShowsTheLoginPrompt() {
        MainActivity main = myTab();
        assertEquals("未登录", ((TextView) main.findViewById(R.id.user_name_id)).getText().toString());
        // Logged out, the face shows a picture 96 wide; logged in, the wait below expects one 64
        // wide.
        Backend.waitUntil(() -> shown(main.findViewById(R.id.user_center_face_id)) == 96);
        assertEquals(View.GONE, main.findViewById(R.id.user_center_fg_id).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_center_not_login_id).getVisibility());
        // While logged out, the posts list fragment does not exist at all.
        assertNull(child(main, UserTgFragment.class));
        main.findViewById(R.id.user_center_click_id).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.app_title_right_root).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInListsPostsCollectionsAndCommentsByPages() throws Exception {
        login();
        MainActivity main = myTab();
        assertEquals("赣江小编", ((TextView) main.findViewById(R.id.user_name_id)).getText().toString());
        Backend.waitUntil(() -> shown(main.findViewById(R.id.user_center_face_id)) == 64);
        // The seed user starts with five posts, one collection and two comments, as the waits
        // below require.
        SuperRecyclerView tg = rows(main, UserTgFragment.class, 5);
        assertTrue(row(tg, 1).contains("小故事|外婆的菜园|"));
        // Row 4 ends with the type, the title and the like, read, comment and share counts,
        // followed by the delete button's text.
        assertTrue(row(tg, 4).startsWith("赣江小编|") && row(tg, 4).endsWith("短文章|秋日赣江边|赞|12|阅读|230|评论|1|分享|3|删除|"));
        main.findViewById(R.id.user_sc_click_id).performClick();
        SuperRecyclerView sc = rows(main, UserScFragment.class, 1);
        assertTrue(row(sc, 0).endsWith("老街的修表匠|删除|"));
        main.findViewById(R.id.user_pl_click_id).performClick();
        SuperRecyclerView pl = rows(main, UserPlFragment.class, 2);
        assertTrue(row(pl, 0).endsWith("明天我也去跑步。|晨跑八一广场|删除|"));
        assertTrue(row(pl, 1).endsWith("江边的风景真美！|秋日赣江边|删除|"));

        // The collection is removed on the server behind the app's back, so only the pull makes
        // the empty state appear.
        http("DELETE", "/Works/2/Collection", null);
        main.findViewById(R.id.user_sc_click_id).performClick();
        pull(sc);
        noData(main, UserScFragment.class);
        main.findViewById(R.id.user_tg_click_id).performClick();
        // Sixteen new posts make 21. After the pull the first page shows 20, and scrolling to the
        // end loads the 21st, which was the last row before.
        for (int i = 0; i < 16; i++) http("POST", "/Works", "{\"Title\":\"新作品" + i + "\",\"Type\":1}");
        pull(tg);
        rows(main, UserTgFragment.class, 20);
        tg.scrollToPosition(20);
        rows(main, UserTgFragment.class, 21);
        assertTrue(row(tg, 20).contains("秋日赣江边"));
    }

    @Test
    public void deleteAndDetailCollectUpdateTheLists() throws Exception {
        login();
        MainActivity main = myTab();
        SuperRecyclerView tg = rows(main, UserTgFragment.class, 5);
        // Swiping away the top post also deletes it on the server, so the next post moves up to
        // row 0.
        swipeDelete(tg, 0);
        rows(main, UserTgFragment.class, 4);
        assertTrue(row(tg, 0).contains("外婆的菜园"));
        assertFalse(http("GET", "/Works", null).contains("晨跑八一广场"));

        main.findViewById(R.id.user_sc_click_id).performClick();
        SuperRecyclerView sc = rows(main, UserScFragment.class, 1);
        // Work 2 is the collected one. Each tap on the detail's title-right button toggles its
        // collection, and the list follows every toggle.
        WorkDetailActivity detail = open(main, sc, 0, 2);
        detail.findViewById(R.id.app_title_right_root).performClick();
        noData(main, UserScFragment.class);
        assertEquals("[]", http("GET", "/Works/Collection", null));
        detail.findViewById(R.id.app_title_right_root).performClick();
        rows(main, UserScFragment.class, 1);
        swipeDelete(sc, 0);
        // Another list's event before the answer leaves the tapped row pending.
        EventBus.getDefault().post(new AppConstant().setType(9006));
        // Even after the unrelated event, the swipe delete still completes: the list shows no data
        // and the server's collection is empty.
        noData(main, UserScFragment.class);
        assertEquals("[]", http("GET", "/Works/Collection", null));

        main.findViewById(R.id.user_pl_click_id).performClick();
        SuperRecyclerView pl = rows(main, UserPlFragment.class, 1);
        // Row 0 of the comments opens work 1 before that comment is swiped away.
        open(main, pl, 0, 1);
        swipeDelete(pl, 0);
        noData(main, UserPlFragment.class);
        assertEquals("[]", http("GET", "/User/Comment", null));
    }

    @Test
    public void loginLogoutAndProfileEventsRefreshHeaderAndList() throws Exception {
        login();
        MainActivity main = myTab();
        TextView name = main.findViewById(R.id.user_name_id);
        rows(main, UserTgFragment.class, 5);
        main.findViewById(R.id.user_sc_click_id).performClick();
        rows(main, UserScFragment.class, 1);
        // A work added on the server appears only after a list refresh, which saving the profile
        // brings about.
        http("POST", "/Works", "{\"Title\":\"新作品\",\"Type\":2}");
        UserSettingActivity set = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        ((EditText) set.findViewById(R.id.user_nick_id)).setText("新昵称");
        set.findViewById(R.id.app_title_right_root).performClick();
        Backend.waitUntil(() -> "新昵称".equals(name.getText().toString()));
        rows(main, UserTgFragment.class, 6);
        // That refresh also brings the posts list back into view, leaving the collections list
        // hidden.
        assertTrue(child(main, UserScFragment.class).isHidden());

        http("POST", "/Works", "{\"Title\":\"又一篇\",\"Type\":2}");
        // The negative button of the logout dialog completes the logout, after which the header
        // resets and the list area is hidden.
        set.findViewById(R.id.user_logout_click_id).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("未登录", name.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.user_center_fg_id).getVisibility());

        // Logging in again restores the new nick and the list area. Posts now number seven: five
        // seeded plus the two added here.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_login_pwd_id)).setText("123456");
        login.findViewById(R.id.user_login_click_id).performClick();
        Backend.waitUntil(() -> "新昵称".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_center_fg_id).getVisibility());
        rows(main, UserTgFragment.class, 7);
    }

    /** Each delete event takes the tapped row of its own list only. */
    @Test
    public void eventsRemoveTheRowOfTheirOwnList() throws Exception {
        login();
        // Two more collections and one more comment make three rows in both the collections list
        // and the comments list.
        http("POST", "/Works/1/Collection", null);
        http("POST", "/Works/3/Collection", null);
        http("POST", "/Works/1/Comment", "{\"Content\":\"再说一句\"}");
        MainActivity main = myTab();
        SuperRecyclerView tg = rows(main, UserTgFragment.class, 5);
        main.findViewById(R.id.user_pl_click_id).performClick();
        SuperRecyclerView pl = rows(main, UserPlFragment.class, 3);
        main.findViewById(R.id.user_sc_click_id).performClick();
        SuperRecyclerView sc = rows(main, UserScFragment.class, 3);
        // Uncollecting work 2, at row 1, from its detail removes only that row from the
        // collections list.
        open(main, sc, 1, 2).findViewById(R.id.app_title_right_root).performClick();
        rows(main, UserScFragment.class, 2);
        assertTrue(row(sc, 0).contains("滕王阁夜景") && row(sc, 1).contains("秋日赣江边"));

        main.findViewById(R.id.user_pl_click_id).performClick();
        swipeDelete(pl, 1);
        rows(main, UserPlFragment.class, 2);
        assertTrue(row(pl, 0).contains("再说一句") && row(pl, 1).contains("江边的风景真美！"));
        main.findViewById(R.id.user_tg_click_id).performClick();
        swipeDelete(tg, 1);
        rows(main, UserTgFragment.class, 4);
        assertTrue(row(tg, 0).contains("晨跑八一广场") && row(tg, 1).contains("滕王阁夜景"));
        // The same events again, with no row tapped, remove nothing.
        for (int t : new int[]{9002, 9003, 9006}) EventBus.getDefault().post(new AppConstant().setType(t));
        // The counts include position 0: five items means four posts, and three means two rows.
        assertEquals(5, tg.getAdapter().getItemCount());
        assertEquals(3, sc.getAdapter().getItemCount());
        assertEquals(3, pl.getAdapter().getItemCount());
    }

    /** A tab button shows its list, hides the one shown before and lights its own icon and text. */
    @Test
    public void tabButtonsSwitchFragmentsIconsAndColours() throws Exception {
        login();
        MainActivity main = myTab();
        rows(main, UserTgFragment.class, 5);
        int[] buttons = {R.id.user_tg_click_id, R.id.user_sc_click_id, R.id.user_pl_click_id};
        // Clicks posts, collections, comments, comments again and posts, so a repeated click must
        // keep the same state.
        int[] tab = {0, 1, 2, 2, 0};
        int[][] icons = {{R.drawable.user_tg_select, R.drawable.user_sc_select, R.drawable.user_pl_select},
                {R.drawable.user_tg_select_n, R.drawable.user_sc_select_n, R.drawable.user_pl_select_n}};
        @SuppressWarnings("unchecked")
        Class<? extends Fragment>[] frags = new Class[]{UserTgFragment.class, UserScFragment.class, UserPlFragment.class};
        for (int k = 0; k < tab.length; k++) {
            main.findViewById(buttons[tab[k]]).performClick();
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < 3; i++) {
                ViewGroup b = main.findViewById(buttons[i]);
                boolean on = i == tab[k];
                // Child 1 of each button is its text and child 0 its icon. The active button uses
                // app_color and the select drawable, the others user_txt_color and the _n
                // drawable.
                assertEquals(main.getColor(on ? R.color.app_color : R.color.user_txt_color), ((TextView) b.getChildAt(1)).getCurrentTextColor());
                assertEquals(icons[on ? 0 : 1][i], shadowOf(b.getChildAt(0).getBackground()).getCreatedFromResId());
                Fragment f = child(main, frags[i]);
                // Only the active tab's fragment may exist and be visible; an inactive one passes
                // whether it is absent or hidden.
                assertEquals(on, f != null && !f.isHidden());
            }
        }
    }
}
