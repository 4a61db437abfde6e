/*
 * Tests YdScreen requests against AdStandInServer: an own image ad that displays, ticks down and
 * is skipped, a config answer queued behind the five-second timeout, and a request made without a
 * Context. Each case compares the events recorded through screenListener as an exact list.
 */
package com.yd.ydsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.yd.ServerTestBase;
import com.yd.standin.server.AdStandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

public class ScreenTest extends ServerTestBase {

    @Test
    public void ownAdIsShownAndTicksUntilSkipped() throws InterruptedException {
        // The image ad sits in the config answer itself, so no own-ad answer is served (null).
        AdStandInServer.setMedia("screen-own",
                json("{\"ret\":0,\"uuid\":\"u-1\",\"adInfos\":[" + IMAGE_AD + "]}"), null);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        View skipView = new View(activity);
        // A limit under five seconds counts down from five.
        new YdScreen.Builder(activity).setKey("screen-own").setContainer(container).setSkipView(skipView)
                .setLimitSeconds(2).setScreenListener(screenListener).build().requestScreen();
        // Once tick 4 is in, the display and the first ticks have been recorded, and the single
        // child of the container is the shown ad.
        await(() -> events.contains("tick 4"));
        assertEquals(1, container.getChildCount());

        skipView.performClick();
        // The countdown stops at the skip: no tick follows it.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("display", "tick 5", "tick 4", "skipped"), events);
    }

    @Test
    public void configThatComesAfterTheTimeoutShowsNothing() {
        AdStandInServer.setMedia("screen-late",
                json("{\"ret\":0,\"uuid\":\"u-1\",\"adInfos\":[" + IMAGE_AD + "]}"), null);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new YdScreen.Builder(activity).setKey("screen-late").setContainer(container)
                .setScreenListener(screenListener).build().requestScreen();
        // The clock passes the five-second timeout before anything runs, so the config answer
        // can only queue behind the timeout.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5000));
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> fetched("/yd3/mediaconfig/v/3") == 1);
        settle();
        // Exactly one failure with 7423 and an empty container: the ad carried by the late answer
        // is neither displayed nor added.
        assertEquals(Arrays.asList("failed 7423"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void requestWithoutAContextEndsQuietly() {
        // With a null Context the events are checked at once, without any await, and must be
        // empty.
        new YdScreen.Builder(null).setKey("screen-none").setContainer(new FrameLayout(activity))
                .setScreenListener(screenListener).build().requestScreen();
        assertEquals(0, events.size());
    }
}
