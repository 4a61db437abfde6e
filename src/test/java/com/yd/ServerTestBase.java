package com.yd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.yd.common.util.CommonUtil;
import com.yd.standin.server.AdStandInServer;
import com.yd.ydsdk.manager.YdConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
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

    /** An own native ad whose notices go to /notice/imp{n} and /notice/click{n}. */
    protected static String ad(int n) {
        return "{\"creative_type\":\"2\",\"ad_type\":\"2\",\"ac_type\":\"0\",\"title\":\"t" + n + "\","
                + "\"description\":\"d" + n + "\",\"img_url\":\"http://static.sdkhost.example/n" + n + ".png\","
                + "\"click_url\":\"http://static.sdkhost.example/n" + n + ".html\","
                + "\"impress_notice_urls\":[\"http://static.sdkhost.example/notice/imp" + n + "\"],"
                + "\"click_notice_urls\":[\"http://static.sdkhost.example/notice/click" + n + "\"]}";
    }

    protected static long fetched(String path) {
        return AdStandInServer.records().stream().filter(r -> r.path.equals(path)).count();
    }

    /** An error report with this code (network prefix + code, e.g. "2015004") reached the server. */
    protected static boolean errorReported(String code) {
        return AdStandInServer.records().stream()
                .anyMatch(r -> r.path.equals("/log/newErrorLog/v3") && code.equals(r.data.optString("code")));
    }

    /** A click within two seconds of the last one, in any test, is ignored. */
    protected static void forgetLastClick() throws Exception {
        Field last = CommonUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }
}
