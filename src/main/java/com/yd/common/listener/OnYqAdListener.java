package com.yd.common.listener;

import android.view.View;

import com.yd.common.pojo.AdInfoPoJo;
import com.yd.config.exception.YdError;

import java.util.List;

/**
 * Callbacks for the server's own ads, laid out by CommLayoutHelper.
 */
public interface OnYqAdListener {

    void onAdClick(String url);

    void onAdFailed(YdError error);

    /**
     * Native ads: the caller lays them out itself.
     */
    void onNativeAdReceived(List<AdInfoPoJo> list);

    /**
     * The built ad view, ready to be added to the layout.
     */
    void onAdViewReceived(View view);
}
