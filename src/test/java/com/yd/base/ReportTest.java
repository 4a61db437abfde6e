/*
 * Checks the reports built from a config answer: a network ad's request, impression, effect and
 * click reports, each carrying the ration's ids; a no-fill sent as an error log; and an own ad's
 * notice URLs fired on display and click. Each test sets media for a key, requests a banner, then
 * waits on AdStandInServer's recorded requests through find and report, which take the first
 * request under a path prefix.
 */
package com.yd.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import com.qq.e.comm.StandIn;
import com.yd.ServerTestBase;
import com.yd.standin.server.AdStandInServer;
import com.yd.standin.server.Record;
import com.yd.ydsdk.YdBanner;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/**
 * Reports of a network ad to the report server (ReportHelper), and the notice URLs of an own ad
 * (CommReportHelper), both from a config answer parsed into rations and ad infos.
 */
public class ReportTest extends ServerTestBase {

    private void requestBanner(String key) {
        // Uses the shared bannerListener, whose events and views lists the tests read.
        new YdBanner.Builder(activity).setKey(key).setBannerListener(bannerListener).build().requestBanner();
    }

    /** The first request whose path starts with the prefix, or null. */
    private static Record find(String pathPrefix) {
        // Records are scanned in stored order, so the first match wins when a path was requested
        // more than once.
        for (Record record : AdStandInServer.records()) {
            if (record.path.startsWith(pathPrefix)) {
                return record;
            }
        }
        return null;
    }

    /** What the first request to the path carried, once it has arrived (the main looper runs meanwhile). */
    private static JSONObject report(String path) {
        // Looks the record up twice, once in the wait and once for the result; both see the same
        // first match.
        await(() -> find(path) != null);
        return find(path).data;
    }

    private static boolean arrived(String pathPrefix) {
        return find(pathPrefix) != null;
    }

    @Test
    public void networkAdReportsRequestDisplayAndClickWithTheRationIds() {
        AdStandInServer.setMedia("report-net", config("u-net", ration(21, GDT, 100, "p-21", 1)), null);
        requestBanner("report-net");
        await(() -> !views.isEmpty());
        // A network ad is clicked on the view itself, not on a child view.
        views.get(0).performClick();
        // The network's click carries no URL, hence "click " with an empty tail.
        assertEquals(List.of("received", "click "), events);

        JSONObject request = report("/yd3/log/v/3");
        assertEquals("report-net", request.optString("mid"));
        // The request log sends the config uuid as uid.
        assertEquals("u-net", request.optString("uid"));
        assertEquals("21", request.optString("advertiserId"));
        assertEquals("p-21", request.optString("adPlaceId"));
        assertEquals("app", request.optString("appId"));
        assertEquals(1, request.optInt("adKind"));
        // These three reports carry the uuid under pid rather than uid, so they are checked
        // separately from the request log.
        for (String path : new String[]{"/log/newMimpr/v3", "/log/newImprEffect/v/3", "/log/newMclick/v3"}) {
            JSONObject report = report(path);
            assertEquals(path, "report-net", report.optString("mid"));
            assertEquals(path, "u-net", report.optString("pid"));
            assertEquals(path, "21", report.optString("advertiserId"));
            assertEquals(path, "p-21", report.optString("adPlaceId"));
        }
    }

    @Test
    public void noFillIsReportedAsAnErrorWithTheNetworkPrefix() {
        AdStandInServer.setMedia("report-nofill", config("u-nofill", ration(22, GDT, 100, "p-22", 1)), null);
        // The network's next load fails with no fill, so no view arrives.
        StandIn.failNextLoad();
        requestBanner("report-nofill");

        JSONObject error = report("/log/newErrorLog/v3");
        // The code is taken as the network reports it.
        assertEquals("2015004", error.optString("code"));
        assertEquals("no ad fill", error.optString("message"));
        assertEquals("u-nofill", error.optString("pid"));
        assertEquals("p-22", error.optString("adPlaceId"));
        // A failed load sends no impression report.
        assertFalse(arrived("/log/newMimpr/v3"));
    }

    @Test
    public void ownAdFiresItsNoticeUrlsOnDisplayAndClick() {
        AdStandInServer.setMedia("report-own", json("{\"ret\":0,\"uuid\":\"u-own\",\"adInfos\":[{\"creative_type\":\"1\","
                + "\"ac_type\":\"0\",\"img_url\":\"http://static.sdkhost.example/c.png\","
                + "\"click_url\":\"http://static.sdkhost.example/landing.html\","
                + "\"before_impress_notice_urls\":[\"http://static.sdkhost.example/notice/before\"],"
                + "\"impress_notice_urls\":[\"http://static.sdkhost.example/notice/show\"],"
                + "\"click_notice_urls\":[\"\",\"http://static.sdkhost.example/notice/click\"]}]}"), null);
        requestBanner("report-own");
        await(() -> !views.isEmpty());
        // The before and show notices fire once the ad is displayed, with no click needed.
        await(() -> arrived("/notice/before") && arrived("/notice/show"));
        // The click notice must wait for an actual click.
        assertFalse(arrived("/notice/click"));

        ((ViewGroup) views.get(0)).getChildAt(0).performClick();
        // The own ad's click event carries its click_url.
        assertEquals(List.of("received", "click http://static.sdkhost.example/landing.html"), events);
        await(() -> arrived("/notice/click"));
        // Own ads carry no adplaces, so nothing goes to the report server.
        assertFalse(arrived("/log/") || arrived("/yd3/log/"));
    }
}
