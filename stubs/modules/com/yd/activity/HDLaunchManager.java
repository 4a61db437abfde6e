/** Stand-in for the separate task module's launcher: only the members this project calls. */
package com.yd.activity;

import android.app.Activity;

/**
 * Opens the money task page for a channel and user.
 */
public class HDLaunchManager {

    private final String marker;

    private HDLaunchManager(Builder builder) {
        this.marker = builder.marker;
    }

    public void launchMoney(Activity activity, String channelId, String vuid) {
        TaskPageActivity.start(activity, "money", marker, channelId, vuid);
    }

    public static class Builder {
        private String marker;

        /**
         * Where the jump came from; may be null.
         */
        public Builder setMarker(String marker) {
            this.marker = marker;
            return this;
        }

        public HDLaunchManager build() {
            return new HDLaunchManager(this);
        }
    }
}
