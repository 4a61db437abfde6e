package com.mintegral.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the hl ad-network SDK's native handler: only the members this project calls.
 * A load gives as many campaigns as "ad_num" asks for (at least one).
 */
public class MtgNativeHandler {

    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener adListener;

    /**
     * The request properties for one unit; the caller may add its own entries.
     */
    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public void setAdListener(NativeListener.NativeAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The stand-in opens no landing page or download, so there is nothing to track.
     */
    public void setTrackingListener(NativeListener.NativeTrackingListener trackingListener) {
    }

    /**
     * Answers with onAdLoaded, or with onAdLoadError after MIntegralSDKFactory.failNextLoad().
     */
    public void load() {
        final boolean fail = MIntegralSDKFactory.takeFailNextLoad();
        MIntegralSDKFactory.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                Object unitId = properties.get("unit_id");
                if (fail) {
                    adListener.onAdLoadError("no ad fill, unitId: " + unitId);
                    return;
                }
                Object adNum = properties.get("ad_num");
                int count = adNum instanceof Integer ? Math.max(1, (Integer) adNum) : 1;
                List<Campaign> campaigns = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    campaigns.add(new Campaign(unitId + "_" + i, "App " + (i + 1), "Ad " + (i + 1) + " of " + unitId, "Download"));
                }
                adListener.onAdLoaded(campaigns, 2);
            }
        });
    }

    /**
     * A click on view gives onAdClick for that campaign.
     */
    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClick(campaign);
                }
            }
        });
    }

    /**
     * After release no callback is given any more.
     */
    public void release() {
        adListener = null;
    }
}
