package com.yd.ydsdk;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.yd.ServerTestBase;
import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.config.exception.YdError;
import com.yd.standin.server.AdStandInServer;
import com.yd.standin.server.Record;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BannerTest extends ServerTestBase {

    private static final String LANDING = "http://static.sdkhost.example/landing.html";

    private final List<String> events = new ArrayList<>();
    private View received;

    private final AdViewBannerListener listener = new AdViewBannerListener() {
        @Override public void onReceived(View view) { received = view; events.add("received"); }
        @Override public void onAdClick(String url) { events.add("click " + url); }
        @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
    };

    @Test
    public void ownAdIsReceivedAsAViewAndItsClickGivesTheClickUrl() throws Exception {
        AdStandInServer.setMedia("banner-own", json("{\"ret\":0,\"uuid\":\"u-1\",\"adInfos\":[{\"creative_type\":\"1\","
                + "\"ac_type\":\"0\",\"img_url\":\"http://static.sdkhost.example/c.png\","
                + "\"click_url\":\"" + LANDING + "\"}]}"), null);
        new YdBanner.Builder(activity).setKey("banner-own").setBannerListener(listener).build().requestBanner();
        await(() -> received != null);
        // No size given: the config call asks for 640 x 100.
        JSONObject image = AdStandInServer.awaitRecord("/yd3/mediaconfig", 0).data.getJSONObject("image");
        assertEquals("640x100", image.get("width") + "x" + image.get("height"));

        activity.setContentView(received);
        forgetLastClick();
        View adImage = ((ViewGroup) received).getChildAt(0);
        adImage.performClick();
        // A second click straight after the first is dropped.
        adImage.performClick();
        assertEquals(Arrays.asList("received", "click " + LANDING), events);
    }
}
