/*
 * Drives each hl-routed format through its public builder and checks the callbacks ServerTestBase
 * collects in events and views. Each test clears the SDK's init flag, so the hl work waits behind
 * the SDK's 2000 ms init delay. passInitDelay waits until that task is queued on the paused main
 * looper, then moves the clock past it. The route puts hl first and the server's own ads after it.
 * The last test fails the hl load and expects the own ads to take over without the listener ever
 * seeing a failure.
 */
package com.yd.hl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.yd.ServerTestBase;
import com.yd.hl.config.HLAdManagerHolder;
import com.yd.standin.server.AdStandInServer;
import com.yd.standin.server.Record;
import com.yd.ydsdk.YdDrawVideo;
import com.yd.ydsdk.YdTemplate;
import com.yd.ydsdk.YdVideo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Each format the hl adapters serve, through the format's builder with a config that routes the key to hl,
 * and a no-fill that rolls over to the server's own ads.
 */
public class HlAdaptersTest extends ServerTestBase {

    /** Every test starts with the SDK not yet initialised, so each goes through the init delay. */
    @Before
    public void uninitSdk() {
        HLAdManagerHolder.sInit = false;
    }

    /** Runs the main looper until the SDK's 2000 ms init delay is queued, then lets it pass. */
    private static void passInitDelay() {
        // The target time is fixed before waiting because the main looper's clock moves only when
        // the test advances it. Starting at uptime 500, for example, the delay task is expected at
        // 2500, and advance(2000) then runs it.
        long initDone = SystemClock.uptimeMillis() + 2000;
        // The match must be exact, so a task queued with any other delay, or an earlier task ahead
        // of it, keeps the wait going.
        await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() == initDone);
        advance(2000);
    }

    @Test
    public void splashIsShown() {
        route("hl-spread", 7, null, HL, S2S);
        requestSpread("hl-spread", -1);
        await(() -> events.contains("display"));
        assertEquals(Arrays.asList("display"), events);
    }

    @Test
    public void templateViewIsDelivered() {
        route("hl-template", 10, null, HL, S2S);
        new YdTemplate.Builder(activity).setKey("hl-template").setAdCount(1).setWidth(640)
                .setTemplateListener(templateListener).build().requestAD();
        passInitDelay();
        await(() -> !views.isEmpty());
        assertEquals(1, views.size());
    }

    @Test
    public void rewardVideoPaysTheReward() {
        route("hl-video", 5, null, HL, S2S);
        YdVideo video = requestVideo("hl-video");
        passInitDelay();
        await(() -> events.contains("prepared"));
        video.show();
        await(() -> events.contains("close"));
        // For hl the completed callback comes before reward.
        assertEquals(Arrays.asList("prepared", "show", "completed", "reward", "close"), events);
    }

    @Test
    public void drawVideoViewsAreDelivered() {
        route("hl-draw", 12, null, HL, S2S);
        FrameLayout container = new FrameLayout(activity);
        new YdDrawVideo.Builder(activity).setKey("hl-draw").setAdCount(2).setContainer(container)
                .setDrawVideoListener(drawVideoListener).build().requestDrawVideo();
        passInitDelay();
        await(() -> events.contains("show"));
        assertEquals(2, views.size());
        assertEquals(views.get(0), container.getChildAt(0));
    }

    @Test
    public void drawVideoLoadedAfterItsActivityIsGoneFails() {
        route("hl-draw-gone", 12, null, HL, S2S);
        FrameLayout container = new FrameLayout(activity);
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        new YdDrawVideo.Builder(host.get()).setKey("hl-draw-gone").setAdCount(2).setContainer(container)
                .setDrawVideoListener(drawVideoListener).build().requestDrawVideo();
        long initDone = SystemClock.uptimeMillis() + 2000;
        // The adapter needs the Activity until the SDK's init delay is queued; the ads load after that. The
        // SDK holds the Activity weakly, so once it is destroyed and dropped here the collector takes it.
        await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() == initDone);
        WeakReference<Activity> gone = new WeakReference<>(host.destroy().get());
        // Dropping the controller removes the last strong reference held here; without that the
        // collector could not take the Activity.
        host = null;
        // System.gc() is only a request, so it is repeated up to 100 times until the reference
        // clears.
        for (int i = 0; i < 100 && gone.get() != null; i++) {
            System.gc();
        }
        // Asserting that the reference cleared makes sure the load below really meets a collected
        // Activity.
        assertNull(gone.get());
        advance(2000);
        await(() -> !events.isEmpty());
        // With the Activity collected, the load ends in one failure with code 0 and leaves the
        // container empty.
        assertEquals(Arrays.asList("failed 0"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void noFillRollsOverToOwnAds() throws Exception {
        JSONObject mview = json("{\"ret\":\"0\",\"adInfos\":[{\"creative_type\":\"2\",\"ad_type\":\"2\",\"ac_type\":\"0\","
                + "\"title\":\"t\",\"description\":\"d\",\"img_url\":\"http://static.sdkhost.example/c.png\","
                + "\"video_url\":\"http://static.sdkhost.example/v.mp4\",\"skip\":0,\"skip_time\":5000,"
                + "\"click_url\":\"http://static.sdkhost.example/landing.html\"}]}");
        route("hl-rollover", 5, mview, HL, S2S);
        // The next hl load fails, so the request has to roll over to the own ads given to route.
        MIntegralSDKFactory.failNextLoad();
        requestVideo("hl-rollover");
        passInitDelay();
        await(() -> events.contains("prepared"));
        // A zero wait is enough because the own ads had to be fetched before prepared could
        // arrive.
        assertNotNull(AdStandInServer.awaitRecord("/yd3/mview/v/3", 0));
        Record error = AdStandInServer.awaitRecord("/log/newErrorLog/v3", 5000);
        assertNotNull(error);
        assertEquals("207400", error.data.optString("code"));
        // The rollover stays hidden from the caller: only prepared, and no failure event.
        assertEquals(Arrays.asList("prepared"), events);
    }
}
