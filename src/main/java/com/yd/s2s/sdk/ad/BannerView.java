/*
 * Requests a banner ad through YDSDK and passes every SDK callback on to the caller's listener.
 * The four-argument constructor stores the media id, uuid, context and listener, and makes the
 * view span its parent's width. Each loadAd call builds a new YDSDK, so each call sends a separate
 * banner request. The received ad view is never added to this layout; the caller gets it through
 * onAdViewReceived and decides where it goes.
 */
package com.yd.s2s.sdk.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.s2s.sdk.helper.YDSDK;

import java.util.List;

/**
 * 横幅广告
 */
public class BannerView extends FrameLayout {

    private String mediaId;
    private String uuid;
    private Context mContext;
    private OnYqAdListener mListener;

    /**
     * Leaves context, media id, uuid and listener null, so a later loadAd sends null key and uuid,
     * and the null checks drop every callback.
     */
    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, String mediaId, String uuid, OnYqAdListener listener) {
        super(context);
        this.mContext = context;
        this.mediaId = mediaId;
        this.uuid = uuid;
        this.mListener = listener;
        // Full parent width with content height, so the banner's height comes from whatever the
        // caller places inside.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Width and height go to the builder unchecked, and the builder is used for one request and
     * then left.
     */
    public void loadAd(int width, int height) {
        YDSDK ydSdk = new YDSDK.Builder(mContext)
                .setKey(mediaId)
                .setUuid(uuid)
                .setWidth(width)
                .setHeight(height)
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
        ydSdk.requestAd(CommConstant.AdType.BANNER);
    }
}
