/*
 * Draw video callbacks: the list of views to lay out, their display, clicks with a URL, and
 * failure inherited from AdViewListener.
 */
package com.yd.base.interfaces;

import android.view.View;

import java.util.List;

/**
 * Draw (in-feed) video callbacks.
 */
public interface AdViewDrawVideoListener extends AdViewListener {

    void onAdShow();

    void onAdClick(String clickUrl);

    /**
     * The video views, ready to be added to the layout.
     */
    void onAdViewLoaded(List<View> views);
}
