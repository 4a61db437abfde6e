package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the hl ad-network SDK's central SDK object: only the members this project calls.
 * Init always succeeds and can be repeated.
 */
public class MIntegralSDK {

    /**
     * Builds the configuration map that init takes from the app id and app key.
     */
    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * Nothing to set up in the stand-in; it never fails.
     */
    public void init(Map<String, String> configuration, Context context) {
    }
}
