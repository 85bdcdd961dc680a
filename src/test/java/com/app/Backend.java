package com.app;

import android.os.Looper;

import com.app.http.CallServer;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.yolanda.nohttp.rest.RequestQueue;

import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: one API server stand-in per JVM, with the app's primary.url pointed at it before any
 * app class reads it, and waits that run the main looper until an answer has arrived.
 */
public final class Backend {
    private static ApiServer sServer;

    private Backend() {
    }

    /**
     * The first call starts the server and sets primary.url. Test classes call this from a static
     * block so the property exists before any app class reads it.
     */
    public static synchronized ApiServer server() {
        if (sServer == null) {
            sServer = ApiServer.start();
            System.setProperty("primary.url", sServer.url());
        }
        return sServer;
    }

    /**
     * Before each test: the server back to its seed, and a new default EventBus, so that screens
     * left over from an earlier test in this sandbox get no events.
     */
    public static void reset() throws Exception {
        // Restores the server's seed data.
        server().reset();
        // Clearing EventBus's private defaultInstance field makes the next getDefault build a new
        // bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Logs the seed user in as UserLoginActivity does, with a token from the server. */
    public static void login() throws Exception {
        // The path carries the seed user's phone number and password.
        try (InputStream in = new URL(server().url() + "/User/13800000000/123456").openStream()) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Pulls the Token value out of the raw JSON. Because .* does not cross line breaks,
            // the body must be a single line. Without a match, replaceAll stores the whole body.
            SharedPreferencesUtil.getInstance().setToken(json.replaceAll(".*\"Token\":\"([^\"]+)\".*", "$1"));
        }
        SharedPreferencesUtil.getInstance().setIsLogin(true);
        SharedPreferencesUtil.getInstance().setUserName("13800000000");
    }

    /** Runs the main looper, without moving the clock, until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        // Uses wall-clock time, because the looper's clock does not move here.
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Runs only the tasks due now. Delayed messages stay queued.
            looper.idle();
            try {
                // The sleep gives network threads time to deliver answers.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * After each test: runs the main looper until every request the app has sent is answered, so
     * that no answer, toast or listener of this test lands in the next one.
     */
    public static void waitForAnswers() throws Exception {
        Field queue = CallServer.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        Field requests = RequestQueue.class.getDeclaredField("mRequests");
        requests.setAccessible(true);
        // The queue's own list is read, not a copy, so isEmpty sees removals as they happen.
        List<?> pending = (List<?>) requests.get(queue.get(CallServer.getRequestInstance()));
        waitUntil(pending::isEmpty);
    }
}
