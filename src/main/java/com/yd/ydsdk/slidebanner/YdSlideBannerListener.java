/*
 * Click hook for slide banners, given the page's position and its app page.
 */
package com.yd.ydsdk.slidebanner;

/**
 * Supplied by the app: told when a slide banner page that links to an app page is clicked.
 */
public interface YdSlideBannerListener {

    void onViewClicked(int position, String appPage);
}
