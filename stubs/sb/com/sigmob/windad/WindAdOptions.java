package com.sigmob.windad;

/**
 * Stand-in for the sb ad-network SDK's init options: only the members this project calls.
 */
public class WindAdOptions {

    /**
     * Both arguments are ignored here; the SDK's options carry them to startWithOptions.
     */
    public WindAdOptions(String appId, String appKey) {
    }
}
