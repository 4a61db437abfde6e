package com.yd.common.listener;

/**
 * Told by ViewVisibleHelper when a registered view becomes visible on screen.
 */
public interface VisibilityListener {

    void exposure();
}
