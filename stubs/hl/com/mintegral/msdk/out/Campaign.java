package com.mintegral.msdk.out;

/**
 * Stand-in for the hl ad-network SDK's native ad (campaign): only the members this project calls.
 */
public class Campaign {

    private final String id;
    private final String appName;
    private final String appDesc;
    private final String adCall;

    Campaign(String id, String appName, String appDesc, String adCall) {
        this.id = id;
        this.appName = appName;
        this.appDesc = appDesc;
        this.adCall = adCall;
    }

    public String getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAdCall() {
        return adCall;
    }
}
