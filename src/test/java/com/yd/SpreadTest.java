package com.yd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.config.exception.YdError;
import com.yd.standin.server.AdStandInServer;
import com.yd.ydsdk.YdSpread;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SpreadTest extends ServerTestBase {

    private final List<String> events = new ArrayList<>();

    private final AdViewSpreadListener listener = new AdViewSpreadListener() {
        @Override public void onAdDisplay() { events.add("display"); }
        @Override public void onAdClick(String url) { events.add("click " + url); }
        @Override public void onAdClose() { events.add("close"); }
        @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
    };

    private RelativeLayout request(String key) {
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        new YdSpread.Builder(activity).setKey(key).setContainer(container).setSpreadListener(listener)
                .build().requestSpread();
        return container;
    }

    @Test
    public void ownAdIsShownThenCloses() {
        AdStandInServer.setMedia("spread-own", json("{\"ret\":0,\"uuid\":\"u-1\",\"adInfos\":[{\"creative_type\":\"1\","
                + "\"ac_type\":\"0\",\"img_url\":\"http://static.sdkhost.example/c.png\","
                + "\"click_url\":\"http://static.sdkhost.example/landing.html\"}]}"), null);
        RelativeLayout container = request("spread-own");
        await(() -> events.contains("display"));
        assertTrue(container.getChildCount() > 0);
        await(() -> events.contains("close"));
        assertEquals("close", events.get(events.size() - 1));
    }
}
