/*
 * Holds one callback with no arguments, render, for drawing the ad bound to a FlowView.
 */
package com.yd.base.widget;

/**
 * Renders the ad bound to a FlowView.
 */
public interface RenderListener {

    void render();
}
