/**
 * Stand-in for the OW network's reward video adapter, which ships with that network's SDK.
 * YdConfig reaches it only when the network's SDK class is present, which it never is here.
 */
package com.yd.ow;

import com.yd.base.adapter.AdViewAdRegistry;

public class OWVideoAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
