/*
 * Holds one loaded reward-video ad and the caller's listener in a process-wide singleton that the
 * request class and the display activity share. init takes only the first ad of the list, and only
 * when a listener is given. It stores the ad and the current click helper and reports onLoad when
 * the ad has a video URL; otherwise it reports an error. The activity then checks isReady, reads
 * the ad and forwards playback events through the callback methods. Listener callbacks stop once
 * destroy has cleared the listener.
 */
package com.yd.s2s.sdk.ad.video.reward;

import android.text.TextUtils;

import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.s2s.sdk.comm.S2SADError;
import com.yd.s2s.sdk.helper.S2sRequestHelper;

import java.util.List;

/**
 * @描述: 激励视频广告管理类
 *
 */
class S2SRewardVideoADManager {

    private AdInfoPoJo mAdInfoPoJo;
    private OnS2SRewardVideoADListener mListener;
    private CommLayoutHelper mCommLayoutHelper;// this ad's click handling; a later request replaces the shared one

    private S2SRewardVideoADManager(){

    }

    /**
     * The JVM initialises the holder class on its first use, so the single instance is created
     * lazily and only once, without locking.
     */
    private static class InstanceHolder{
        private static S2SRewardVideoADManager sInstance = new S2SRewardVideoADManager();
    }

    /**
     * 获取视频广告管理类实例
     */
    public static S2SRewardVideoADManager getInstance(){
        return S2SRewardVideoADManager.InstanceHolder.sInstance;
    }

    /**
     * 初始化
     */
    public void init(List<AdInfoPoJo> list, OnS2SRewardVideoADListener listener){
        // A null or empty list returns without any callback, so the caller gets neither onLoad nor
        // onError.
        if(list == null || list.size() <= 0){
            return;
        }
        AdInfoPoJo adPoJo = list.get(0);
        // With a null listener nothing is replaced, so any previously stored ad and listener stay
        // in place.
        if(listener != null){
            this.mListener = listener;
            if(adPoJo != null && !TextUtils.isEmpty(adPoJo.video_url)){
                this.mAdInfoPoJo = adPoJo;
                this.mCommLayoutHelper = S2sRequestHelper.getInstance().commLayoutHelper;
                mListener.onLoad();// 加载成功
            } else {
                onError("视频地址为空");
            }
        }
    }

    /**
     * 获取可展示的广告
     */
    public AdInfoPoJo getAdInfoPoJo(){
        return mAdInfoPoJo;
    }

    /**
     * 错误回调
     */
    public void onError(String error){
        // Errors raised here without their own code are reported with code 0.
        this.onError(0, error);
    }
    public void onError(int errorCode, String error){
        if(mListener != null){
            mListener.onError(new S2SADError(errorCode, error));
        }
    }

    /**
     * 关闭回调
     */
    public void onClose(){
        if(mListener != null){
            mListener.onClose();
        }
    }

    /**
     * 视频播放完毕回调
     */
    public void onComplete(){
        if(mListener != null){
            mListener.onComplete();
        }
    }

    /**
     * 广告点击回调
     */
    public void onClick(){
        if(mCommLayoutHelper != null) {
            // The helper is captured in init rather than read at click time, because a later
            // request replaces the shared helper.
            mCommLayoutHelper.doOnClick(null);
        }
        if(mListener != null){
            mListener.onClick("");
        }
    }

    /**
     * 广告是否准备好
     */
    public boolean isReady() {
        // Requires a non-empty video_url, as init does before it stores the ad and reports onLoad.
        return getAdInfoPoJo() != null && !TextUtils.isEmpty(getAdInfoPoJo().video_url);
    }

    /**
     * 销毁
     */
    public void destroy() {
        // The click helper is not cleared, so onClick after destroy still runs it but reaches no
        // listener.
        mAdInfoPoJo = null;
        mListener = null;
    }

}
