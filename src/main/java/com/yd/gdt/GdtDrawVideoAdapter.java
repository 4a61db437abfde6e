/*
 * Requests a batch of native ads, turns each into an inflated draw-video view and delivers the
 * views to the listener, putting the first one into the container. handle configures the
 * NativeUnifiedAD manager with this adapter as the load listener. onADLoaded builds the views
 * through buildView, which binds text, a clickable download button and the event and media
 * listeners from setAdListener. Those listeners call back into reportExposure, reportClick and
 * disposeError. adDataList is shared state: handle creates it, onADLoaded fills it, and destroy
 * and resume walk it, so those two do nothing before handle has created the list.
 */
package com.yd.gdt;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewDrawVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.List;

public class GdtDrawVideoAdapter extends AdViewDrawVideoAdapter implements NativeADUnifiedListener {

    private static final String TAG = GdtDrawVideoAdapter.class.getSimpleName();

    private static int networkType() {
        return CommConstant.AdType.DRAW_VIDEO;
    }

    private List<NativeUnifiedADData> adDataList;
    private NativeUnifiedAD mAdManager;

    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.qq.e.ads.nativ.NativeUnifiedAD") != null) {
                registry.registerClass("广点通_" + networkType(), GdtDrawVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Valid exposure is reported with the adapter's own key, uuid and ration, the same for every
     * ad in the batch.
     */
    void reportExposure() {
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
    }

    /**
     * The click is reported only when a listener is set; without one it is neither forwarded nor
     * counted.
     */
    void reportClick() {
        if (listener != null) {
            listener.onAdClick("");
            ReportHelper.getInstance().reportClick(key, uuid, ration);
        }
    }

    @Override
    public void handle() {
        if (!isConfigDataReady()) {
            return;
        }
        // The request report carries adCount, the same number of ads asked for in loadData below.
        ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);
        // The list is created before the adPlace check, so after an early return destroy and
        // resume find an empty list rather than null.
        adDataList = new ArrayList<>();
        if (null == adPlace) { // 初始化异常
            return;
        }
        // This adapter is the load listener, so a batch arrives in onADLoaded and a failed request
        // in onNoAD.
        mAdManager = new NativeUnifiedAD(activityRef.get(), adPlace.appId, adPlace.adPlaceId, this);
        mAdManager.setMaxVideoDuration(15);
        mAdManager.setVideoADContainerRender(1);
        mAdManager.setVideoPlayPolicy(2);

        mAdManager.loadData(adCount);
        mAdManager.setBrowserType(BrowserType.Inner); // 设置广告的点击行为：在APP内用内部浏览器打开
    }


