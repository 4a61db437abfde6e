package com.yd.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.yd.ServerTestBase;
import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.standin.server.AdStandInServer;
import com.yd.standin.server.Record;
import com.yd.ydsdk.YdBanner;
import com.yd.ydsdk.YdDrawVideo;
import com.yd.ydsdk.YdInterstitial;
import com.yd.ydsdk.YdNative;
import com.yd.ydsdk.YdSpread;
import com.yd.ydsdk.YdTemplate;
import com.yd.ydsdk.YdVideo;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each format the tt adapters serve, through the format's builder with a config that routes the key to tt,
 * and a no-fill that rolls over to the server's own ads.
 */
public class TtAdaptersTest extends ServerTestBase {

    /** The tt adapters' registration prefix, as in their registerClass lines. */
    private static final String TT = "头条";

    private final List<String> events = new ArrayList<>();
    private final List<View> views = new ArrayList<>();

    /** A config that picks tt for the key's ad place, with the server's own ads as the rollover. */
    private static JSONObject config(int type, String adPlaceId) {
        return json("{\"ret\":0,\"uuid\":\"u-tt\",\"advertiser\":["
                + "{\"advertiserId\":1,\"name\":\"" + TT + "\",\"weight\":100,\"adplaces\":[{\"appId\":\"tt-app\","
                + "\"adPlaceId\":\"" + adPlaceId + "\",\"advertiserId\":\"1\",\"type\":" + type + "}]},"
                + "{\"advertiserId\":2,\"name\":\"s2s\",\"weight\":0,\"adplaces\":[{\"advertiserId\":\"2\",\"type\":" + type + "}]}]}");
    }

    private final AdViewBannerListener bannerListener = new AdViewBannerListener() {
        @Override public void onReceived(View view) { views.add(view); }
        @Override public void onAdClick(String url) { events.add("click"); }
        @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
    };

    private final AdViewVideoListener videoListener = new AdViewVideoListener() {
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onAdClose() { events.add("close"); }
        @Override public void onVideoPrepared() { events.add("prepared"); }
        @Override public void onVideoReward() { events.add("reward"); }
        @Override public void onVideoCompleted() { events.add("completed"); }
        @Override public void onAdClick(String url) { events.add("click"); }
        @Override public void onSkipVideo() { events.add("skip"); }
        @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
    };

    private YdVideo requestVideo(String key) {
        YdVideo video = new YdVideo.Builder(activity).setKey(key).setVideoListener(videoListener).build();
        video.requestRewardVideo();
        await(() -> events.contains("prepared"));
        return video;
    }

    @Test
    public void splashIsShown() {
        AdStandInServer.setMedia("tt-spread", config(7, "tt-spread-place"), null);
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        new YdSpread.Builder(activity).setKey("tt-spread").setContainer(container)
                .setSpreadListener(new AdViewSpreadListener() {
                    @Override public void onAdDisplay() { events.add("display"); }
                    @Override public void onAdClick(String url) { events.add("click"); }
                    @Override public void onAdClose() { events.add("close"); }
                    @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
                }).build().requestSpread();
        await(() -> events.contains("display"));
        assertEquals(Arrays.asList("display"), events);
    }

    @Test
    public void bannerAsksForTheConfiguredPlacement() {
        AdStandInServer.setMedia("tt-banner", config(1, "tt-banner-place"), null);
        new YdBanner.Builder(activity).setKey("tt-banner").setWidth(640).setHeight(100)
                .setBannerListener(bannerListener).build().requestBanner();
        await(() -> !views.isEmpty());
        assertEquals("Ad tt-banner-place", views.get(0).getContentDescription());
    }

    @Test
    public void nativeAdsCarryTheFeedTexts() {
        AdStandInServer.setMedia("tt-native", config(3, "tt-native-place"), null);
        final List<YdNativePojo> ads = new ArrayList<>();
        new YdNative.Builder(activity).setKey("tt-native").setAdCount(2).setNativeListener(new AdViewNativeListener() {
            @Override public void onAdDisplay(List<YdNativePojo> list) { ads.addAll(list); }
            @Override public void onAdClick(int index, String url) { events.add("click"); }
            @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
        }).build().requestNative();
        await(() -> !ads.isEmpty());
        assertEquals(2, ads.size());
        assertEquals("Ad tt-native-place #2", ads.get(1).title);
    }

