package com.ht.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The stand-in server, started once for the test JVM, and a wait that keeps the main looper running. */
public final class TestHost {
    private static StandInServer server;

    private TestHost() {
    }

    /** Starts the server on first use and points the SDK's server settings at it. */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        com.ht.sdk.mid.Config.Mid_Server = server.url();
        com.ht.sdk.mid.service.MidService.BASE_MID_DOMAIN = server.url();
        com.ht.sdk.center.Config.SERVER = server.url();
        com.ht.sdk.center.Config.HEARD_SERVER = server.url();
        return server;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
