/*
 * Holds a URL fixed at creation.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT ad SDK's image of a feed ad: only the members this project calls.
 */
public class TTImage {

    private final String imageUrl;

    TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
