/*
 * Sends sigmob-routed splash and reward video requests through the public builders, with the
 * server's own ads listed after sigmob, and checks the callbacks ServerTestBase collects. The
 * rollover test fails the sigmob load and expects the own ads to show with no failure reaching the
 * caller.
 */
package com.yd.sb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sigmob.windad.WindAds;
import com.yd.ServerTestBase;
import com.yd.standin.server.AdStandInServer;
import com.yd.standin.server.Record;
import com.yd.ydsdk.YdVideo;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

/**
 * Each format the sigmob adapters serve, through the format's builder with a config that routes the key to
 * sigmob, and a no-fill that rolls over to the server's own ads.
 */
public class SbAdaptersTest extends ServerTestBase {

    @Test
    public void splashIsShown() {
        route("sb-spread", 7, null, SB, S2S);
        requestSpread("sb-spread", -1);
        await(() -> events.contains("display"));
        assertEquals(Arrays.asList("display"), events);
    }

    @Test
    public void rewardVideoPaysTheReward() {
        route("sb-video", 5, null, SB, S2S);
        YdVideo video = preparedVideo("sb-video");
        video.show();
        await(() -> events.contains("close"));
        // As with hl and tt, completed comes before reward.
        assertEquals(Arrays.asList("prepared", "show", "completed", "reward", "close"), events);
    }

    @Test
    public void noFillRollsOverToOwnAds() throws Exception {
        JSONObject mview = json("{\"ret\":\"0\",\"adInfos\":[" + IMAGE_AD + "]}");
        route("sb-rollover", 7, mview, SB, S2S);
        WindAds.failNextLoad();
        requestSpread("sb-rollover", -1);
        await(() -> events.contains("display"));
        // A zero wait suffices because the own ads were fetched before display.
        assertNotNull(AdStandInServer.awaitRecord("/yd3/mview/v/3", 0));
        Record error = AdStandInServer.awaitRecord("/log/newErrorLog/v3", 5000);
        assertNotNull(error);
        // The sigmob failure is logged with its own code, up to 5 s later.
        assertEquals("210500422", error.data.optString("code"));
        assertEquals(Arrays.asList("display"), events);
    }
}
