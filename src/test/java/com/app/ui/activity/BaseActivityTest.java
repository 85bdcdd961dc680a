/*
 * Drives BaseActivity.request through real screens and through direct calls against two servers.
 * One is the shared ApiServer. The other is a local peer that answers every path with status 505
 * and records the Authorization header. The tests cover: a 402 with code 101 opening login;
 * another 402 only toasting and filling nothing; the token being sent; a 505's JSON message shown
 * and a non-JSON body showing nothing; connection and parse failures reaching onFailed; and a
 * destroyed screen getting no answer. Each test starts from Backend.reset and ends by waiting for
 * outstanding answers before the peer stops.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.app.Backend;
import com.app.http.HttpListener;
import com.app.ui.AppRequest;
import com.app.ui.activity.abort.FeedBackActivity;
import com.app.ui.activity.main.work.WorkDetailActivity;
import com.app.ui.activity.user.UserLoginActivity;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.jxhgs.R;
import com.sun.net.httpserver.HttpServer;
import com.yolanda.nohttp.error.ParseError;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.tools.IOUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HTTP rules every screen rests on: BaseActivity.request/error over AppRequest. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    static {
        // Starts the shared ApiServer and sets primary.url at class initialization, before any
        // screen is built.
        Backend.server();
    }

    /**
     * Bound to port 0 on loopback; tests build their URLs from the port it actually got.
     */
    private HttpServer mPeer;
    /**
     * Set by the peer's handler to the last request's Authorization header, or null when the
     * request had none.
     */
    private String mAuthorization;
    /**
     * Together with mSucceeded, collects what recorder listeners receive, in arrival order.
     */
    private final List<Response<String>> mFailed = new ArrayList<>();
    private final List<Response<String>> mSucceeded = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        // A peer that answers every request with 505 and an error body (a page at /Page), and keeps
        // the token sent.
        mPeer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context at "/" catches every path. Only /Page gets the HTML body; every other
        // path gets the JSON error body.
        mPeer.createContext("/", ex -> {
            mAuthorization = ex.getRequestHeaders().getFirst("Authorization");
            byte[] b = (ex.getRequestURI().getPath().equals("/Page") ? "<html>505</html>"
                    : "{\"Code\":500,\"Message\":\"服务器开小差了\"}").getBytes(StandardCharsets.UTF_8);
            // Passing the body length makes the response carry a fixed Content-Length.
            ex.sendResponseHeaders(505, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        mPeer.start();
    }

    @After
    public void tearDown() throws Exception {
        // Waits first, so no request still targets the peer when stop(0) closes it without delay.
        Backend.waitForAnswers();
        mPeer.stop(0);
    }

    /**
     * Listener that only records, so a test can inspect raw responses instead of the screen's
     * handling.
     */
    private HttpListener<String> recorder() {
        return new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                mSucceeded.add(response);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mFailed.add(response);
            }
        };
    }

    /**
     * The type token names the type the body is expected to parse into, here String.
     */
    private static AppRequest<String> stringRequest(String url) {
        AppRequest<String> req = new AppRequest<>(url);
        req.setTypeToke(new TypeToken<String>() {
        });
        return req;
    }

    @Test
    public void a402ShowsItsMessageFillsNothingAndCode101OpensLogin() {
        // Logged out, collecting a work is refused with 402 Code 101.
        Intent in = new Intent().putExtra("id", 1);
        WorkDetailActivity detail = Robolectric.buildActivity(WorkDetailActivity.class, in).setup().get();
        // Waits until the share root carries a tag, then clears the activities started so far, so
        // the later check sees only what the click starts.
        Backend.waitUntil(() -> detail.findViewById(R.id.video_item_fx_root_id).getTag() != null);
        shadowOf(detail).clearNextStartedActivities();
        // While logged out, clicking the title bar's right item sends the collect request.
        detail.findViewById(R.id.app_title_right_root).performClick();
        Backend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Another 402 code only shows its message, and its body, though it fits the detail's bean,
        // fills nothing: the deleted work's page stays empty.
        ShadowToast.reset();
        // Id 999 is the deleted work.
        WorkDetailActivity gone = Robolectric.buildActivity(WorkDetailActivity.class, new Intent().putExtra("id", 999)).setup().get();
        // Both its requests, the detail and the first comment page, are refused with it.
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Two toasts, one per refused request; shown is the shadow's live list, so its size grows
        // as toasts appear.
        Backend.waitUntil(() -> shown.size() == 2);
        assertEquals("作品不存在", ShadowToast.getTextOfLatestToast());
        // Dropping the newer toast makes getTextOfLatestToast report the first one, so both
        // messages are checked.
        shown.remove(1);
        assertEquals("作品不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gone).getNextStartedActivity());
        // No tag and an empty time text show that the 402 body filled nothing.
        assertNull(gone.findViewById(R.id.video_item_fx_root_id).getTag());
        assertEquals("", ((TextView) gone.findViewById(R.id.video_item_time_id)).getText().toString());
    }

    @Test
    public void a505ShowsItsMessageAndTheTokenIsSent() throws Exception {
        // Logs in with a token from the shared ApiServer, so the request carries one.
        Backend.login();
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The activity is its own listener, so the failure goes through its error handling to a
        // toast.
        activity.request(0, stringRequest("http://127.0.0.1:" + mPeer.getAddress().getPort() + "/Any"), activity);
        Backend.waitUntil(() -> ShadowToast.showedToast("服务器开小差了"));
        // The header is "Token " followed by the stored token.
        assertEquals("Token " + SharedPreferencesUtil.getInstance().getToken(), mAuthorization);
        // A body that is no JSON, such as a proxy's page, shows nothing.
        ShadowToast.reset();
        activity.request(0, stringRequest("http://127.0.0.1:" + mPeer.getAddress().getPort() + "/Page"), activity);
        // Waits for the queue to empty rather than for a toast, since none should appear.
        Backend.waitForAnswers();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failuresReachOnFailedAndADestroyedScreenGetsNoAnswer() throws Exception {
        int port;
        // Binding and closing a socket yields a free port that nothing listens on, so the
        // connection fails.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ActivityController<FeedBackActivity> c = Robolectric.buildActivity(FeedBackActivity.class).setup();
        c.get().request(0, stringRequest("http://127.0.0.1:" + port + "/Any"), recorder());
        Backend.waitUntil(() -> mFailed.size() == 1);
        // The refused connection arrives as an IOException on the failed response.
        assertTrue(mFailed.get(0).getException() instanceof IOException);

        // A body that does not parse as the asked type fails with a ParseError carrying it.
        c.get().request(0, stringRequest(Backend.server().url() + "/Works/Group"), recorder());
        Backend.waitUntil(() -> mFailed.size() == 2);
        ParseError error = (ParseError) mFailed.get(1).getException();
        // Reading the raw body back from the error shows that it was kept, 推荐 included.
        assertTrue(IOUtils.toString(error.responseBody()).contains("推荐"));

        c.get().request(0, stringRequest(Backend.server().url() + "/Helps/Version"), recorder());
        // Destroyed right after sending; the 300 ms sleep lets the answer arrive, and the idle
        // runs anything it posted.
        c.destroy();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // Still two: the version answer, success or failure, reached neither list.
        assertEquals(2, mFailed.size());
        assertTrue(mSucceeded.isEmpty());
    }
}