    @Override
    public void destroy() {
        super.destroy();
        if (null == adDataList) {
            return;
        }
        // Releases each ad kept from the latest load.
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
     * Unlike the banner adapter, this reaches the listener whether or not the request timed out.
     * It also handles errors raised through onADError after the views were built.
     */
    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("native-error-gdt == " + new YdError(error.getCode(), error.getMsg()));
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.GDT + error.getCode(), error.getMsg());
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void requestTimeout() {
        // Only reports the timeout; the listener is not told here, and a batch arriving later is
        // ignored through isTimeout.
        if (ration != null) {
            ReportHelper.getInstance().reportError(key, uuid, ration, "2017423", "拉取广告时间超时");
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        // A batch arriving after the timeout is dropped without any report.
        if (!isTimeout) {
            if (ads == null || ads.size() == 0) {
                // A null or empty batch becomes a local error with code 110 and goes through
                // disposeError.
                disposeError(new YdError(110, "未能获取到广告信息"));
            } else {
                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                // The new batch replaces the previous one, so destroy and resume reach exactly
                // these ads.
                if (adDataList != null) {
                    adDataList.clear();
                    adDataList.addAll(ads);
                }
                List<View> views = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    // buildView returns null for a null ad or a released activity. Such entries
                    // are left out, so the list is empty when no view could be built.
                    View view = buildView(null, ads.get(i));
                    if (view != null) {
                        views.add(view);
                    }
                }
                // When no view could be built, only the listener hears of it; nothing goes to
                // ReportHelper, although the display was already reported above. For example, two
                // ads and a released activity give two null views and land here.
                if (views.size() == 0) {
                    if (listener != null) {
                        listener.onAdFailed(new YdError("视图渲染失败"));
                    }
                } else {
                    // The listener receives every view, while the container shows only the first,
                    // filling it. With three ads the listener gets three views and the container
                    // holds views.get(0).
                    if (listener != null) {
                        listener.onAdViewLoaded(views);
                    }
                    if (container != null) {
                        container.removeAllViews();
                        container.addView(views.get(0), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    onYdAdSuccess();
                }
            }
        }
    }

    /**
     * Returns null when ad is null, or when view is null and the activity is gone. A non-null view
     * without a ViewHolder tag is returned unbound. The caller always passes null, so each ad gets
     * a freshly inflated layout.
     */
    private View buildView(View view, NativeUnifiedADData ad) {
        if (ad == null) {
            return null;
        }
        if (activityRef != null && activityRef.get() != null && view == null) {
            view = LayoutInflater.from(activityRef.get()).inflate(R.layout.gdt_draw_video_layout, null, false);
            ViewHolder holder = new ViewHolder();
            holder.mediaView = view.findViewById(R.id.gdt_media_view);
            holder.adInfoContainer = view.findViewById(R.id.ad_info_container);
            holder.name = view.findViewById(R.id.text_title);
            holder.desc = view.findViewById(R.id.text_desc);
            holder.download = view.findViewById(R.id.btn_download);
            holder.container = view.findViewById(R.id.native_ad_container);
            // The holder is stored as the tag so the binding step below can reach the child views.
            view.setTag(holder);
        }
        if (view != null && view.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // 绑定自渲染广告素材到 View
            holder.name.setText(ad.getTitle());
            holder.desc.setText(ad.getDesc());
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(holder.download);
            // The download button is the only view registered as clickable, inside the layout's
            // NativeAdContainer.
            ad.bindAdToView(activityRef.get(), holder.container, null, clickableViews);
            // 绑定后设置广告数据的事件监听器，用于上报曝光和点击
            setAdListener(holder, ad);
        }
        return view;
    }



    /**
     * Wires one ad's event listener and binds its video to the holder's MediaView. It returns
     * without doing anything if either argument is null.
     */
    private void setAdListener(final ViewHolder viewHolder, final NativeUnifiedADData ad) {
        if (viewHolder == null || ad == null) {
            return;
        }

        // 注册广告的各种事件监听器
        ad.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADExposed() {
                Log.d(TAG, "onADExposed: " + ad.getTitle());
                // Exposure and click go through the adapter methods, so the report carries the
                // adapter uuid rather than anything per ad.
                reportExposure();
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "onADClicked: " + ad.getTitle());
                reportClick();
            }

            @Override
            public void onADError(AdError error) {
                Log.d(TAG, "onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
                // A render error after a successful load still calls the listener's onAdFailed
                // through disposeError.
                disposeError(new YdError(error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADStatusChanged() {
            }
        });
        // These playback options apply to every draw-video ad. They set autoplay policy 1, keep
        // sound on in the feed and on the detail page, and show a cover image. They also hide the
        // progress bar, enable the detail page and turn user control off.
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);
        builder.setAutoPlayMuted(false);
        builder.setDetailPageMuted(false);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(false);
        builder.setEnableDetailPage(true);
        builder.setEnableUserControl(false);

        VideoOption videoOption = builder.build();
        // These media callbacks only log; a video error here is not passed to disposeError or
        // reported.
        ad.bindMediaView(viewHolder.mediaView, videoOption, new NativeADMediaListener() {

            @Override
            public void onVideoInit() {
                Log.d(TAG, "onVideoInit: ");
            }

            @Override
            public void onVideoLoading() {
                Log.d(TAG, "onVideoLoading: ");
            }

            @Override
            public void onVideoReady() {
                Log.d(TAG, "onVideoReady ");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                Log.d(TAG, "onVideoLoaded: ");
            }

            @Override
            public void onVideoStart() {
                Log.d(TAG, "onVideoStart ");
            }

            @Override
            public void onVideoPause() {
                Log.d(TAG, "onVideoPause: ");
            }

            @Override
            public void onVideoResume() {
                Log.d(TAG, "onVideoResume: ");
            }

            @Override
            public void onVideoCompleted() {
                Log.d(TAG, "onVideoCompleted: ");
            }

            @Override
            public void onVideoError(AdError error) {
                Log.d(TAG, "onVideoError: ");
            }

            @Override
            public void onVideoStop() {
                Log.d(TAG, "onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                Log.d(TAG, "onVideoClicked");
            }
        });
    }

    /**
     * Holds the inflated layout's child views; buildView fills it once per inflation and keeps it
     * as the view tag.
     */
    private static class ViewHolder {

        NativeAdContainer container;
        ImageView logo;
        MediaView mediaView;
        RelativeLayout adInfoContainer;
        TextView name;
        TextView desc;
        Button download;
    }
}
