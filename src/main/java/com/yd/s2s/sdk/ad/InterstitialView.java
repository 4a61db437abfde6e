/*
 * Sends an interstitial ad request as soon as the four-argument constructor runs, at a fixed size
 * of 600 by 300, and passes each SDK callback on to the listener. There is no public way to
 * request again, so a new ad needs a new instance. Layout params are never set here. The received
 * view reaches the caller only through onAdViewReceived.
 */
package com.yd.s2s.sdk.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.s2s.sdk.helper.YDSDK;

import java.util.List;

public class InterstitialView extends FrameLayout {

    private String mediaId;
    private String uuid;
    private Context mContext;
    private OnYqAdListener mListener;

    /**
     * Sends no request; an instance built this way never loads an ad.
     */
    public InterstitialView(Context context) {
        super(context);
    }

    public InterstitialView(Context context, String mediaId, String uuid, OnYqAdListener listener) {
        super(context);
        this.mContext = context;
        this.mediaId = mediaId;
        this.uuid = uuid;
        this.mListener = listener;

        // Must stay after the field assignments, since loadAd reads the context, media id, uuid
        // and listener; moved earlier, the request would carry nulls.
        loadAd();
    }


    /**
     * Width and height are fixed at 600 and 300 rather than taken from the caller.
     */
    private void loadAd() {
        YDSDK ydSdk = new YDSDK.Builder(mContext)
                .setKey(mediaId)
                .setUuid(uuid)
                .setWidth(600)
                .setHeight(300)
                .setOnAdListener(new OnYqAdListener() {
                    @Override
                    public void onAdClick(String extra) {
                        if (mListener != null) {
                            mListener.onAdClick(extra);
                        }
                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        if (mListener != null) {
                            mListener.onAdFailed(error);
                        }
                    }

                    @Override
                    public void onNativeAdReceived(List<AdInfoPoJo> adList) {
                        if (mListener != null) {
                            mListener.onNativeAdReceived(adList);
                        }
                    }

                    @Override
                    public void onAdViewReceived(View view) {
                        if (mListener != null) {
                            mListener.onAdViewReceived(view);
                        }
                    }
                })
                .build();
        ydSdk.requestAd(CommConstant.AdType.INTERSTITIAL);
    }
}
