package com.yd.sb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import com.sigmob.windad.WindAds;
import com.yd.ServerTestBase;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.config.exception.YdError;
import com.yd.standin.server.AdStandInServer;
import com.yd.standin.server.Record;
import com.yd.ydsdk.YdSpread;
import com.yd.ydsdk.YdVideo;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each format the sigmob adapters serve, through the format's builder with a config that routes the key to
 * sigmob, and a no-fill that rolls over to the server's own ads.
 */
public class SbAdaptersTest extends ServerTestBase {

    private final List<String> events = new ArrayList<>();

    private final AdViewSpreadListener spreadListener = new AdViewSpreadListener() {
        @Override public void onAdDisplay() { events.add("display"); }
        @Override public void onAdClick(String url) { events.add("click"); }
        @Override public void onAdClose() { events.add("close"); }
        @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
    };

    /** A config that picks sigmob for the key's ad place, with the server's own ads as the rollover. */
    private static JSONObject config(int type) {
        return json("{\"ret\":0,\"uuid\":\"u-sb\",\"advertiser\":["
                + "{\"advertiserId\":1,\"name\":\"sigmob\",\"weight\":100,\"adplaces\":[{\"appId\":\"sb-app\","
                + "\"apiKey\":\"sb-key\",\"adPlaceId\":\"sb-place\",\"advertiserId\":\"1\",\"type\":" + type + "}]},"
                + "{\"advertiserId\":2,\"name\":\"s2s\",\"weight\":0,\"adplaces\":[{\"advertiserId\":\"2\",\"type\":" + type + "}]}]}");
    }

    private RelativeLayout requestSpread(String key) {
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        new YdSpread.Builder(activity).setKey(key).setContainer(container).setSpreadListener(spreadListener)
                .build().requestSpread();
        await(() -> events.contains("display"));
        return container;
    }

    @Test
    public void splashIsShown() {
        AdStandInServer.setMedia("sb-spread", config(7), null);
        requestSpread("sb-spread");
        assertEquals(Arrays.asList("display"), events);
    }

    @Test
    public void rewardVideoPaysTheReward() {
        AdStandInServer.setMedia("sb-video", config(5), null);
        YdVideo video = new YdVideo.Builder(activity).setKey("sb-video").setVideoListener(new AdViewVideoListener() {
            @Override public void onAdShow() { events.add("show"); }
            @Override public void onAdClose() { events.add("close"); }
            @Override public void onVideoPrepared() { events.add("prepared"); }
            @Override public void onVideoReward() { events.add("reward"); }
            @Override public void onVideoCompleted() { events.add("completed"); }
            @Override public void onAdClick(String url) { events.add("click"); }
            @Override public void onSkipVideo() { events.add("skip"); }
            @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
        }).build();
        video.requestRewardVideo();
        await(() -> events.contains("prepared"));
        assertTrue(video.isReady());
        video.show();
        await(() -> events.contains("close"));
        assertEquals(Arrays.asList("prepared", "show", "completed", "reward", "close"), events);
    }

    @Test
    public void noFillRollsOverToOwnAds() throws Exception {
        JSONObject mview = json("{\"ret\":\"0\",\"adInfos\":[{\"creative_type\":\"1\",\"ac_type\":\"0\","
                + "\"img_url\":\"http://static.sdkhost.example/c.png\","
                + "\"click_url\":\"http://static.sdkhost.example/landing.html\"}]}");
        AdStandInServer.setMedia("sb-rollover", config(7), mview);
        WindAds.failNextLoad();
        requestSpread("sb-rollover");
        assertNotNull(AdStandInServer.awaitRecord("/yd3/mview/v/3", 0));
        Record error = AdStandInServer.awaitRecord("/log/newErrorLog/v3", 5000);
        assertNotNull(error);
        assertEquals("210500422", error.data.optString("code"));
        assertEquals(Arrays.asList("display"), events);
    }
}
