package com.yd.ydsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.yd.ServerTestBase;
import com.yd.standin.server.AdStandInServer;
import com.yd.standin.server.Record;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

public class BannerTest extends ServerTestBase {

    @Test
    public void ownAdIsReceivedAsAViewAndItsClickGivesTheClickUrl() throws Exception {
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
        await(() -> fetched("/yd3/mediaconfig/v/3") == 1);
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
        assertEquals(Arrays.asList("failed 7423"), events);
    }
}
