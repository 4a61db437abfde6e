package com.yd.ydsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.yd.ServerTestBase;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.common.widget.AdDialog;
import com.yd.config.exception.YdError;
import com.yd.standin.server.AdStandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InterstitialTest extends ServerTestBase {

    /** The gdt network's name, as its adapters register it (com.yd.gdt). */
    private static final String GDT = "广点通";

    private final List<String> events = new ArrayList<>();

    private final AdViewInterstitialListener listener = new AdViewInterstitialListener() {
        @Override public void onAdReady() { events.add("ready"); }
        @Override public void onAdDisplay() { events.add("display"); }
        @Override public void onAdClick(String url) { events.add("click " + url); }
        @Override public void onAdClosed() { events.add("closed"); }
        @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
    };

    private YdInterstitial request(String key) {
        YdInterstitial interstitial = new YdInterstitial.Builder(activity).setKey(key)
                .setInterstitialListener(listener).build();
        interstitial.requestInterstitial();
        return interstitial;
    }

    @Test
    public void ownAdIsShownInADialog() {
        AdStandInServer.setMedia("inter-own", json("{\"ret\":0,\"uuid\":\"u-1\",\"adInfos\":[{\"creative_type\":\"1\","
                + "\"ac_type\":\"0\",\"img_url\":\"http://static.sdkhost.example/c.png\","
                + "\"click_url\":\"http://static.sdkhost.example/landing.html\"}]}"), null);
        request("inter-own");
        await(() -> events.contains("display"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdDialog);
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("display"), events);
    }

    @Test
    public void networkAdIsReadyThenShowsAndCloses() {
        AdStandInServer.setMedia("inter-gdt", json("{\"ret\":0,\"uuid\":\"u-2\",\"advertiser\":[{\"advertiserId\":1,"
                + "\"name\":\"" + GDT + "\",\"weight\":100,\"adplaces\":[{\"appId\":\"a\",\"adPlaceId\":\"p\","
                + "\"advertiserId\":\"1\",\"type\":2}]}]}"), null);
        YdInterstitial interstitial = request("inter-gdt");
        assertFalse(interstitial.isReady());
        await(() -> events.contains("ready"));
        assertTrue(interstitial.isReady());

        interstitial.show();
        await(() -> events.contains("closed"));
        assertEquals(Arrays.asList("ready", "display", "closed"), events);
        // A loaded ad is offered once.
        assertFalse(interstitial.isReady());
    }
}
