package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Stand-in for the gdt ad-network SDK's self-rendered ad load listener: only the callbacks this
 * project implements.
 */
public interface NativeADUnifiedListener {

    void onNoAD(AdError adError);

    void onADLoaded(List<NativeUnifiedADData> ads);
}
