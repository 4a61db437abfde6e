package com.yd.base.interfaces;

import com.yd.common.pojo.YdNativePojo;

import java.util.List;

/**
 * Native callbacks.
 */
public interface AdViewNativeListener extends AdViewListener {

    /**
     * The native ads the caller lays out itself.
     */
    void onAdDisplay(List<YdNativePojo> list);

    /**
     * index is the clicked ad's position in the delivered list.
     */
    void onAdClick(int index, String url);
}
