package com.yd.base.interfaces;

import android.view.View;

import java.util.List;

/**
 * Template callbacks.
 */
public interface AdViewTemplateListener extends AdViewListener {

    /**
     * The rendered template views, ready to be added to the layout.
     */
    void onReceived(List<View> views);

    /**
     * index is the clicked view's position in the delivered list.
     */
    void onAdClick(int index, String url);
}
