/** Stand-in for the separate lottery task module's launcher: only the members this project calls. */
package com.yd.task.simple.luck;

import android.app.Activity;

import com.yd.activity.TaskPageActivity;

/**
 * Opens the lottery task page for a channel and user.
 */
public class LuckLaunchManager {

    private final String marker;

    private LuckLaunchManager(Builder builder) {
        this.marker = builder.marker;
    }

    public void launch(Activity activity, String channelId, String vuid) {
        TaskPageActivity.start(activity, "luck", marker, channelId, vuid);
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

        public LuckLaunchManager build() {
            return new LuckLaunchManager(this);
        }
    }
}
