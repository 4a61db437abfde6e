package com.yd.ydsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;
import com.yd.ServerTestBase;
import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.config.exception.YdError;
import com.yd.standin.server.AdStandInServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrawVideoTest extends ServerTestBase {

    private List<View> views;
    private final List<String> events = new ArrayList<>();

    private final AdViewDrawVideoListener listener = new AdViewDrawVideoListener() {
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onAdClick(String url) { events.add("click"); }
        @Override public void onAdViewLoaded(List<View> list) { views = list; events.add("loaded"); }
        @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
    };

    private FrameLayout request(String key) {
        AdStandInServer.setMedia(key, json("{\"ret\":0,\"uuid\":\"u-d\",\"advertiser\":[{\"advertiserId\":1,"
                + "\"name\":\"广点通\",\"weight\":100,"
                + "\"adplaces\":[{\"appId\":\"a\",\"adPlaceId\":\"p\",\"advertiserId\":\"1\",\"type\":12}]}]}"), null);
        FrameLayout container = new FrameLayout(activity);
        new YdDrawVideo.Builder(activity).setKey(key).setContainer(container).setAdCount(2)
                .setDrawVideoListener(listener).build().requestDrawVideo();
        await(() -> !events.isEmpty());
        return container;
    }

    @Test
    public void networkViewsAreLoadedAndTheFirstFillsTheContainer() {
        FrameLayout container = request("draw-gdt");
        assertEquals(Arrays.asList("loaded", "show"), events);
        assertEquals(2, views.size());
        assertSame(views.get(0), container.getChildAt(0));
    }

    @Test
    public void networkNoFillIsReportedOnceWithoutTimeout() {
        StandIn.failNextLoad();
        request("draw-nofill");
        advance(6000);
        assertEquals(Arrays.asList("failed " + StandIn.NO_FILL_CODE), events);
    }
}
