/*
 * Covers the banner's own-ad path and its timeouts. Requests go through YdBanner.Builder or
 * straight to BannerView, and the server answers the config and own-ads calls set by setMedia.
 * Views, clicks and failures land in the lists ServerTestBase keeps. Click tests call
 * forgetLastClick first, so the first click is not taken as a repeat of an earlier one.
 */
package com.yd.ydsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.yd.ServerTestBase;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.s2s.sdk.ad.BannerView;
import com.yd.standin.server.AdStandInServer;
import com.yd.standin.server.Record;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class BannerTest extends ServerTestBase {

    @Test
    public void ownAdIsReceivedAsAViewAndItsClickGivesTheClickUrl() throws Exception {
        // Here the config answer already carries the ad, and no separate own-ads answer is set.
        AdStandInServer.setMedia("banner-own",
                json("{\"ret\":0,\"uuid\":\"u-1\",\"adInfos\":[" + IMAGE_AD + "]}"), null);
        new YdBanner.Builder(activity).setKey("banner-own").setBannerListener(bannerListener).build().requestBanner();
        await(() -> !views.isEmpty());
        // No size given: the config call asks for 640 x 100.
        JSONObject image = AdStandInServer.awaitRecord("/yd3/mediaconfig", 0).data.getJSONObject("image");
        assertEquals("640x100", image.get("width") + "x" + image.get("height"));

        activity.setContentView(views.get(0));
        forgetLastClick();
        View adImage = ((ViewGroup) views.get(0)).getChildAt(0);
        adImage.performClick();
        // A second click straight after the first is dropped.
        adImage.performClick();
        assertEquals(Arrays.asList("received", "click " + LANDING), events);
    }

    @Test
    public void configThatComesAfterTheTimeoutAddsNothingToTheFailure() {
        route("banner-late", 1, null, GDT);
        new YdBanner.Builder(activity).setKey("banner-late").setBannerListener(bannerListener).build().requestBanner();
        // The clock passes the three-second timeout before anything runs, so the config answer
        // can only queue behind the timeout.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        shadowOf(Looper.getMainLooper()).idle();
        // Waiting for the config fetch and then settling lets the late answer run, so any extra
        // event it caused would show up.
        await(() -> fetched("/yd3/mediaconfig/v/3") == 1);
        settle();
        // One failure only, with nothing added by the late config.
        assertEquals(Arrays.asList("failed 7423"), events);
    }

    /**
     * One image ad in the own-ads answer; ret is given as a string here, unlike in the config
     * answers.
     */
    private static final String OWN_ADS = "{\"ret\":\"0\",\"adInfos\":[" + IMAGE_AD + "]}";

    @Test
    public void ownTaskAdClickOpensTheTaskPageUnderItsKey() throws Exception {
        CommonUtil.channelId = "task-chan";
        CommonUtil.vuid = "task-user";
        AdStandInServer.setMedia("banner-task", json("{\"ret\":0,\"uuid\":\"u-1\"}"),
                json(OWN_ADS.replace("\"ac_type\":\"0\"", "\"ac_type\":\"8\"")));
        new YdBanner.Builder(activity).setKey("banner-task").setBannerListener(bannerListener).build().requestBanner();
        await(() -> !views.isEmpty());
        forgetLastClick();
        ((ViewGroup) views.get(0)).getChildAt(0).performClick();
        // The started task page carries the banner's key under marker.
        assertEquals("banner-task", shadowOf(activity).getNextStartedActivity().getStringExtra("marker"));
    }

    @Test
    public void ownBannersRequestedTogetherKeepTheirOwnSizes() {
        // A bare listener lets the two BannerView loads be called directly with their own sizes,
        // skipping the builder.
        OnYqAdListener listener = new OnYqAdListener() {
            @Override public void onAdViewReceived(View view) { views.add(view); }
            @Override public void onAdClick(String url) { }
            @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
            @Override public void onNativeAdReceived(List<AdInfoPoJo> list) { }
        };
        // Both requests go out before either answer is laid out.
        for (int height : new int[]{100, 200}) {
            AdStandInServer.setMedia("banner-" + height, null, json(OWN_ADS));
            new BannerView(activity, "banner-" + height, "u-1", listener).loadAd(640, height);
        }
        await(() -> views.size() == 2);
        // 640 x 100 and 640 x 200 give the images two heights.
        assertEquals(2, views.stream().map(v -> ((ViewGroup) v).getChildAt(0).getLayoutParams().height).distinct().count());
    }

    @Test
    public void ownAdsAnswerWithoutAUsableAdFailsTheBanner() {
        // An answer without the data field, then data that holds no JSON.
        AdStandInServer.setMedia("banner-no-data", json("{\"ret\":0,\"uuid\":\"u-1\"}"), json("{}"));
        AdStandInServer.setMedia("banner-no-json", json("{\"ret\":0,\"uuid\":\"u-2\"}"), new JSONObject() {
            @Override
            public String toString() {
                return "no json";
            }
        });
        for (String key : new String[]{"banner-no-data", "banner-no-json"}) {
            events.clear();
            new YdBanner.Builder(activity).setKey(key).setBannerListener(bannerListener).build().requestBanner();
            await(() -> !events.isEmpty());
            // Each case ends in a single failure with code 0.
            assertEquals(Arrays.asList("failed 0"), events);
        }
    }
}
