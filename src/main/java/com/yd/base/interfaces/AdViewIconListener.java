/*
 * Icon ad callbacks: the view to place, clicks with their URL, and failure inherited from
 * AdViewListener.
 */
package com.yd.base.interfaces;

import android.view.View;

/**
 * Icon callbacks.
 */
public interface AdViewIconListener extends AdViewListener {

    /**
     * The icon view is ready to be added to the layout.
     */
    void onAdDisplay(View view);

    void onAdClick(String clickUrl);
}
