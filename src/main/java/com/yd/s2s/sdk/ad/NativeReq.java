/*
 * Sends a FLOW-type ad request from the constructor alone, asking for adCount ads at the given
 * size. The returned ad data list is passed on unchanged for the caller to render. No state is
 * kept, so each new object is exactly one request and cannot be reused.
 */
package com.yd.s2s.sdk.ad;

import android.content.Context;
import android.view.View;

import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.s2s.sdk.helper.YDSDK;

import java.util.List;

public class NativeReq {

    /**
     * The count and size go to the builder unchecked; the listener is captured by the anonymous
     * wrapper, which null-checks it on every callback.
     */
    public NativeReq(Context context, String mediaId, String uuid, int adCount, int width, int height, OnYqAdListener listener) {
        YDSDK ydSdk = new YDSDK.Builder(context)
                .setKey(mediaId)
                .setUuid(uuid)
                .setWidth(width)
                .setHeight(height)
                .setAdCount(adCount)
                .setOnAdListener(new OnYqAdListener() {
                    @Override
                    public void onAdClick(String extra) {
                        if (listener != null) {
                            listener.onAdClick(extra);
                        }
                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        if (listener != null) {
                            listener.onAdFailed(error);
                        }
                    }

                    @Override
                    public void onNativeAdReceived(List<AdInfoPoJo> adList) {
                        // The list is passed on as received; rendering and display are left to the
                        // caller.
                        if (listener != null) {
                            listener.onNativeAdReceived(adList);
                        }
                    }

                    @Override
                    public void onAdViewReceived(View view) {
                        if (listener != null) {
                            listener.onAdViewReceived(view);
                        }
                    }
                })
                .build();
        ydSdk.requestAd(CommConstant.AdType.FLOW);
    }
}
