/*
 * The source is fixed at creation, and TTFeedAd always passes the same text.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the TT ad SDK's native ad: only the members this project calls.
 */
public class TTNativeAd {

    private final String source;

    TTNativeAd(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