    @Test
    public void templateViewsAreDelivered() {
        AdStandInServer.setMedia("tt-template", config(10, "tt-template-place"), null);
        new YdTemplate.Builder(activity).setKey("tt-template").setAdCount(1).setWidth(300)
                .setTemplateListener(new AdViewTemplateListener() {
                    @Override public void onReceived(List<View> list) { views.addAll(list); }
                    @Override public void onAdClick(int index, String url) { events.add("click"); }
                    @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
                }).build().requestAD();
        await(() -> !views.isEmpty());
        assertEquals(1, views.size());
    }

    @Test
    public void interstitialIsReadyThenShownAndClosed() {
        AdStandInServer.setMedia("tt-interstitial", config(2, "tt-interstitial-place"), null);
        YdInterstitial interstitial = new YdInterstitial.Builder(activity).setKey("tt-interstitial")
                .setWidth(300).setHeight(300).setInterstitialListener(new AdViewInterstitialListener() {
                    @Override public void onAdReady() { events.add("ready"); }
                    @Override public void onAdDisplay() { events.add("display"); }
                    @Override public void onAdClick(String url) { events.add("click"); }
                    @Override public void onAdClosed() { events.add("closed"); }
                    @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
                }).build();
        interstitial.requestInterstitial();
        await(() -> events.contains("ready"));
        assertTrue(interstitial.isReady());
        interstitial.show();
        await(() -> events.contains("closed"));
        assertEquals(Arrays.asList("ready", "display", "closed"), events);
    }

    @Test
    public void rewardVideoPaysTheReward() {
        AdStandInServer.setMedia("tt-video", config(5, "tt-video-place"), null);
        YdVideo video = requestVideo("tt-video");
        assertTrue(video.isReady());
        video.show();
        await(() -> events.contains("close"));
        assertEquals(Arrays.asList("prepared", "show", "completed", "reward", "close"), events);
    }

    @Test
    public void fullScreenVideoIsShownThroughYdVideo() {
        AdStandInServer.setMedia("tt-full-video", config(13, "tt-full-video-place"), null);
        YdVideo video = requestVideo("tt-full-video");
        video.show();
        await(() -> events.contains("close"));
        assertEquals(Arrays.asList("prepared", "show", "close"), events);
    }

    @Test
    public void drawVideoViewsAreDeliveredOnceAllRendered() {
        AdStandInServer.setMedia("tt-draw", config(12, "tt-draw-place"), null);
        FrameLayout container = new FrameLayout(activity);
        new YdDrawVideo.Builder(activity).setKey("tt-draw").setAdCount(2).setContainer(container)
                .setDrawVideoListener(new AdViewDrawVideoListener() {
                    @Override public void onAdShow() { events.add("show"); }
                    @Override public void onAdClick(String url) { events.add("click"); }
                    @Override public void onAdViewLoaded(List<View> list) { views.addAll(list); }
                    @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
                }).build().requestDrawVideo();
        await(() -> events.contains("show"));
        assertEquals(2, views.size());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void noFillRollsOverToOwnAds() throws Exception {
        JSONObject mview = json("{\"ret\":\"0\",\"adInfos\":[{\"creative_type\":\"1\",\"ac_type\":\"0\","
                + "\"img_url\":\"http://static.sdkhost.example/c.png\","
                + "\"click_url\":\"http://static.sdkhost.example/landing.html\"}]}");
        AdStandInServer.setMedia("tt-rollover", config(1, "tt-rollover-place"), mview);
        TTAdSdk.failNextLoad();
        new YdBanner.Builder(activity).setKey("tt-rollover").setWidth(640).setHeight(100)
                .setBannerListener(bannerListener).build().requestBanner();
        await(() -> !views.isEmpty());
        assertNull(views.get(0).getContentDescription());
        assertNotNull(AdStandInServer.awaitRecord("/yd3/mview/v/3", 0));
        Record error = AdStandInServer.awaitRecord("/log/newErrorLog/v3", 5000);
        assertNotNull(error);
        assertEquals("202204", error.data.optString("code"));
        assertTrue(events.isEmpty());
    }
}
