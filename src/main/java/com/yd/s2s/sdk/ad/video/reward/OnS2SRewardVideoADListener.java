/*
 * Callbacks a server-to-server reward video reports through: load, completion, a click with its
 * URL, close, and an error with its code.
 */
package com.yd.s2s.sdk.ad.video.reward;

import com.yd.s2s.sdk.comm.S2SADError;

/**
 * Callbacks of the server-to-server reward video.
 */
public interface OnS2SRewardVideoADListener {

    /**
     * The video ad is loaded and can be shown.
     */
    void onLoad();

    void onComplete();

    void onClick(String url);

    void onClose();

    void onError(S2SADError error);
}
