/*
 * Drives YdNative native-ad requests end to end against AdStandInServer. Each test registers, per
 * key, a media config answer and an own-ad answer, then requests through a Builder. It then checks
 * the delivered ads, the recorded listener events and which notice paths the server was asked for.
 * The cases are own ads, topping up from own ads when a network gives fewer than asked, manual
 * exposure and click reporting, and config answers that only arrive after the five-second timeout.
 * Results are read from ServerTestBase's shared events and ads lists.
 */
package com.yd.ydsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;
import com.yd.ServerTestBase;
import com.yd.standin.server.AdStandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class NativeTest extends ServerTestBase {

    /**
     * Builds and starts one request, then blocks until the listener has recorded at least one
     * event, so callers assert on a finished load or failure. Notice fetches are not awaited here,
     * so each test awaits the ones it needs.
     */
    private void request(String key, int adCount, boolean manualReport) {
        new YdNative.Builder(activity).setKey(key).setAdCount(adCount).setManualReport(manualReport)
                .setNativeListener(nativeListener).build().requestNative();
        await(() -> !events.isEmpty());
    }

    /**
     * Makes the container the activity's content so bound ads sit in an attached view hierarchy.
     * In the manual-report test this shows that an attached, bound view still reports no exposure
     * by itself.
     */
    private FrameLayout shownContainer() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    @Test
    public void ownAdsAreDeliveredAndReportExposureAndClick() throws Exception {
        // The first answer is the config, with no networks listed, and the second answers the
        // own-ad request with two ads, matching the two asked for.
        AdStandInServer.setMedia("native-own", json("{\"ret\":0,\"uuid\":\"u-n1\"}"),
                json("{\"ret\":\"0\",\"adInfos\":[" + ad(1) + "," + ad(2) + "]}"));
        request("native-own", 2, false);
        assertEquals(2, ads.size());
        assertEquals("t1", ads.get(0).title);
        assertEquals("http://static.sdkhost.example/n2.html", ads.get(1).appPage);

        FrameLayout container = shownContainer();
        ads.get(0).bindViewGroup(container);
        // Only the first ad is bound, so only imp1 is awaited; the end of the test asserts that
        // the unbound second ad never fetched imp2.
        await(() -> fetched("/notice/imp1") == 1);

        // events.get(0) is the load event recorded during request, so the click event checked
        // below is at index 1.
        forgetLastClick();
        ads.get(0).clickAD(container);
        assertEquals("click 0 http://static.sdkhost.example/n1.html", events.get(1));
        // A manual click report on the second ad adds no listener event, as the size check of 2
        // shows, yet it still fetches click2.
        ads.get(1).manualReportClick(null);
        await(() -> fetched("/notice/click1") == 1 && fetched("/notice/click2") == 1);
        assertEquals(2, events.size());
        assertEquals(0, fetched("/notice/imp2"));
    }

    @Test
    public void configAdsAreToppedUpFromOwnAdsWhenTheNetworkHasNone() {
        // The config itself carries own ad t1 and one GDT ration, and the own-ad answer carries
        // t2. With the GDT load failed, the second of two ads comes from t2, and a report with
        // code 2015004 is awaited.
        AdStandInServer.setMedia("native-topup", json("{\"ret\":0,\"uuid\":\"u-n2\",\"adInfos\":[" + ad(1) + "],"
                + "\"advertiser\":[" + ration(1, GDT, 100, "p", 3) + "]}"),
                json("{\"ret\":\"0\",\"adInfos\":[" + ad(2) + "]}"));
        StandIn.failNextLoad();
        request("native-topup", 2, false);
        assertEquals(2, ads.size());
        assertEquals("t1", ads.get(0).title);
        assertEquals("t2", ads.get(1).title);
        await(() -> errorReported("2015004"));
    }

    @Test
    public void manualReportShowsOnlyWhenAskedAndOnce() {
        AdStandInServer.setMedia("native-manual", json("{\"ret\":0,\"uuid\":\"u-n3\"}"),
                json("{\"ret\":\"0\",\"adInfos\":[" + ad(1) + "]}"));
        request("native-manual", 1, true);
        ads.get(0).bindViewGroup(shownContainer());
        // Even 100 ms after binding to an attached view, manual mode leaves isReportExposure
        // false, so exposure waits for reportDisplay.
        advance(100);
        assertFalse(ads.get(0).isReportExposure);

        // reportDisplay is called twice, yet imp1 must be fetched exactly once. The await uses >=
        // 1 so that a second fetch fails the assert below instead of hanging the wait.
        ads.get(0).reportDisplay();
        ads.get(0).reportDisplay();
        ads.get(0).manualReportClick(null);
        await(() -> fetched("/notice/imp1") >= 1 && fetched("/notice/click1") == 1);
        assertEquals(1, fetched("/notice/imp1"));
        // One display event only: neither the second reportDisplay nor the manual click adds one.
        assertEquals(List.of("display"), events);
    }

    @Test
    public void networkShortfallIsToppedUpFromOwnAds() {
        // Three wanted: one from the config, one from ks (which gives one), so one from the own ads.
        AdStandInServer.setMedia("native-shortfall", json("{\"ret\":0,\"uuid\":\"u-n4\",\"adInfos\":[" + ad(1)
                + "],\"advertiser\":[" + ration(1, KS, 100, "1001", 3) + "]}"),
                json("{\"ret\":\"0\",\"adInfos\":[" + ad(2) + "]}"));
        request("native-shortfall", 3, false);
        assertEquals(3, ads.size());
        // The config ad comes first and the own-ad top-up last; index 1 holds the ks ad, whose
        // title is not checked.
        assertEquals("t1", ads.get(0).title);
        assertEquals("t2", ads.get(2).title);
    }

    @Test
    public void configThatComesAfterTheTimeoutAddsNothingToTheFailure() {
        CountDownLatch clockMoved = new CountDownLatch(1);
        // Both keys' config answers wait on the same latch, one carrying an ad and one failing
        // with ret -1, and neither key has an own-ad answer (null).
        AdStandInServer.setMedia("native-late", heldUntil(clockMoved, "{\"ret\":0,\"uuid\":\"u-n5\",\"adInfos\":[" + ad(1) + "]}"), null);
        AdStandInServer.setMedia("native-late-fail", heldUntil(clockMoved, "{\"ret\":-1}"), null);
        for (String key : new String[]{"native-late", "native-late-fail"}) {
            new YdNative.Builder(activity).setKey(key).setAdCount(1).setNativeListener(nativeListener).build()
                    .requestNative();
        }
        // The config requests go out at once; the server holds the answers until the clock has
        // passed the five-second timeouts, so the answers queue behind the timeouts.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5000));
        // The latch opens only after the clock has moved. Idling the main looper then runs the due
        // timeouts, and the await confirms that both config requests reached the server. After
        // settle, the events must still be exactly one failure with 7423 per request, so the late
        // answers added nothing.
        clockMoved.countDown();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> fetched("/yd3/mediaconfig/v/3") == 2);
        settle();
        assertEquals(List.of("failed 7423", "failed 7423"), events);
    }
}
