/*
 * Requests template ads and turns the first returned ad into a rendered view through
 * S2STemplateADManager, using one of three layouts picked by layoutType. The manager is created
 * once in the constructor with the same context and listener. It also reports the display and
 * handles clicks for the views it builds. Views that the SDK delivers directly are ignored here.
 * The listener receives only the built view or a render failure.
 */
package com.yd.s2s.sdk.ad.template;

import android.content.Context;
import android.view.View;

import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.s2s.sdk.helper.YDSDK;

import java.util.List;

public class S2STemplateAD {

    private Context mContext;
    private OnYqAdListener mListener;

    private String mMediaId;
    private String mUuid;
    private S2STemplateADManager mManager;

    public S2STemplateAD(Context context, String mediaId, String uuid, OnYqAdListener listener) {
        this.mContext = context;
        this.mMediaId = mediaId;
        this.mUuid = uuid;
        this.mListener = listener;

        // Shares the listener so that clicks on built views reach the caller through doOnClick.
        mManager = new S2STemplateADManager(mContext, mListener);
    }

    /**
     * 拉取模板视图
     *
     * @param layoutType 3种类型
     */
    public void loadAd(final int width, final int height, final int layoutType) {
        // The width goes both to the request and, after the response, to buildView, where it sizes
        // the image for layouts 1 and 2.
        YDSDK ydSdk = new YDSDK.Builder(mContext)
                .setKey(mMediaId)
                .setUuid(mUuid)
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
                        // Nothing is built or reported when the listener is null. Only the first
                        // ad is built and reported as displayed, since only one view reaches the
                        // listener.
                        if (mManager != null && mListener != null) {
                            List<View> viewList = mManager.buildView(width, layoutType, adList.subList(0, 1));
                            // buildView gives null when its context, list or listener check fails,
                            // and an empty list when the item was null or inflation failed; both
                            // become one failure with code 0.
                            if (viewList == null || viewList.isEmpty()) {
                                mListener.onAdFailed(new YdError(0, "模板视图渲染失败"));
                            } else {
                                mListener.onAdViewReceived(viewList.get(0));
                            }
                        }
                    }

                    @Override
                    public void onAdViewReceived(View view) {

                    }
                })
                .build();
        ydSdk.requestAd(CommConstant.AdType.TEMPLATE);
    }
}
