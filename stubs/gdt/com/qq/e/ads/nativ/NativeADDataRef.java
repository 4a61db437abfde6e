package com.qq.e.ads.nativ;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the gdt ad-network SDK's older native ad data: only the members this project
 * calls (from code that nothing runs).
 */
public interface NativeADDataRef {

    void onExposured(View view);

    void onClicked(View view);

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    boolean isAPP();

    int getAPPStatus();

    int getProgress();
}
