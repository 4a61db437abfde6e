/*
 * Sends draw video requests through YdDrawVideo.Builder and checks the callbacks ServerTestBase
 * collects. The ads either come from gdt through the request helper or from own ads set on the
 * server. The helper asks for two ads and returns once the first callback has arrived.
 */
package com.yd.ydsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;
import com.yd.ServerTestBase;
import com.yd.standin.server.AdStandInServer;

import org.junit.Test;

import java.util.Arrays;

public class DrawVideoTest extends ServerTestBase {

    private FrameLayout request(String key) {
        route(key, 12, null, GDT);
        FrameLayout container = new FrameLayout(activity);
        new YdDrawVideo.Builder(activity).setKey(key).setContainer(container).setAdCount(2)
                .setDrawVideoListener(drawVideoListener).build().requestDrawVideo();
        await(() -> !events.isEmpty());
        return container;
    }

    @Test
    public void networkViewsAreLoadedAndTheFirstFillsTheContainer() {
        FrameLayout container = request("draw-gdt");
        // loaded comes before show, and the first of the two views fills the container.
        assertEquals(Arrays.asList("loaded", "show"), events);
        assertEquals(2, views.size());
        assertSame(views.get(0), container.getChildAt(0));
    }

    @Test
    public void networkNoFillIsReportedOnceWithoutTimeout() {
        StandIn.failNextLoad();
        request("draw-nofill");
        // Six more seconds give any timeout a chance to add a second failure; none may appear.
        advance(6000);
        assertEquals(Arrays.asList("failed " + StandIn.NO_FILL_CODE), events);
    }

    @Test
    public void ownAdViewIsLoaded() {
        AdStandInServer.setMedia("draw-own",
                json("{\"ret\":0,\"uuid\":\"u-1\",\"adInfos\":[" + IMAGE_AD + "]}"), null);
        new YdDrawVideo.Builder(activity).setKey("draw-own").setContainer(new FrameLayout(activity))
                .setDrawVideoListener(drawVideoListener).build().requestDrawVideo();
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("loaded"), events);
        // The own ad gives one loaded view and no show.
        assertEquals(1, views.size());
    }
}
