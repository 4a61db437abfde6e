package com.mintegral.msdk.out;

/**
 * Stand-in for the hl ad-network SDK's media view listener: only the callbacks this project implements.
 */
public interface OnMTGMediaViewListener {

    void onEnterFullscreen();

    void onExitFullscreen();

    void onStartRedirection(Campaign campaign, String url);

    void onFinishRedirection(Campaign campaign, String url);

    void onRedirectionFailed(Campaign campaign, String url);

    void onVideoAdClicked(Campaign campaign);

    void onVideoStart();
}
