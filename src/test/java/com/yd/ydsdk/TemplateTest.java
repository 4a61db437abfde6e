/*
 * Tests YdTemplate requests against AdStandInServer. The cases are an own ad rendered into the
 * left-image, right-word template, a GDT no-fill that rolls over to own ads, and a timeout with no
 * listener set. Two more check that only the first of two served ads is shown and reported, and
 * that a template click keeps its own ad after a banner loads another. Views arrive in
 * ServerTestBase's views list, and each ad is told apart by the text of the template's title
 * TextView.
 */
package com.yd.ydsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.StandIn;
import com.yd.ServerTestBase;
import com.yd.s2s.sdk.R;
import com.yd.standin.server.AdStandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

public class TemplateTest extends ServerTestBase {

    /**
     * Starts a one-ad template request and blocks until the first listener event is recorded.
     */
    private void request(String key) {
        new YdTemplate.Builder(activity).setKey(key).setAdCount(1).setTemplateListener(templateListener).build()
                .requestAD();
        await(() -> !events.isEmpty());
    }

    /**
     * A view without this title id makes findViewById return null, and reading its text then
     * throws a NullPointerException.
     */
    private String title(View view) {
        return ((TextView) view.findViewById(R.id.s2s_template_view_left_img_right_word_title_textview))
                .getText().toString();
    }

    @Test
    public void ownTemplateViewIsReceivedAndShown() {
        AdStandInServer.setMedia("template-own", json("{\"ret\":0,\"uuid\":\"u-t1\"}"),
                json("{\"ret\":\"0\",\"adInfos\":[" + ad(1) + "]}"));
        request("template-own");
        assertEquals(1, views.size());
        assertEquals("t1", title(views.get(0)));
        await(() -> fetched("/notice/imp1") == 1);
    }

    @Test
    public void networkNoFillRollsOverToOwnTemplate() {
        // The route serves t2 as the own-ad answer. With the GDT load failed, the single view
        // shows t2, and a report with code 2015004 is awaited.
        route("template-rollover", 10, json("{\"ret\":\"0\",\"adInfos\":[" + ad(2) + "]}"), GDT);
        StandIn.failNextLoad();
        request("template-rollover");
        assertEquals(1, views.size());
        assertEquals("t2", title(views.get(0)));
        await(() -> errorReported("2015004"));
    }

    @Test
    public void timeoutWithoutAListenerFailsQuietlyAndALateConfigStartsNothing() {
        CountDownLatch clockMoved = new CountDownLatch(1);
        AdStandInServer.setMedia("template-late", heldUntil(clockMoved, "{\"ret\":0,\"uuid\":\"u-t3\"}"),
                json("{\"ret\":\"0\",\"adInfos\":[" + ad(3) + "]}"));
        // No listener is set, so the timeout reports to nobody. The test only checks that the late
        // config answer leads to no request to /yd3/mview/v/3.
        new YdTemplate.Builder(activity).setKey("template-late").setAdCount(1).build().requestAD();
        // The config request goes out at once; the server holds the answer until the clock has
        // passed the five-second timeout, so the answer queues behind the timeout.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5000));
        clockMoved.countDown();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> fetched("/yd3/mediaconfig/v/3") == 1);
        settle();
        assertEquals(0, fetched("/yd3/mview/v/3"));
    }

    @Test
    public void ownTemplateOfTwoAdsShowsAndReportsOnlyTheFirst() throws Exception {
        AdStandInServer.setMedia("template-two", json("{\"ret\":0,\"uuid\":\"u-t3\"}"),
                json("{\"ret\":\"0\",\"adInfos\":[" + ad(3) + "," + ad(4) + "]}"));
        request("template-two");
        // Two ads are served for a one-ad request, and one view is made from the first (t3).
        // awaitRecord then waits up to 1000 ms for imp4 and must find none.
        assertEquals(1, views.size());
        assertEquals("t3", title(views.get(0)));
        await(() -> fetched("/notice/imp3") == 1);
        assertNull(AdStandInServer.awaitRecord("/notice/imp4", 1000));
    }

    @Test
    public void ownTemplateClickStaysWithItsAdAfterAnotherOwnAdLoads() throws Exception {
        AdStandInServer.setMedia("template-first", json("{\"ret\":0,\"uuid\":\"u-t5\"}"),
                json("{\"ret\":\"0\",\"adInfos\":[" + ad(5) + "]}"));
        AdStandInServer.setMedia("banner-next", json("{\"ret\":0,\"uuid\":\"u-b\"}"),
                json("{\"ret\":\"0\",\"adInfos\":[" + IMAGE_AD + "]}"));
        request("template-first");
        new YdBanner.Builder(activity).setKey("banner-next").setBannerListener(bannerListener).build().requestBanner();
        // Two events, one from the template and one from the banner, so the click is event index
        // 2. It must carry n5.html, the template's ad, not the banner's image ad.
        await(() -> events.size() == 2);
        forgetLastClick();
        views.get(0).performClick();
        assertEquals("click 0 http://static.sdkhost.example/n5.html", events.get(2));
    }
}
