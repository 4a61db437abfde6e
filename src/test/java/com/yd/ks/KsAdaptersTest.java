package com.yd.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwad.sdk.api.KsAdSDK;
import com.yd.ServerTestBase;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.standin.server.AdStandInServer;
import com.yd.ydsdk.YdNative;
import com.yd.ydsdk.YdVideo;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native and reward video from a config that routes the key to ks, through the format's builder to
 * the caller's success callback; and a no-fill that falls to the own ads.
 */
public class KsAdaptersTest extends ServerTestBase {

    /** The ks adapters' registration prefix, as their registerClass lines spell it. */
    private static final String KS = "快手";

    private final List<String> events = new ArrayList<>();
    private final List<YdNativePojo> ads = new ArrayList<>();

    /** Routes the key to ks with an adplace of the given type and a numeric placement id. */
    private static void routeToKs(String key, int type, JSONObject mview) {
        AdStandInServer.setMedia(key, json("{\"ret\":0,\"uuid\":\"u-" + key + "\",\"advertiser\":[{\"advertiserId\":1,\"name\":\""
                + KS + "\",\"weight\":100,\"adplaces\":[{\"appId\":\"a\",\"adPlaceId\":\"1001\",\"advertiserId\":\"1\",\"type\":"
                + type + "}]}]}"), mview);
    }

    @Test
    public void nativeDeliversNetworkAd() {
        routeToKs("ks-native", 3, null);
        requestNative("ks-native");
        await(() -> !events.isEmpty());
        assertEquals("display", events.get(0));
        assertEquals(1, ads.size());
        assertEquals("Ad 1001 #1", ads.get(0).title);
    }

    @Test
    public void rewardVideoPreparesThenPlaysThrough() {
        routeToKs("ks-video", 5, null);
        YdVideo video = new YdVideo.Builder(activity).setKey("ks-video").setVideoListener(new AdViewVideoListener() {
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
        await(() -> !events.isEmpty());
        assertEquals("prepared", events.get(0));
        assertTrue(video.isReady());
        video.show();
        await(() -> events.contains("close"));
        assertEquals(Arrays.asList("prepared", "show", "reward", "completed", "close"), events);
    }

    @Test
    public void noFillFallsToOwnAds() {
        routeToKs("ks-rollover", 3, json("{\"ret\":\"0\",\"adInfos\":[{\"creative_type\":\"2\",\"ad_type\":\"2\","
                + "\"ac_type\":\"0\",\"title\":\"own\",\"description\":\"d\",\"img_url\":\"http://static.sdkhost.example/c.png\","
                + "\"click_url\":\"http://static.sdkhost.example/landing.html\"}]}"));
        KsAdSDK.failNextLoad();
        requestNative("ks-rollover");
        await(() -> !events.isEmpty());
        assertEquals("display", events.get(0));
        assertEquals("own", ads.get(0).title);
    }

    private void requestNative(String key) {
        new YdNative.Builder(activity).setKey(key).setAdCount(1).setNativeListener(new AdViewNativeListener() {
            @Override public void onAdDisplay(List<YdNativePojo> list) { ads.addAll(list); events.add("display"); }
            @Override public void onAdClick(int index, String url) { }
            @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
        }).build().requestNative();
    }
}
