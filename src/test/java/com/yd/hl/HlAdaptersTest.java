package com.yd.hl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.yd.ServerTestBase;
import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.config.exception.YdError;
import com.yd.hl.config.HLAdManagerHolder;
import com.yd.standin.server.AdStandInServer;
import com.yd.standin.server.Record;
import com.yd.ydsdk.YdDrawVideo;
import com.yd.ydsdk.YdSpread;
import com.yd.ydsdk.YdTemplate;
import com.yd.ydsdk.YdVideo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each format the hl adapters serve, through the format's builder with a config that routes the key to hl,
 * and a no-fill that rolls over to the server's own ads.
 */
public class HlAdaptersTest extends ServerTestBase {

    /** The hl adapters' registration prefix, as in their registerClass lines. */
    private static final String HL = "汇量";

    private final List<String> events = new ArrayList<>();
    private final List<View> views = new ArrayList<>();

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

    /** Every test starts with the SDK not yet initialised, so each goes through the init delay. */
    @Before
    public void uninitSdk() {
        HLAdManagerHolder.sInit = false;
    }

    /** A config that picks hl for the key's ad place, with the server's own ads as the rollover. */
    private static JSONObject config(int type) {
        return json("{\"ret\":0,\"uuid\":\"u-hl\",\"advertiser\":["
                + "{\"advertiserId\":1,\"name\":\"" + HL + "\",\"weight\":100,\"adplaces\":[{\"appId\":\"hl-app\","
                + "\"apiKey\":\"hl-key\",\"ext1\":\"hl-placement\",\"adPlaceId\":\"hl-unit\",\"advertiserId\":\"1\","
                + "\"type\":" + type + "}]},"
                + "{\"advertiserId\":2,\"name\":\"s2s\",\"weight\":0,\"adplaces\":[{\"advertiserId\":\"2\",\"type\":" + type + "}]}]}");
    }

    /** Runs the main looper until the SDK's 2000 ms init delay is queued, then lets it pass. */
    private static void passInitDelay() {
        long initDone = SystemClock.uptimeMillis() + 2000;
        await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() == initDone);
        advance(2000);
    }

    private YdVideo requestVideo(String key) {
        YdVideo video = new YdVideo.Builder(activity).setKey(key).setVideoListener(videoListener).build();
        video.requestRewardVideo();
        passInitDelay();
        await(() -> events.contains("prepared"));
        return video;
    }

    @Test
    public void splashIsShown() {
        AdStandInServer.setMedia("hl-spread", config(7), null);
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        new YdSpread.Builder(activity).setKey("hl-spread").setContainer(container)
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
    public void templateViewIsDelivered() {
        AdStandInServer.setMedia("hl-template", config(10), null);
        new YdTemplate.Builder(activity).setKey("hl-template").setAdCount(1).setWidth(640)
                .setTemplateListener(new AdViewTemplateListener() {
                    @Override public void onReceived(List<View> list) { views.addAll(list); }
                    @Override public void onAdClick(int index, String url) { events.add("click"); }
                    @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
                }).build().requestAD();
        passInitDelay();
        await(() -> !views.isEmpty());
        assertEquals(1, views.size());
    }

    @Test
    public void rewardVideoPaysTheReward() {
        AdStandInServer.setMedia("hl-video", config(5), null);
        YdVideo video = requestVideo("hl-video");
        video.show();
        await(() -> events.contains("close"));
        assertEquals(Arrays.asList("prepared", "show", "completed", "reward", "close"), events);
    }

    @Test
    public void drawVideoViewsAreDelivered() {
        AdStandInServer.setMedia("hl-draw", config(12), null);
        FrameLayout container = new FrameLayout(activity);
        new YdDrawVideo.Builder(activity).setKey("hl-draw").setAdCount(2).setContainer(container)
                .setDrawVideoListener(new AdViewDrawVideoListener() {
                    @Override public void onAdShow() { events.add("show"); }
                    @Override public void onAdClick(String url) { events.add("click"); }
                    @Override public void onAdViewLoaded(List<View> list) { views.addAll(list); }
                    @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
                }).build().requestDrawVideo();
        passInitDelay();
        await(() -> events.contains("show"));
        assertEquals(2, views.size());
        assertEquals(views.get(0), container.getChildAt(0));
    }

    @Test
    public void noFillRollsOverToOwnAds() throws Exception {
        JSONObject mview = json("{\"ret\":\"0\",\"adInfos\":[{\"creative_type\":\"2\",\"ad_type\":\"2\",\"ac_type\":\"0\","
                + "\"title\":\"t\",\"description\":\"d\",\"img_url\":\"http://static.sdkhost.example/c.png\","
                + "\"video_url\":\"http://static.sdkhost.example/v.mp4\",\"skip\":0,\"skip_time\":5000,"
                + "\"click_url\":\"http://static.sdkhost.example/landing.html\"}]}");
        AdStandInServer.setMedia("hl-rollover", config(5), mview);
        MIntegralSDKFactory.failNextLoad();
        requestVideo("hl-rollover");
        assertNotNull(AdStandInServer.awaitRecord("/yd3/mview/v/3", 0));
        Record error = AdStandInServer.awaitRecord("/log/newErrorLog/v3", 5000);
        assertNotNull(error);
        assertEquals("207400", error.data.optString("code"));
        assertEquals(Arrays.asList("prepared"), events);
    }
}
