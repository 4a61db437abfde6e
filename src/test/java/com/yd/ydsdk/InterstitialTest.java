package com.yd.ydsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.yd.ServerTestBase;
import com.yd.common.widget.AdDialog;
import com.yd.standin.server.AdStandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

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
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdDialog);
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("display"), events);
    }

    @Test
    public void networkAdIsReadyThenShowsAndCloses() {
        route("inter-gdt", 2, null, GDT);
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

    @Test
    public void requestWithoutAContextEndsQuietly() {
        new YdInterstitial.Builder(null).setKey("inter-none").setInterstitialListener(interstitialListener).build()
                .requestInterstitial();
        assertTrue(events.isEmpty());
    }
}
