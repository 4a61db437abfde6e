package com.kwad.sdk.api;

/**
 * Stand-in for the KS ad SDK's image of a native ad: only the members this project calls.
 */
public class KsImage {

    private final String imageUrl;

    KsImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isValid() {
        return imageUrl != null;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
