/** Stand-in for the separate news module's configuration: only the members this project calls. */
package com.yd.em;

import android.content.Context;

/**
 * Holds the channel and user the news pages are opened for.
 */
public class EmConfig {

    public static String channelId;
    public static String userId;

    public static void init(Context context) {
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
