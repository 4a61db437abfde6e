/*
 * Starts a reward-video ad request and routes its outcome to the caller. loadAd builds a YDSDK
 * request of the reward-video type from the media id and uuid. Failures reach the caller's
 * listener as S2SADError, and received ads go with the listener to the shared
 * S2SRewardVideoADManager singleton, which reports onLoad. The display activity reads its ad from
 * that manager, so a load must succeed before the activity is shown. destroy clears the shared
 * manager, so it affects every instance of this class.
 */
package com.yd.s2s.sdk.ad.video.reward;

import android.content.Context;
import android.view.View;

import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.s2s.sdk.comm.S2SADError;
import com.yd.s2s.sdk.helper.YDSDK;

import java.util.List;

/**
 * @描述: 激励视频广告请求类
 *
 */
public class S2SRewardVideoAD {

    /**
     * Held only so that loadAd can build the request later; the constructor makes no request.
     */
    private Context mContext; // Context
    private OnS2SRewardVideoADListener mListener;// S2S激励视频监听器
    private String mediaId;
    private String uuid;

    /**
     * 激励视频广告请求类初始化函数
     * @param context               Context
     * @param mediaId               媒体Id
     * @param uuid                  S2S广告位Id
     * @param listener              S2S激励视频监听器
     */
    public S2SRewardVideoAD(Context context, String mediaId, String uuid, OnS2SRewardVideoADListener listener) {
        this.mContext = context;
        this.mediaId = mediaId;
        this.uuid = uuid;
        this.mListener = listener;
    }

    /**
     * 销毁方法
     */
    public void destroy(){
        S2SRewardVideoADManager.getInstance().destroy();
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        new YDSDK.Builder(mContext).setKey(mediaId).setUuid(uuid)
                .setOnAdListener(new OnYqAdListener() {
                    @Override
                    public void onAdClick(String url) {

                    }

                    @Override
                    public void onAdFailed(YdError ydError) {
                        // A failure that arrives with a null error gives the caller no callback at
                        // all.
                        if(mListener != null && ydError != null){
                            mListener.onError(new S2SADError(ydError.getCode(), ydError.getMsg()));
                        }
                    }

                    @Override
                    public void onNativeAdReceived(List<AdInfoPoJo> adInfoPoJoList) {
                        // The listener is passed even when it is null, and in that case the
                        // manager's init stores nothing, so no ad becomes ready.
                        S2SRewardVideoADManager.getInstance().init(adInfoPoJoList, mListener);
                    }

                    @Override
                    public void onAdViewReceived(View view) {

                    }
                }).build().requestAd(CommConstant.AdType.REWARD_VIDEO);
    }

}
