/*
 * Callbacks a banner request reports to the app: the view to add, clicks with their URL, and
 * failure from AdViewListener.
 */
package com.yd.base.interfaces;

import android.view.View;

/**
 * Banner callbacks.
 */
public interface AdViewBannerListener extends AdViewListener {

    /**
     * The banner view is ready to be added to the layout.
     */
    void onReceived(View view);

    void onAdClick(String clickUrl);
}
