/*
 * Sends interstitial requests through YdInterstitial.Builder, with no size given, and checks them
 * through the listener events and the dialogs Robolectric records. Own ads are shown in an
 * AdDialog straight away, while a gdt-routed ad reports ready and waits for show(). The timeout
 * tests let the clock pass ten seconds before the answers are handled and expect one failure and
 * no dialog.
 */
package com.yd.ydsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.yd.ServerTestBase;
import com.yd.common.widget.AdDialog;
import com.yd.standin.server.AdStandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class InterstitialTest extends ServerTestBase {

    private YdInterstitial request(String key) {
        YdInterstitial interstitial = new YdInterstitial.Builder(activity).setKey(key)
                .setInterstitialListener(interstitialListener).build();
        interstitial.requestInterstitial();
        return interstitial;
    }

    @Test
    public void ownAdIsShownInADialog() {
        AdStandInServer.setMedia("inter-own",
                json("{\"ret\":0,\"uuid\":\"u-1\",\"adInfos\":[" + IMAGE_AD + "]}"), null);
        request("inter-own");
        await(() -> events.contains("display"));
        // The own ad is displayed in an AdDialog that is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdDialog);
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("display"), events);
    }

    @Test
    public void networkAdIsReadyThenShowsAndCloses() {
        route("inter-gdt", 2, null, GDT);
        YdInterstitial interstitial = request("inter-gdt");
        // Nothing is ready straight after the request, before the looper has run.
        assertFalse(interstitial.isReady());
        await(() -> events.contains("ready"));
        assertTrue(interstitial.isReady());

        interstitial.show();
        await(() -> events.contains("closed"));
        assertEquals(Arrays.asList("ready", "display", "closed"), events);
        // A loaded ad is offered once.
        assertFalse(interstitial.isReady());
    }

    @Test
    public void configThatComesAfterTheTimeoutShowsNoDialog() {
        AdStandInServer.setMedia("inter-late",
                json("{\"ret\":0,\"uuid\":\"u-1\",\"adInfos\":[" + IMAGE_AD + "]}"), null);
        request("inter-late");
        // The clock passes the ten-second timeout before anything runs, so the config answer
        // can only queue behind the timeout.
        ShadowSystemClock.advanceBy(Duration.ofMillis(10000));
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> fetched("/yd3/mediaconfig/v/3") == 1);
        settle();
        assertEquals(Arrays.asList("failed 7423"), events);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ownAdArrivingAfterTheTimeoutIsDropped() {
        CountDownLatch clockMoved = new CountDownLatch(1);
        // heldUntil makes the server hold the own-ads answer until the latch opens; the added
        // impression notice lets the test see when that answer has been handled.
        AdStandInServer.setMedia("inter-s2s-late", json("{\"ret\":0,\"uuid\":\"u-1\"}"), heldUntil(clockMoved, "{\"ret\":\"0\",\"adInfos\":["
                + IMAGE_AD.replace("}", ",\"impress_notice_urls\":[\"http://static.sdkhost.example/notice/imp\"]}") + "]}"));
        request("inter-s2s-late");
        // The own-ads request must be out before the clock moves.
        await(() -> fetched("/yd3/mview/v/3") == 1);
        // The server holds the own ads until the clock has passed the 10 s timeout, so they queue
        // behind it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // The answer is released only after the clock has moved, so it can only be handled after
        // the timeout.
        clockMoved.countDown();
        // The impression notice is fetched, yet the listener has only the one failure and no
        // dialog was created.
        await(() -> fetched("/notice/imp") == 1);
        assertEquals(Arrays.asList("failed 7423"), events);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void requestWithoutAContextEndsQuietly() {
        // With a null context the request ends without any listener event.
        new YdInterstitial.Builder(null).setKey("inter-none").setInterstitialListener(interstitialListener).build()
                .requestInterstitial();
        assertTrue(events.isEmpty());
    }
}
