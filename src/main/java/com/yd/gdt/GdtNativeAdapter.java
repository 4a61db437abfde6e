/*
 * Requests a batch of native ads and turns each into a YdNativePojo for a listener that renders
 * them itself. handle(AdViewNativeListener) is the entry point: it stores the listener and
 * configures the NativeUnifiedAD manager with this adapter as the load listener. The no-argument
 * handle does nothing. onADLoaded converts the ads through GdtPojoTransfer, passing this adapter
 * along, and reportExposure and reportClick report with the ids handed to them. adDataList is
 * created in handle and filled on load, and destroy and resume walk it.
 */
package com.yd.gdt;

import android.content.Intent;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewNativeAdapter;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.rest.ReportHelper;
import com.yd.common.pojo.YdNativePojo;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeAdapter extends AdViewNativeAdapter implements NativeADUnifiedListener {

    private static final String PLAY_NETWORK = "network";
    private static final String PLAY_MUTE = "mute";
    private static final String NONE_OPTION = "none_option";
    private static final String ENABLE_DETAIL_PAGE = "enable_detail_page";
    private static final String ENABLE_USER_CONTROL = "enable_user_control";
    private static final String NEED_PROGRESS = "need_progress";
    private static final String NEED_COVER = "need_cover";

    private static int networkType() {
        return CommConstant.AdType.FLOW;
    }

    private List<NativeUnifiedADData> adDataList;
    private NativeUnifiedAD mAdManager;

    public static void load(AdViewAdRegistry registry) {
        LogcatUtil.d("YdSDK-GDT-Native", "load");
        try {
            if (Class.forName("com.qq.e.ads.nativ.NativeUnifiedAD") != null) {
                registry.registerClass("广点通_" + networkType(), GdtNativeAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void handle(AdViewNativeListener listener) {
        LogcatUtil.d("YdSDK-GDT-Native", "handle");
        // The listener is stored before the readiness check, so it is set even when the request is
        // abandoned.
        this.listener = listener;
        if (!isConfigDataReady()) {
            return;
        }
        ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);//上报数据
        adDataList = new ArrayList<>();
        // adDataList already exists here, so destroy and resume see an empty list after this early
        // return.
        if (null == adPlace) { // 初始化异常
            return;
        }
        mAdManager = new NativeUnifiedAD(activityRef.get(), adPlace.appId, adPlace.adPlaceId, this);
        mAdManager.setMaxVideoDuration(15);
        mAdManager.setVideoADContainerRender(1);
        mAdManager.setVideoPlayPolicy(2);
        mAdManager.loadData(adCount);
        mAdManager.setBrowserType(BrowserType.Inner); // 设置广告的点击行为：在APP内用内部浏览器打开
    }

    @Override
    public void handle() {
    }

    @Override
    public void destroy() {
        super.destroy();
        if (null == adDataList) {
            return;
        }
        for (NativeUnifiedADData nativeUnifiedADData : adDataList) {
            nativeUnifiedADData.destroy();
        }
    }

    @Override
    public void resume() {
        if (null == adDataList) {
            return;
        }
        for (NativeUnifiedADData nativeUnifiedADData : adDataList) {
            nativeUnifiedADData.resume();
        }
    }


    /**
     * logId takes the place of the adapter uuid in the exposure report.
     */
    void reportExposure(String logId) {
        ReportHelper.getInstance().reportValidExposure(key, logId, ration);
    }

    /**
     * index and url go to the listener, and the report uses the caller's uuid, not the field. With
     * no listener, neither happens.
     */
    void reportClick(int index, String uuid, String url) {
        if (null != listener) {
            listener.onAdClick(index, url);
            ReportHelper.getInstance().reportClick(key, uuid, ration);
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-GDT-Native", "disposeError，" + new YdError(error.getCode(), error.getMsg()));
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.GDT + error.getCode(), error.getMsg());
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        LogcatUtil.d("YdSDK-GDT-Native", "onNoAD");
        disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void requestTimeout() {
        LogcatUtil.d("YdSDK-GDT-Native", "requestTimeout");
        // Only the timeout is reported; the listener is not notified here.
        if (ration != null) {
            ReportHelper.getInstance().reportError(key, uuid, ration, "2017423", "拉取广告时间超时");
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        LogcatUtil.d("YdSDK-GDT-Native", "onADLoaded");
        // A batch arriving after the timeout is dropped without any report.
        if (!isTimeout) {
            if (ads == null || ads.size() == 0) {
                // A null or empty batch becomes a local error with code 110.
                disposeError(new YdError(110, "未能获取到广告信息"));
            } else {
                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                if (adDataList != null) {
                    adDataList.clear();
                    adDataList.addAll(ads);
                }
                List<YdNativePojo> pojoList = new ArrayList<>();
                for (NativeUnifiedADData ad : ads) {
                    // indexOf returns the first matching position, so an ad's index is its place
                    // in the batch unless the same ad appears twice. For the batch [a, b, a] the
                    // indices are 0, 1, 0.
                    int index = ads.indexOf(ad);
                    GdtPojoTransfer transfer = new GdtPojoTransfer();
                    // Sound is turned on for each ad before conversion.
                    ad.setVideoMute(false);
                    YdNativePojo pojo = transfer.gdtToYd(index, ad, showLogo, this);
                    // Each pojo gets the adapter uuid, whatever the transfer set.
                    pojo.uuid = uuid;
                    pojoList.add(pojo);
                }
                if (listener != null) {
                    listener.onAdDisplay(pojoList);
                }
                // onSuccess runs only after the listener has received the full list.
                onSuccess();
            }
        }
    }

    /**
     * Builds playback options from extras on the hosting activity's intent, and the activity must
     * still be held. Returns null when there is no intent or the none_option extra is true.
     * Missing extras take defaults: policy 1, sound on, cover image, progress bar, detail page on
     * and user control off. For example, an intent with only mute set to true gives a muted option
     * with all other defaults.
     */
    public VideoOption getVideoOption() {
        VideoOption videoOption = null;
        Intent intent = activityRef.get().getIntent();
        if (intent == null) {
            return null;
        }

        boolean none_option = intent.getBooleanExtra(NONE_OPTION, false);
        if (!none_option) {
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(intent.getIntExtra(PLAY_NETWORK, 1));
            builder.setAutoPlayMuted(intent.getBooleanExtra(PLAY_MUTE, false));
            builder.setNeedCoverImage(intent.getBooleanExtra(NEED_COVER, true));
            builder.setNeedProgressBar(intent.getBooleanExtra(NEED_PROGRESS, true));
            builder.setEnableDetailPage(intent.getBooleanExtra(ENABLE_DETAIL_PAGE, true));
            builder.setEnableUserControl(intent.getBooleanExtra(ENABLE_USER_CONTROL, false));
            videoOption = builder.build();
        }
        return videoOption;
    }

}
