package com.yd.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.comm.StandIn;
import com.yd.ServerTestBase;
import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.standin.server.AdStandInServer;
import com.yd.ydsdk.YdBanner;
import com.yd.ydsdk.YdInterstitial;
import com.yd.ydsdk.YdNative;
import com.yd.ydsdk.YdScreen;
import com.yd.ydsdk.YdTemplate;
import com.yd.ydsdk.YdVideo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each format the gdt adapters serve, from a config that routes the key to gdt, through the format's
 * builder to the caller's success callback; and a no-fill that rolls over to the next ration.
 */
public class GdtAdaptersTest extends ServerTestBase {

    /** The gdt adapters' registration prefix, as their registerClass lines spell it. */
    private static final String GDT = "广点通";
    /** The ks adapters' registration prefix. */
    private static final String KS = "快手";

    private final List<String> events = new ArrayList<>();

    private static String ration(int advertiserId, String name, int type) {
        return "{\"advertiserId\":" + advertiserId + ",\"name\":\"" + name + "\",\"weight\":" + (advertiserId == 1 ? 100 : 0)
                + ",\"adplaces\":[{\"appId\":\"a\",\"adPlaceId\":\"1001\",\"advertiserId\":\"" + advertiserId + "\",\"type\":" + type + "}]}";
    }

    /** Routes the key to gdt with an adplace of the given type; further rations follow for rollover. */
    private static void routeToGdt(String key, int type, String... rollover) {
        StringBuilder advertiser = new StringBuilder(ration(1, GDT, type));
        for (String next : rollover) {
            advertiser.append(',').append(next);
        }
        AdStandInServer.setMedia(key, json("{\"ret\":0,\"uuid\":\"u-" + key + "\",\"advertiser\":[" + advertiser + "]}"), null);
    }

    @Test
    public void screenShowsSplashAdUnderForcedScreenType() {
        // A splash-type adplace: the screen manager still picks the adapter under name_99.
        routeToGdt("gdt-screen", 7);
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        YdScreen screen = new YdScreen.Builder(activity).setKey("gdt-screen").setContainer(container)
                .setScreenListener(new AdViewScreenListener() {
                    @Override public void onAdDisplay() { events.add("display"); }
                    @Override public void onAdClick(String url) { }
                    @Override public void onAdTick(int seconds) { }
                    @Override public void onAdSkipped() { }
                    @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
                }).build();
        screen.requestScreen();
        await(() -> !events.isEmpty());
        assertEquals("display", events.get(0));
        assertEquals(1, container.getChildCount());
        screen.destroy();
    }

    @Test
    public void bannerDeliversNetworkView() {
        routeToGdt("gdt-banner", 1);
        new YdBanner.Builder(activity).setKey("gdt-banner").setBannerListener(new AdViewBannerListener() {
            @Override public void onReceived(View view) { events.add("received " + view.getClass().getSimpleName()); }
            @Override public void onAdClick(String url) { }
            @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
        }).build().requestBanner();
        await(() -> !events.isEmpty());
        assertEquals("received UnifiedBannerView", events.get(0));
    }

    @Test
    public void nativeDeliversAsManyAdsAsAsked() {
        routeToGdt("gdt-native", 3);
        List<YdNativePojo> ads = new ArrayList<>();
        new YdNative.Builder(activity).setKey("gdt-native").setAdCount(2).setNativeListener(new AdViewNativeListener() {
            @Override public void onAdDisplay(List<YdNativePojo> list) { ads.addAll(list); events.add("display"); }
            @Override public void onAdClick(int index, String url) { }
            @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
        }).build().requestNative();
        await(() -> !events.isEmpty());
        assertEquals("display", events.get(0));
        assertEquals(2, ads.size());
        assertEquals("u-gdt-native", ads.get(1).uuid);
    }

    @Test
    public void interstitialIsReadyThenShowsOnce() {
        routeToGdt("gdt-interstitial", 2);
        YdInterstitial interstitial = new YdInterstitial.Builder(activity).setKey("gdt-interstitial")
                .setInterstitialListener(new AdViewInterstitialListener() {
                    @Override public void onAdReady() { events.add("ready"); }
                    @Override public void onAdDisplay() { events.add("display"); }
                    @Override public void onAdClick(String url) { }
                    @Override public void onAdClosed() { events.add("closed"); }
                    @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
                }).build();
        interstitial.requestInterstitial();
        await(() -> !events.isEmpty());
        assertEquals("ready", events.get(0));
        assertTrue(interstitial.isReady());
        interstitial.show();
        await(() -> events.contains("closed"));
        assertEquals(Arrays.asList("ready", "display", "closed"), events);
        assertFalse(interstitial.isReady());
    }

    @Test
    public void templateDeliversOneWrappedViewPerAd() {
        routeToGdt("gdt-template", 10);
        List<View> views = new ArrayList<>();
        new YdTemplate.Builder(activity).setKey("gdt-template").setAdCount(2).setWidth(300).setHeight(200)
                .setTemplateListener(new AdViewTemplateListener() {
                    @Override public void onReceived(List<View> list) { views.addAll(list); events.add("received"); }
                    @Override public void onAdClick(int index, String url) { }
                    @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
                }).build().requestAD();
        await(() -> !events.isEmpty());
        assertEquals("received", events.get(0));
        assertEquals(2, views.size());
        assertEquals(1, ((FrameLayout) views.get(1)).getChildCount());
    }

    @Test
    public void rewardVideoPreparesThenPlaysThrough() {
        routeToGdt("gdt-video", 5);
        YdVideo video = requestVideo("gdt-video");
        await(() -> !events.isEmpty());
        assertEquals("prepared", events.get(0));
        assertTrue(video.isReady());
        video.show();
        await(() -> events.contains("close"));
        assertTrue(events.containsAll(Arrays.asList("show", "reward", "completed")));
        assertEquals("close", events.get(events.size() - 1));
    }

    @Test
    public void noFillRollsOverToNextRation() {
        // The next ration is another network; no own ads are configured, so only it can answer.
        routeToGdt("gdt-rollover", 5, ration(2, KS, 5));
        StandIn.failNextLoad();
        requestVideo("gdt-rollover");
        await(() -> !events.isEmpty());
        assertEquals("prepared", events.get(0));
    }

    private YdVideo requestVideo(String key) {
        YdVideo video = new YdVideo.Builder(activity).setKey(key).setVideoListener(new AdViewVideoListener() {
            @Override public void onAdShow() { events.add("show"); }
            @Override public void onAdClose() { events.add("close"); }
            @Override public void onVideoPrepared() { events.add("prepared"); }
            @Override public void onVideoReward() { events.add("reward"); }
            @Override public void onVideoCompleted() { events.add("completed"); }
            @Override public void onAdClick(String url) { }
            @Override public void onSkipVideo() { }
            @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
        }).build();
        video.requestRewardVideo();
        return video;
    }
}
