/*
 * Requests an icon ad through YDSDK and passes every SDK callback on to the caller's listener. The
 * four-argument constructor stores the request values and sizes the view to its content. loadAd
 * builds a new YDSDK for each call, so repeated calls send repeated icon requests. The ad view
 * that comes back is handed to the listener, not added to this layout.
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

/**
 * Icon广告
 */
public class IconView extends FrameLayout {

    private String mediaId;
    private String uuid;
    private Context mContext;
    private OnYqAdListener mListener;

    /**
     * Leaves every field null, so loadAd would send null key and uuid, and the null checks would
     * drop all callbacks.
     */
    public IconView(Context context) {
        super(context);
    }

    public IconView(Context context, String mediaId, String uuid, OnYqAdListener listener) {
        super(context);
        this.mContext = context;
        this.mediaId = mediaId;
        this.uuid = uuid;
        this.mListener = listener;

        // Runs after the fields are set, though it only touches layout params.
        initParam();
    }

    /**
     * Wraps content in both directions, unlike the banner, which takes its parent's full width.
     */
    private void initParam() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }


    /**
     * Builds a new SDK object per call with the caller's width and height, passed on without
     * checks.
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
        ydSdk.requestAd(CommConstant.AdType.ICON);
    }
}
