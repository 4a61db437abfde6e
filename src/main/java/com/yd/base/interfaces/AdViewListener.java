/*
 * The one failure callback every format listener shares, so a failure can be reported through this
 * type alone.
 */
package com.yd.base.interfaces;

import com.yd.config.exception.YdError;

/**
 * Base of every ad-format listener. The managers keep the format listener under key + suffix,
 * and AdViewManager casts it back to this type to report a failure.
 */
public interface AdViewListener {

    void onAdFailed(YdError error);
}
