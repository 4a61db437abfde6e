/**
 * Stand-in for the TA network's interstitial adapter, which ships with that network's SDK.
 * YdConfig reaches it only when the network's SDK class is present, which it never is here.
 */
package com.yd.ta;

import com.yd.base.adapter.AdViewAdRegistry;

public class TaInterstitialAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
