/*
 * Sends every tt-routed format through its public builder and checks the callbacks ServerTestBase
 * collects in events, views and ads. The route lists tt first and a second source after it. The
 * failing and empty-answer tests therefore show which formats roll over and which end in a
 * failure. Ads from tt are named after the placement and their index, which tells them apart from
 * the server's own ads.
 */
package com.yd.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.yd.ServerTestBase;
import com.yd.standin.server.AdStandInServer;
import com.yd.standin.server.Record;
import com.yd.ydsdk.YdBanner;
import com.yd.ydsdk.YdDrawVideo;
import com.yd.ydsdk.YdInterstitial;
import com.yd.ydsdk.YdNative;
import com.yd.ydsdk.YdTemplate;
import com.yd.ydsdk.YdVideo;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

/**
 * Each format the tt adapters serve, through the format's builder with a config that routes the key to tt,
 * and a no-fill that rolls over to the server's own ads.
 */
public class TtAdaptersTest extends ServerTestBase {

    @Test
    public void splashIsShown() {
        // Only a single display event may come from the splash.
        route("tt-spread", 7, null, TT, S2S);
        requestSpread("tt-spread", -1);
        await(() -> events.contains("display"));
        assertEquals(Arrays.asList("display"), events);
    }

    @Test
    public void bannerAsksForTheConfiguredPlacement() {
        route("tt-banner", 1, null, TT, S2S);
        new YdBanner.Builder(activity).setKey("tt-banner").setWidth(640).setHeight(100)
                .setBannerListener(bannerListener).build().requestBanner();
        await(() -> !views.isEmpty());
        // route() configures ad place 1001; the stand-in names its ad after the placement it was asked for.
        assertEquals("Ad 1001", views.get(0).getContentDescription());
    }

    @Test
    public void nativeAdsCarryTheFeedTexts() {
        route("tt-native", 3, null, TT, S2S);
        new YdNative.Builder(activity).setKey("tt-native").setAdCount(2).setNativeListener(nativeListener).build()
                .requestNative();
        await(() -> !ads.isEmpty());
        assertEquals(2, ads.size());
        // Two ads are asked for, so the second carries index #2.
        assertEquals("Ad 1001 #2", ads.get(1).title);
    }

    @Test
    public void templateViewsAreDelivered() {
        route("tt-template", 10, null, TT, S2S);
        new YdTemplate.Builder(activity).setKey("tt-template").setAdCount(1).setWidth(300)
                .setTemplateListener(templateListener).build().requestAD();
        await(() -> !views.isEmpty());
        assertEquals(1, views.size());
    }

    @Test
    public void interstitialIsReadyThenShownAndClosed() {
        route("tt-interstitial", 2, null, TT, S2S);
        YdInterstitial interstitial = new YdInterstitial.Builder(activity).setKey("tt-interstitial")
                .setWidth(300).setHeight(300).setInterstitialListener(interstitialListener).build();
        interstitial.requestInterstitial();
        await(() -> events.contains("ready"));
        // isReady turns true once the ready callback has fired.
        assertTrue(interstitial.isReady());
        interstitial.show();
        await(() -> events.contains("closed"));
        assertEquals(Arrays.asList("ready", "display", "closed"), events);
    }

    @Test
    public void interstitialWithNoAdsInTheAnswerRollsOver() {
        // Gdt follows tt here, so the empty tt answer is replaced by the gdt ad, which reports
        // ready with no failure before it.
        route("tt-interstitial-empty", 2, null, TT, GDT);
        TTAdSdk.emptyNextLoad();
        new YdInterstitial.Builder(activity).setKey("tt-interstitial-empty").setWidth(300).setHeight(300)
                .setInterstitialListener(interstitialListener).build().requestInterstitial();
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("ready"), events);
    }

    @Test
    public void templateWithNoAdsInTheAnswerFails() {
        route("tt-template-empty", 10, null, TT, S2S);
        // An answer with no ads; unlike the interstitial above, the template reports one failure
        // with code 0.
        TTAdSdk.emptyNextLoad();
        new YdTemplate.Builder(activity).setKey("tt-template-empty").setAdCount(1).setWidth(300)
                .setTemplateListener(templateListener).build().requestAD();
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed 0"), events);
    }

    @Test
    public void rewardVideoPaysTheReward() {
        route("tt-video", 5, null, TT, S2S);
        YdVideo video = preparedVideo("tt-video");
        video.show();
        await(() -> events.contains("close"));
        assertEquals(Arrays.asList("prepared", "show", "completed", "reward", "close"), events);
    }

    @Test
    public void fullScreenVideoIsShownThroughYdVideo() {
        // The full-screen video goes through YdVideo but has no completed or reward callback, only
        // show and close.
        route("tt-full-video", 13, null, TT, S2S);
        YdVideo video = requestVideo("tt-full-video");
        await(() -> events.contains("prepared"));
        video.show();
        await(() -> events.contains("close"));
        assertEquals(Arrays.asList("prepared", "show", "close"), events);
    }

    @Test
    public void drawVideoViewsAreDeliveredOnceAllRendered() {
        route("tt-draw", 12, null, TT, S2S);
        FrameLayout container = new FrameLayout(activity);
        new YdDrawVideo.Builder(activity).setKey("tt-draw").setAdCount(2).setContainer(container)
                .setDrawVideoListener(drawVideoListener).build().requestDrawVideo();
        // show arrives only after both views are rendered, and just one of them goes into the
        // container.
        await(() -> events.contains("show"));
        assertEquals(2, views.size());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void noFillRollsOverToOwnAds() throws Exception {
        JSONObject mview = json("{\"ret\":\"0\",\"adInfos\":[" + IMAGE_AD + "]}");
        route("tt-rollover", 1, mview, TT, S2S);
        TTAdSdk.failNextLoad();
        new YdBanner.Builder(activity).setKey("tt-rollover").setWidth(640).setHeight(100)
                .setBannerListener(bannerListener).build().requestBanner();
        await(() -> !views.isEmpty());
        // An own banner has no content description, while tt banners carry the placement name.
        assertNull(views.get(0).getContentDescription());
        // A zero wait suffices: the own ads were fetched before the view arrived.
        assertNotNull(AdStandInServer.awaitRecord("/yd3/mview/v/3", 0));
        Record error = AdStandInServer.awaitRecord("/log/newErrorLog/v3", 5000);
        assertNotNull(error);
        // The tt failure is logged with its own code, up to 5 s later.
        assertEquals("202204", error.data.optString("code"));
        // The caller sees only the received view, not the tt failure.
        assertEquals(Arrays.asList("received"), events);
    }
}
