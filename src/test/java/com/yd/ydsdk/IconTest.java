/*
 * Sends icon requests through YdIcon.Builder against config answers set on the server; the
 * listener keeps the displayed view and writes display, click and failure events. One test checks
 * that the own ad is drawn with its decoded image and the default size. The other checks that a
 * failing config answer arriving after the timeout adds no second failure.
 */
package com.yd.ydsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yd.ServerTestBase;
import com.yd.base.interfaces.AdViewIconListener;
import com.yd.config.exception.YdError;
import com.yd.standin.server.AdStandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

public class IconTest extends ServerTestBase {

    /**
     * Set by onAdDisplay; it stays null until the icon is displayed, which the first test waits
     * on.
     */
    private View displayed;

    private final AdViewIconListener listener = new AdViewIconListener() {
        @Override public void onAdDisplay(View view) { displayed = view; events.add("display"); }
        @Override public void onAdClick(String url) { events.add("click " + url); }
        @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
    };

    @Test
    public void ownAdIsDisplayedAsAView() throws Exception {
        AdStandInServer.setMedia("icon-own", json("{\"ret\":0,\"uuid\":\"u-1\",\"adInfos\":[" + IMAGE_AD + "]}"), null);
        new YdIcon.Builder(activity).setKey("icon-own").setIconListener(listener).build().requestIcon();
        await(() -> displayed != null);
        assertEquals(Arrays.asList("display"), events);
        // The image decoded from the creative is in the view.
        assertNotNull(((ImageView) ((ViewGroup) displayed).getChildAt(0)).getDrawable());
        // No size given: the config call asks for 128 x 128.
        JSONObject image = AdStandInServer.awaitRecord("/yd3/mediaconfig", 0).data.getJSONObject("image");
        assertEquals("128x128", image.get("width") + "x" + image.get("height"));
    }

    @Test
    public void configFailureThatComesAfterTheTimeoutIsNotASecondFailure() {
        // A failing config answer, which here can only arrive late.
        AdStandInServer.setMedia("icon-late", json("{\"ret\":-1}"), null);
        new YdIcon.Builder(activity).setKey("icon-late").setIconListener(listener).build().requestIcon();
        // The clock passes the five-second timeout before anything runs, so the config answer
        // can only queue behind the timeout.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5000));
        shadowOf(Looper.getMainLooper()).idle();
        // The config request must have been made, and settle lets its answer run, before the check
        // that only one failure exists.
        await(() -> fetched("/yd3/mediaconfig/v/3") == 1);
        settle();
        assertEquals(Arrays.asList("failed 7423"), events);
    }
}
