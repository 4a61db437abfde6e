/*
 * Sends ks-routed native and reward video requests through the public builders and checks the
 * callbacks ServerTestBase collects; requestNative asks for a single native ad. The route names
 * only ks, so in the rollover test the own ads come from the answer passed to route.
 */
package com.yd.ks;

import static org.junit.Assert.assertEquals;

import com.kwad.sdk.api.KsAdSDK;
import com.yd.ServerTestBase;
import com.yd.ydsdk.YdNative;
import com.yd.ydsdk.YdVideo;

import org.junit.Test;

import java.util.Arrays;

/**
 * Native and reward video from a config that routes the key to ks, through the format's builder to
 * the caller's success callback; and a no-fill that falls to the own ads.
 */
public class KsAdaptersTest extends ServerTestBase {

    @Test
    public void nativeDeliversNetworkAd() {
        route("ks-native", 3, null, KS);
        requestNative("ks-native");
        await(() -> !events.isEmpty());
        assertEquals("display", events.get(0));
        assertEquals(1, ads.size());
        // The ad is named after the configured placement 1001 and its position, #1 for the first.
        assertEquals("Ad 1001 #1", ads.get(0).title);
    }

    @Test
    public void rewardVideoPreparesThenPlaysThrough() {
        route("ks-video", 5, null, KS);
        YdVideo video = preparedVideo("ks-video");
        video.show();
        await(() -> events.contains("close"));
        // For ks the reward comes before completed.
        assertEquals(Arrays.asList("prepared", "show", "reward", "completed", "close"), events);
    }

    @Test
    public void noFillFallsToOwnAds() {
        route("ks-rollover", 3, json("{\"ret\":\"0\",\"adInfos\":[{\"creative_type\":\"2\",\"ad_type\":\"2\","
                + "\"ac_type\":\"0\",\"title\":\"own\",\"description\":\"d\",\"img_url\":\"http://static.sdkhost.example/c.png\","
                + "\"click_url\":\"http://static.sdkhost.example/landing.html\"}]}"), KS);
        // With the next ks load failing, the title own shows that the ad came from the answer
        // given to route.
        KsAdSDK.failNextLoad();
        requestNative("ks-rollover");
        await(() -> !events.isEmpty());
        assertEquals("display", events.get(0));
        assertEquals("own", ads.get(0).title);
    }

    private void requestNative(String key) {
        new YdNative.Builder(activity).setKey(key).setAdCount(1).setNativeListener(nativeListener).build()
                .requestNative();
    }
}
