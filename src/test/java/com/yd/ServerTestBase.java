package com.yd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.yd.standin.server.AdStandInServer;
import com.yd.ydsdk.manager.YdConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts where an app starts: the stand-in ad server runs, the test gives it a config, an Activity
 * inits the SDK. Callbacks arrive on the main looper, which the helpers here run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        AdStandInServer.start();
    }

    @Before
    public void initSdk() {
        AdStandInServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdConfig.getInstance().init(activity);
    }

    /** Runs the main looper until the condition holds, failing after fifteen seconds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
