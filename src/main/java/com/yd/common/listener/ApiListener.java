package com.yd.common.listener;

import com.yd.common.pojo.AdRation;

/**
 * Result of the config request.
 */
public interface ApiListener {

    void onSuccess(AdRation ration);

    void onFailed(String msg);
}
