/*
 * Drives banner requests through config answers served by AdStandInServer, then reads the recorded
 * requests to see which ration the manager picked, how failed networks roll over, and when own ads
 * or a failure end the chain. requestBanner clears the shared events list and the received view
 * before each request, so one test can run several requests in a row. sent collects one field from
 * every recorded request under a path and sorts the values, so assertions don't depend on arrival
 * order.
 */
package com.yd.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.StandIn;
import com.yd.ServerTestBase;
import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.manager.AdViewBannerManager;
import com.yd.config.exception.YdError;
import com.yd.standin.server.AdStandInServer;
import com.yd.standin.server.Record;
import com.yd.ydsdk.YdBanner;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The managers' rules, through a banner: the weighted pick, the rollover list, the listener key and
 * the config answers that lead to no network.
 */
public class ManagerRulesTest extends ServerTestBase {

    /**
     * Own-ad answer passed to setMedia as the third argument; tests that pass null there configure
     * no own ads for the key.
     */
    private static final JSONObject OWN_ADS = json("{\"ret\":\"0\",\"adInfos\":[" + IMAGE_AD + "]}");

    /**
     * Last view delivered to the listener; requestBanner resets it to null so await conditions
     * only see the current request's view.
     */
    private View received;

    private void requestBanner(String key) {
        // Cleared here so each test's assertions on events cover only the request that follows.
        events.clear();
        received = null;
        new YdBanner.Builder(activity).setKey(key).setBannerListener(new AdViewBannerListener() {
            @Override public void onReceived(View view) { received = view; events.add("received"); }
            @Override public void onAdClick(String url) { events.add("click " + url); }
            // Failures are logged as "failed <code> <msg>", the shape configAnswersWithoutANetwork
            // compares against.
            @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode() + " " + error.getMsg()); }
        }).build().requestBanner();
    }

    /** The given field of every request whose path starts with the prefix, sorted. */
    private static List<String> sent(String pathPrefix, String field) {
        List<String> values = new ArrayList<>();
        for (Record record : AdStandInServer.records()) {
            if (record.path.startsWith(pathPrefix)) {
                // optString gives an empty string for a missing field, so a request without the
                // field still adds one entry.
                values.add(record.data.optString(field));
            }
        }
        // Sorting makes the list independent of the order the server received the requests in;
        // with no match the list is empty.
        Collections.sort(values);
        return values;
    }

    @Test
    public void pickWalksTheWeightsAndBuildsAnOwnAdRationWhenNoneReachesTheDraw() throws Exception {
        // The running sum reaches the draw only at the second ration.
        AdStandInServer.setMedia("rules-weight", config("u-rules", ration(31, GDT, 0, "p-31", 1),
                ration(32, TT, 100, "p-32", 1)), null);
        requestBanner("rules-weight");
        // Waits for exactly one request log, so a second ration being tried would show up in the
        // next assertion.
        await(() -> received != null && sent("/yd3/log/v/3", "adPlaceId").size() == 1);
        // Weights 0 then 100: the running sum is 0 after p-31 and 100 after p-32, so only p-32 is
        // requested.
        assertEquals(List.of("p-32"), sent("/yd3/log/v/3", "adPlaceId"));

        // Weights that sum to 0 never reach it: the own ads serve instead.
        AdStandInServer.reset();
        // A single ration of weight 0 sums to 0, so no ration is picked and no network request log
        // is expected.
        AdStandInServer.setMedia("rules-weight-none", config("u-rules", ration(33, GDT, 0, "p-33", 1)), OWN_ADS);
        requestBanner("rules-weight-none");
        await(() -> received != null);
        // With a timeout of 0, the own-ad request must already be recorded by the time the view
        // has arrived.
        assertNotNull(AdStandInServer.awaitRecord("/yd3/mview/v/3", 0));
        assertEquals(List.of(), sent("/yd3/log/v/3", "adPlaceId"));

        // A last ration without ad places gives the own-ad ration no type: that ration, which has
        // no adapter, is kept, and the rollover ends in the own ads of the format.
        AdStandInServer.reset();
        // Written by hand so the one advertiser carries an empty adplaces array.
        AdStandInServer.setMedia("rules-weight-noplace", json("{\"ret\":0,\"uuid\":\"u-rules\",\"advertiser\":"
                + "[{\"advertiserId\":34,\"name\":\"" + GDT + "\",\"weight\":0,\"adplaces\":[]}]}"), OWN_ADS);
        requestBanner("rules-weight-noplace");
        await(() -> received != null);
        // The own-ad request carries the media key as mid.
        assertEquals(List.of("rules-weight-noplace"), sent("/yd3/mview/v/3", "mid"));
    }

    @Test
    public void failingNetworksRollOverSkippingTheChosenAdvertiserThenEndInOwnAds() throws Exception {
        // Advertiser 41 appears twice; weight 100 picks p-41a, and p-41b, from the same
        // advertiser, is skipped during rollover.
        AdStandInServer.setMedia("rules-rollover", config("u-rules", ration(41, GDT, 100, "p-41a", 1),
                ration(41, GDT, 0, "p-41b", 1), ration(42, TT, 0, "p-42", 1)), OWN_ADS);
        // Makes the next load fail in each of the two networks, so both networks are exhausted
        // before the own ads.
        StandIn.failNextLoad();
        TTAdSdk.failNextLoad();
        requestBanner("rules-rollover");
        // Waits for the view plus two error logs and two request logs, one of each per network
        // that was tried.
        await(() -> received != null && sent("/log/newErrorLog/v3", "code").size() == 2
                && sent("/yd3/log/v/3", "adPlaceId").size() == 2);

        assertEquals(List.of("received"), events);
        // p-41b is absent: after p-41a fails, the rollover goes straight to the other advertiser's
        // p-42.
        assertEquals(List.of("p-41a", "p-42"), sent("/yd3/log/v/3", "adPlaceId"));
        // One error code per failed network, each reported under the ad place that failed.
        assertEquals(List.of("2015004", "202204"), sent("/log/newErrorLog/v3", "code"));
        assertEquals(List.of("p-41a", "p-42"), sent("/log/newErrorLog/v3", "adPlaceId"));
        // The own ads are asked for once, with the config's uuid.
        assertEquals(List.of("u-rules"), sent("/yd3/mview/v/3", "uid"));
    }

    @Test
    public void unregisteredNetworkNameRollsOverAndAloneEndsInOwnAds() throws Exception {
        // "gdt" is the package's tag, not the name its adapters register under.
        AdStandInServer.setMedia("rules-unknown", config("u-rules", ration(51, "gdt", 100, "p-51", 1),
                ration(52, GDT, 0, "p-52", 1)), null);
        // The ration named "gdt" is picked first (weight 100) but has no adapter, so the request
        // moves on to the GDT ration.
        requestBanner("rules-unknown");
        await(() -> received != null);
        // The view comes from the second ration's network, not from own ads.
        assertTrue(received instanceof UnifiedBannerView);

        // With no other ration to roll over to, the unknown name leads straight to the own ads.
        AdStandInServer.setMedia("rules-unknown-alone", config("u-rules", ration(53, "gdt", 100, "p-53", 1)), OWN_ADS);
        requestBanner("rules-unknown-alone");
        await(() -> received != null);
        assertEquals(List.of("rules-unknown-alone"), sent("/yd3/mview/v/3", "mid"));
    }

    @Test
    public void destroyingOneManagerLeavesAnotherItsListener() {
        AdStandInServer.setMedia("rules-live", config("u-rules", ration(71, GDT, 100, "p-71", 1)), null);
        requestBanner("rules-live");
        // A second banner whose key has no media set; it is destroyed before it can answer.
        YdBanner other = new YdBanner.Builder(activity).setKey("rules-gone").setBannerListener(bannerListener).build();
        other.requestBanner();
        other.destroy();
        // The first banner must still get its view after the other manager is destroyed.
        await(() -> received != null);
        assertEquals(List.of("received"), events);
    }

    @Test
    public void listenerKeyTakesTheTypeSuffixOnlyOnce() {
        AdStandInServer.setMedia("rules-key_banner", config("u-rules", ration(61, GDT, 100, "p-61", 1)), null);
        requestBanner("rules-key_banner");
        await(() -> received != null);

        // A new manager instance still finds the stored listener, so the listener store is not per
        // instance.
        AdViewBannerManager manager = new AdViewBannerManager();
        Object stored = manager.getAdInterface("rules-key_banner", "_banner");
        assertNotNull(stored);
        // The key with the suffix and the key without it give the same entry, so the suffix is not
        // appended twice.
        assertSame(stored, manager.getAdInterface("rules-key", "_banner"));
    }

    @Test
    public void configAnswersWithoutANetwork() {
        // ret -1 fails once; the timeout adds no second failure.
        AdStandInServer.setMedia("rules-ret", json("{\"ret\":-1}"), null);
        requestBanner("rules-ret");
        // The failure arrives first; advancing 3000 then lets any pending timeout fire, and it
        // must add nothing.
        await(() -> !events.isEmpty());
        advance(3000);
        assertEquals(List.of("failed 0 ret==-1"), events);

        // Neither ad infos nor networks: the own ads, asked for with the config's uuid.
        AdStandInServer.setMedia("rules-empty", json("{\"ret\":0,\"uuid\":\"u-empty\"}"), OWN_ADS);
        requestBanner("rules-empty");
        await(() -> received != null);
        // The own-ad request uses the uuid from this config answer.
        assertEquals(List.of("u-empty"), sent("/yd3/mview/v/3", "uid"));

        // Data that holds no JSON fails once, at once; the timeout adds no second failure.
        AdStandInServer.setMedia("rules-nojson", new JSONObject() {
            @Override
            public String toString() {
                return "";
            }
        }, null);
        requestBanner("rules-nojson");
        await(() -> !events.isEmpty());
        advance(3000);
        // Exactly one failure after the timeout window; only its code is fixed, not its message.
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("failed 0 "));
    }
}
