package com.yd.ydsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.yd.ServerTestBase;
import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.config.exception.YdError;
import com.yd.standin.server.AdStandInServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScreenTest extends ServerTestBase {

    private final List<String> events = new ArrayList<>();

    private final AdViewScreenListener listener = new AdViewScreenListener() {
        @Override public void onAdDisplay() { events.add("display"); }
        @Override public void onAdClick(String url) { events.add("click " + url); }
        @Override public void onAdTick(int seconds) { events.add("tick " + seconds); }
        @Override public void onAdSkipped() { events.add("skipped"); }
        @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
    };

    @Test
    public void ownAdIsShownAndTicksUntilSkipped() throws InterruptedException {
        AdStandInServer.setMedia("screen-own", json("{\"ret\":0,\"uuid\":\"u-1\",\"adInfos\":[{\"creative_type\":\"1\","
                + "\"ac_type\":\"0\",\"img_url\":\"http://static.sdkhost.example/c.png\","
                + "\"click_url\":\"http://static.sdkhost.example/landing.html\"}]}"), null);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        View skipView = new View(activity);
        // A limit under five seconds counts down from five.
        new YdScreen.Builder(activity).setKey("screen-own").setContainer(container).setSkipView(skipView)
                .setLimitSeconds(2).setScreenListener(listener).build().requestScreen();
        await(() -> events.contains("tick 4"));
        assertEquals(1, container.getChildCount());

        skipView.performClick();
        // The countdown stops at the skip: no tick follows it.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("display", "tick 5", "tick 4", "skipped"), events);
    }
}
