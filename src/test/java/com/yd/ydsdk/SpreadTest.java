/*
 * Tests spread ad requests made through requestSpread with a key and a countdown in seconds. The
 * cases are an own ad that displays while the skip label counts down and then closes, a GDT ad
 * shown through its adapter, an offline device, and config answers held until both countdowns have
 * ended. The returned container holds the ad group at child 0 and the skip label at child 1.
 * Listener events are always compared as exact lists.
 */
package com.yd.ydsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.ServerTestBase;
import com.yd.standin.server.AdStandInServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SpreadTest extends ServerTestBase {

    /**
     * Builds a config answer holding one own ad with the given image URL and LANDING as its click
     * URL; since the ad sits in the config, callers serve no own-ad answer (null).
     */
    private static String ownAd(String imgUrl) {
        return "{\"ret\":0,\"uuid\":\"u-1\",\"adInfos\":[{\"creative_type\":\"1\",\"ac_type\":\"0\",\"img_url\":\""
                + imgUrl + "\",\"click_url\":\"" + LANDING + "\"}]}";
    }

    @Test
    public void ownAdIsShownWhileTheSkipViewCountsDownThenCloses() {
        AdStandInServer.setMedia("spread-own", json(ownAd("http://static.sdkhost.example/c.png")), null);
        // No countdown given: the default of five seconds.
        RelativeLayout container = requestSpread("spread-own", -1);
        ViewGroup adGroup = (ViewGroup) container.getChildAt(0);
        TextView skipView = (TextView) container.getChildAt(1);
        List<String> labels = new ArrayList<>();
        // Records each label set after the watcher is attached. The expected list starts at 5s, so
        // the first label is set only after requestSpread returns.
        skipView.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { labels.add(s.toString()); }
        });
        await(() -> events.contains("close"));
        assertEquals(Arrays.asList("display", "close"), events);
        assertTrue(adGroup.getChildCount() > 0);
        // A five-second default gives six labels, 5s down to 0s.
        assertEquals(Arrays.asList("5s | Skip", "4s | Skip", "3s | Skip", "2s | Skip", "1s | Skip", "0s | Skip"),
                labels);
    }

    @Test
    public void networkAdIsShownThroughItsAdapter() {
        // The config routes to GDT with no own-ad answer. The display event and the single child
        // in the ad group must come from the network adapter.
        route("spread-gdt", 7, null, GDT);
        RelativeLayout container = requestSpread("spread-gdt", 30);
        await(() -> events.contains("display"));
        assertEquals(Arrays.asList("display"), events);
        assertEquals(1, ((ViewGroup) container.getChildAt(0)).getChildCount());
    }

    @Test
    public void offlineFailsThenCloses() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the failure (code 0) and the close must already be recorded when
        // requestSpread returns, since no await follows.
        shadowOf(cm).setActiveNetworkInfo(null);
        requestSpread("spread-offline", 3);
        assertEquals(Arrays.asList("failed 0", "close"), events);
    }

    @Test
    public void adThatNeverArrivesTimesOutWhenTheCountdownEnds() {
        // The server holds both config answers until the countdowns have ended; the ad that one
        // names then shows nothing, and the other's failure adds none.
        CountDownLatch countdownEnded = new CountDownLatch(1);
        AdStandInServer.setMedia("spread-timeout", heldUntil(countdownEnded, ownAd("http://static.sdkhost.example/c.png")), null);
        AdStandInServer.setMedia("spread-timeout-fail", heldUntil(countdownEnded, "{\"ret\":-1}"), null);
        long start = System.currentTimeMillis();
        requestSpread("spread-timeout", 1);
        requestSpread("spread-timeout-fail", 1);
        // Each request ends on its own countdown with failed 7423 and then close, four events in
        // all, while the server still holds both answers.
        await(() -> events.size() == 4);
        countdownEnded.countDown();
        List<String> timedOut = Arrays.asList("failed 7423", "close", "failed 7423", "close");
        assertEquals(timedOut, events);
        // One second counts down as 1, 0, then ends: the first tick at 1.5 s, the end at 3.5 s.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        // After the held answers reach the client and settle runs, the events are unchanged and
        // c.png was never fetched, so the late own ad loaded nothing.
        await(() -> fetched("/yd3/mediaconfig/v/3") == 2);
        settle();
        assertEquals(timedOut, events);
        assertEquals(0, fetched("/c.png"));
    }
}
