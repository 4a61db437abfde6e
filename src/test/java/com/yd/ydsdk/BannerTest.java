package com.yd.ydsdk;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.yd.ServerTestBase;
import com.yd.standin.server.AdStandInServer;
import com.yd.standin.server.Record;

import org.json.JSONObject;
import org.junit.Test;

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
}
