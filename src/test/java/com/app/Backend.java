package com.app;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: one API server stand-in per JVM, with the app's primary.url pointed at it before any
 * app class reads it, and a wait that runs the main looper until an answer has arrived.
 */
public final class Backend {
    private static ApiServer sServer;

    private Backend() {
    }

    public static synchronized ApiServer server() {
        if (sServer == null) {
            sServer = ApiServer.start();
            System.setProperty("primary.url", sServer.url());
        }
        return sServer;
    }

    /** Runs the main looper, without moving the clock, until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            looper.idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
