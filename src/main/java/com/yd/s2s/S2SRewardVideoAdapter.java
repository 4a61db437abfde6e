/*
 * Wraps S2SRewardVideoAD as a reward video adapter and serves as its listener. handle creates the
 * ad and calls loadAd. onLoad reports display and signals success unless the timeout has passed.
 * showRewardVideo notifies the listener and starts S2SRewardVideoActivity. Completion is passed on
 * as both video-completed and reward, clicks and closes go to the listener, and errors are
 * converted to YdError and routed through disposeError. destroy also destroys the wrapped ad when
 * handle has created one.
 */
package com.yd.s2s;

import android.content.Intent;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.s2s.sdk.ad.video.reward.OnS2SRewardVideoADListener;
import com.yd.s2s.sdk.ad.video.reward.S2SRewardVideoAD;
import com.yd.s2s.sdk.ad.video.reward.S2SRewardVideoActivity;
import com.yd.s2s.sdk.comm.S2SADError;

public class S2SRewardVideoAdapter extends AdViewVideoAdapter implements OnS2SRewardVideoADListener {


    private S2SRewardVideoAD s2SRewardVideoAD = null;

    private static int networkType() {
        return CommConstant.AdType.REWARD_VIDEO;
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            // There is no null test because Class.forName either returns the class or throws, so
            // registration is reached only when the class loads.
            Class.forName("com.yd.s2s.sdk.ad.video.reward.S2SRewardVideoAD");
            registry.registerClass("s2s_" + networkType(), S2SRewardVideoAdapter.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void disposeError(YdError ydError) {
        if (listener != null) {
            listener.onAdFailed(ydError);
        }
    }


    @Override
    public void destroy() {
        super.destroy();
        if (s2SRewardVideoAD != null) {
            s2SRewardVideoAD.destroy();
        }
    }

    @Override
    public void handle() {
        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return;
        }

        if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return;
        }
        s2SRewardVideoAD = new S2SRewardVideoAD(activityRef.get(), key, uuid, this);
        // Loading starts here, and this adapter receives the outcome through onLoad or onError.
        s2SRewardVideoAD.loadAd();

    }


    @Override
    public void showRewardVideo() {
        super.showRewardVideo();
        if (listener != null) {
            listener.onAdShow();

            // The activity is started only when a listener exists; without one, showRewardVideo
            // only runs the base behaviour.
            Intent intent = new Intent(activityRef.get(), S2SRewardVideoActivity.class);
            activityRef.get().startActivity(intent);
        }
    }

    @Override
    public void onLoad() {
        // A load finishing after the timeout is neither reported nor treated as success.
        if (!isTimeout) {
            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
            onYdAdSuccess();
        }
    }

    @Override
    public void onComplete() {
        if (listener != null) {
            listener.onVideoCompleted();
            // Completion fires both callbacks in this order, so each finished video also grants
            // the reward.
            listener.onVideoReward();
        }
    }

    @Override
    public void onClick(String url) {
        onYdAdClick(url);
        ReportHelper.getInstance().reportClick(key, uuid, ration);
    }

    @Override
    public void onClose() {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    public void onError(S2SADError s2SADError) {
        // The SDK error is copied by code and message into a YdError, so failures reach the
        // listener in the host's error type.
        disposeError(new YdError(s2SADError.getCode(), s2SADError.getMsg()));
    }
}
