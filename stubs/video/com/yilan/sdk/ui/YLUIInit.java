/*
 * One lazily made instance keeps the application, key and token for reading back; the web style
 * and logging flags are dropped.
 */
package com.yilan.sdk.ui;

import android.app.Application;

/**
 * Stand-in for the video SDK's init builder: only the members this project calls. It keeps what it
 * is given, so a run can read it back.
 */
public class YLUIInit {

    private static YLUIInit instance;

    private Application application;
    private String accessKey;
    private String accessToken;
    private boolean built;

    public static YLUIInit getInstance() {
        if (instance == null) {
            instance = new YLUIInit();
        }
        return instance;
    }

    public YLUIInit setApplication(Application application) {
        this.application = application;
        return this;
    }

    public YLUIInit setAccessKey(String accessKey) {
        this.accessKey = accessKey;
        return this;
    }

    public YLUIInit setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public YLUIInit setWebStyle(int webStyle) {
        return this;
    }

    public YLUIInit logEnable(boolean logEnable) {
        return this;
    }

    /**
     * Ends the chain; the settings count from here on.
     */
    public void build() {
        built = true;
    }

    public Application getApplication() {
        return application;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isBuilt() {
        return built;
    }
}
