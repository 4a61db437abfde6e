/** Stand-in for the separate sign-in task module's launcher: only the members this project calls. */
package com.yd.task.sign_in;

import android.app.Activity;

import com.yd.activity.TaskPageActivity;

/**
 * Opens the sign-in task page for a channel and user.
 */
public class SignInLaunchManager {

    private final String marker;

    private SignInLaunchManager(Builder builder) {
        this.marker = builder.marker;
    }

    public void launch(Activity activity, String channelId, String vuid) {
        TaskPageActivity.start(activity, "sign_in", marker, channelId, vuid);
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

        public SignInLaunchManager build() {
            return new SignInLaunchManager(this);
        }
    }
}
