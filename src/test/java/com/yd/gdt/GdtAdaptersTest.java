/*
 * Requests each format the gdt adapters serve, with route giving a key a config whose rations
 * point at the listed networks, and checks what reaches the caller's listener: screen, lock
 * screen, draw video, banner, native, interstitial, template and reward video. Network loads can
 * be made to fail or return empty through StandIn, and the rations after the first in route then
 * show the rollover. The shared listeners from ServerTestBase fill events, views and ads, which
 * the tests read after awaiting the first event.
 */
package com.yd.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.comm.StandIn;
import com.yd.ServerTestBase;
import com.yd.ydsdk.YdBanner;
import com.yd.ydsdk.YdDrawVideo;
import com.yd.ydsdk.YdInterstitial;
import com.yd.ydsdk.YdNative;
import com.yd.ydsdk.YdScreen;
import com.yd.ydsdk.YdTemplate;
import com.yd.ydsdk.YdVideo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Each format the gdt adapters serve, from a config that routes the key to gdt, through the format's
 * builder to the caller's success callback; and a no-fill that rolls over to the next ration.
 */
public class GdtAdaptersTest extends ServerTestBase {

    @Test
    public void screenShowsSplashAdUnderForcedScreenType() {
        // A splash-type adplace: the screen manager still picks the adapter under name_99.
        route("gdt-screen", 7, null, GDT);
        // The container is attached to the activity before the request.
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        YdScreen screen = new YdScreen.Builder(activity).setKey("gdt-screen").setContainer(container)
                .setScreenListener(screenListener).build();
        screen.requestScreen();
        await(() -> !events.isEmpty());
        // The first event must be display, with the network's view added to the container.
        assertEquals("display", events.get(0));
        assertEquals(1, container.getChildCount());
        // Destroyed so the screen does not keep running into the next test.
        screen.destroy();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void lockScreenAsksForTheContainerSizeInDp() {
        // Under xhdpi, density 2: the 600 by 400 pixel container is asked for as 300 by 200 dp.
        route("gdt-lock", 7, null, GDT);
        RelativeLayout container = new RelativeLayout(activity);
        // Laid out by hand so the container has a size before the request.
        container.layout(0, 0, 600, 400);
        new YdScreen.Builder(activity).setKey("gdt-lock").setContainer(container).setScreenListener(screenListener)
                .build().requestScreen();
        // Waits for the view rather than an event, since the size is what matters here.
        await(() -> container.getChildCount() == 1);
        // The stand-in lays its view out at the size asked for, turned back into pixels.
        assertEquals(600, container.getChildAt(0).getLayoutParams().width);
        assertEquals(400, container.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void lockScreenWithNoAdsInTheAnswerRollsOver() {
        // Two GDT rations: the first load comes back with no ads, the second serves.
        route("gdt-lock-empty", 7, null, GDT, GDT);
        StandIn.emptyNextLoad();
        RelativeLayout container = new RelativeLayout(activity);
        new YdScreen.Builder(activity).setKey("gdt-lock-empty").setContainer(container)
                .setScreenListener(screenListener).build().requestScreen();
        await(() -> !events.isEmpty());
        assertEquals("display", events.get(0));
        // Only the second load's view is in the container.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void drawVideoLoadedAfterItsActivityIsGoneFails() {
        route("gdt-draw-gone", 12, null, GDT);
        FrameLayout container = new FrameLayout(activity);
        // A separate activity hosts the request, so it can be destroyed while the activity used by
        // the other tests stays.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        new YdDrawVideo.Builder(host.get()).setKey("gdt-draw-gone").setAdCount(2).setContainer(container)
                .setDrawVideoListener(drawVideoListener).build().requestDrawVideo();
        // The SDK holds the Activity weakly, so once it is destroyed and dropped here the collector takes it.
        WeakReference<Activity> gone = new WeakReference<>(host.destroy().get());
        // Drops the test's last strong reference so only weak ones remain.
        host = null;
        // Up to 100 collections, stopping as soon as the activity is gone.
        for (int i = 0; i < 100 && gone.get() != null; i++) {
            System.gc();
        }
        assertNull(gone.get());
        await(() -> !events.isEmpty());
        // With its activity gone, the load ends in one failure with code 0.
        assertEquals(Arrays.asList("failed 0"), events);
        // No view is added after the failure.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void bannerDeliversNetworkView() {
        route("gdt-banner", 1, null, GDT);
        new YdBanner.Builder(activity).setKey("gdt-banner").setBannerListener(bannerListener).build().requestBanner();
        await(() -> !events.isEmpty());
        assertEquals("received", events.get(0));
        // The delivered view is the network's own banner class.
        assertEquals("UnifiedBannerView", views.get(0).getClass().getSimpleName());
    }

    @Test
    public void nativeDeliversAsManyAdsAsAsked() {
        route("gdt-native", 3, null, GDT);
        // setAdCount(2) asks for two ads.
        new YdNative.Builder(activity).setKey("gdt-native").setAdCount(2).setNativeListener(nativeListener).build()
                .requestNative();
        await(() -> !events.isEmpty());
        assertEquals("display", events.get(0));
        assertEquals(2, ads.size());
        // Each ad carries the config's uuid, u- plus the key.
        assertEquals("u-gdt-native", ads.get(1).uuid);
    }

    @Test
    public void interstitialIsReadyThenShowsOnce() {
        route("gdt-interstitial", 2, null, GDT);
        YdInterstitial interstitial = new YdInterstitial.Builder(activity).setKey("gdt-interstitial")
                .setInterstitialListener(interstitialListener).build();
        interstitial.requestInterstitial();
        await(() -> !events.isEmpty());
        assertEquals("ready", events.get(0));
        // Ready after the ready event, and no longer ready after it has been shown once.
        assertTrue(interstitial.isReady());
        interstitial.show();
        await(() -> events.contains("closed"));
        // Showing gives display then closed, after the earlier ready.
        assertEquals(Arrays.asList("ready", "display", "closed"), events);
        assertFalse(interstitial.isReady());
    }

    @Test
    public void templateDeliversOneWrappedViewPerAd() {
        route("gdt-template", 10, null, GDT);
        // Two ads of 300 by 200.
        new YdTemplate.Builder(activity).setKey("gdt-template").setAdCount(2).setWidth(300).setHeight(200)
                .setTemplateListener(templateListener).build().requestAD();
        await(() -> !events.isEmpty());
        assertEquals("received", events.get(0));
        assertEquals(2, views.size());
        // Each delivered view is a frame holding exactly one network view.
        assertEquals(1, ((FrameLayout) views.get(1)).getChildCount());
    }

    @Test
    public void rewardVideoPreparesThenPlaysThrough() {
        route("gdt-video", 5, null, GDT);
        // preparedVideo returns only once the video has been prepared.
        YdVideo video = preparedVideo("gdt-video");
        video.show();
        await(() -> events.contains("close"));
        assertTrue(events.containsAll(Arrays.asList("show", "reward", "completed")));
        // close comes last, after show, reward and completed.
        assertEquals("close", events.get(events.size() - 1));
    }

    @Test
    public void noFillRollsOverToNextRation() {
        // The next ration is another network; no own ads are configured, so only it can answer.
        route("gdt-rollover", 5, null, GDT, KS);
        StandIn.failNextLoad();
        requestVideo("gdt-rollover");
        await(() -> !events.isEmpty());
        // The first event is prepared, with no failure before it.
        assertEquals("prepared", events.get(0));
    }
}
