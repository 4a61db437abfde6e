/*
 * Adapts the Mintegral native SDK to the host's draw-video slot. A static loader registers the
 * class only when the SDK classes are present. handle() initializes the SDK, builds a native
 * handler and starts a load. When campaigns arrive, each one is inflated into a holder-backed view
 * with a media view and registered for clicks, then all views go to the listener and the first
 * fills the container. Media views are tracked in a set so a later batch or destroy() can tear
 * them down, and SDK errors go through disposeError, which reports them and falls back only when
 * the request has not timed out.
 */
package com.yd.hl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.mintegral.msdk.out.OnMTGMediaViewListener;
import com.mintegral.msdk.widget.MTGAdChoice;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewDrawVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.hl.config.HLAdManagerHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HLDrawVideoAdapter extends AdViewDrawVideoAdapter {

    /**
     * Fixed ad-type code appended to the registry key, so the key is the network prefix followed
     * by the draw-video type.
     */
    private static int networkType() {
        return CommConstant.AdType.DRAW_VIDEO;
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            // Class.forName throws ClassNotFoundException when the SDK is absent, so registration
            // happens only when the SDK class can be loaded; the exception is swallowed and the
            // adapter simply stays unregistered.
            if (Class.forName("com.mintegral.msdk.MIntegralSDK") != null) {
                registry.registerClass("汇量_" + networkType(), HLDrawVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("draw-video-error-hl == " + new YdError(error.getCode(), error.getMsg()));
        // The SDK error code is prefixed with the network constant, so reports from this network
        // can be told apart from other networks' codes.
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.HUILIANG + error.getCode(), error.getMsg());
        // Once the request has timed out the error is only logged; before that, onFailed hands the
        // request to the fallback path.
        if (isTimeout) {
            LogcatUtil.d("YdSDK-HL-DrawVideo", "disposeError 报错，已超时");
        } else {
            LogcatUtil.d("YdSDK-HL-DrawVideo", "disposeError 报错，未超时，走打底");
            onFailed();
        }
    }

    /**
     * Created inside the init callback and needed by buildView for registerView, so it must exist
     * before any campaign is bound; released and nulled in destroy().
     */
    private MtgNativeHandler mNativeHandle;
    /**
     * Holds every media view inflated by buildView so destroyMediaView can call destory on each,
     * both before a new batch is built and on destroy().
     */
    private Set<MTGMediaView> mediaViewSet = new HashSet<>();

    @Override
    public void handle() {
        // Nothing is requested from the SDK unless the base class reports the configuration as
        // ready; the code after this point reads activityRef and adPlace without further checks.
        if (!isConfigDataReady()) {
            return;
        }

        // The SDK is initialized with the application context; the request report, the handler and
        // the load all wait for onInit.
        HLAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId, adPlace.appKey, new HLAdManagerHolder.OnInitListener() {
            @Override
            public void onInit() {
                ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
                // Request properties come from ext1 and the ad place id, then video support is
                // switched on and adCount ads are asked for per load.
                Map<String, Object> properties = MtgNativeHandler.getNativeProperties(adPlace.ext1, adPlace.adPlaceId);

                properties.put("videoSupport", true);
                properties.put("ad_num", adCount);

                // The handler must be assigned and have both listeners attached before load() runs
                // at the end of this callback, because onAdLoaded builds views through it.
                mNativeHandle = new MtgNativeHandler(properties, activityRef.get());
                mNativeHandle.setAdListener(new NativeListener.NativeAdListener() {

                    @Override
                    public void onAdLoaded(List<Campaign> campaigns, int template) {
                        // A null or empty batch goes through disposeError, so it is reported and
                        // may fall back like any SDK error.
                        if (campaigns == null || campaigns.isEmpty()) {
                            LogcatUtil.d("ydsdk", "onAdLoaded：campaigns为空");
                            disposeError(new YdError("ad is null!"));
                            return;
                        }
                        ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                        // Destroys media views from any earlier batch before the new ones are
                        // added to the set.
                        destroyMediaView();
                        List<View> viewList = new ArrayList<>();
                        for (int i = 0; i < campaigns.size(); i++) {
                            View root = buildView(null, campaigns.get(i));
                            // buildView returns null for a null campaign or a released activity;
                            // such entries are left out.
                            if (root != null) {
                                viewList.add(root);
                            }
                        }
                        // If no campaign produced a view, the listener is told directly; this path
                        // does not go through disposeError, so there is no error report and no
                        // fallback.
                        if (viewList.size() == 0) {
                            if (listener != null)
                                listener.onAdFailed(new YdError("视图渲染失败"));
                            return;
                        }

                        // The listener gets every rendered view, while the container, when set,
                        // shows only the first one at full width and height; for example three
                        // campaigns give the listener three views and the container one.
                        if (listener != null)
                            listener.onAdViewLoaded(viewList);

                        if (container != null) {
                            container.removeAllViews();
                            container.addView(viewList.get(0), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }

                        // Valid exposure and success are signalled once per batch, after the views
                        // are handed out, not once per campaign.
                        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                        onYdAdSuccess();
                    }

                    @Override
                    public void onAdLoadError(String msg) {
                        disposeError(new YdError(msg));
                    }

                    @Override
                    public void onAdFramesLoaded(List<Frame> frames) {
                    }

                    @Override
                    public void onLoggingImpression(int adSourceType) {
                    }

                    @Override
                    public void onAdClick(Campaign campaign) {
                        // Each click is reported and forwarded to the host with an empty string
                        // argument.
                        ReportHelper.getInstance().reportClick(key, uuid, ration);
                        onYdAdClick("");
                    }
                });

                mNativeHandle.setTrackingListener(new NativeListener.NativeTrackingListener() {
                    @Override
                    public void onStartRedirection(Campaign campaign, String url) {
                        LogcatUtil.d("ydsdk", "onStartRedirection: onStartRedirection");
                    }

                    @Override
                    public void onRedirectionFailed(Campaign campaign, String url) {
                        LogcatUtil.d("ydsdk", "onRedirectionFailed: onRedirectionFailed");
                    }

                    @Override
                    public void onFinishRedirection(Campaign campaign, String url) {
                        LogcatUtil.d("ydsdk", "onFinishRedirection: " + "onFinishRedirection" + url);
                    }

                    @Override
                    public void onDownloadStart(Campaign campaign) {
                        LogcatUtil.d("ydsdk", "onDownloadStart: start");
                    }

                    @Override
                    public void onDownloadFinish(Campaign campaign) {
                        LogcatUtil.d("ydsdk", "onDownloadFinish: finish");
                    }

                    @Override
                    public void onDownloadProgress(int progress) {
                        LogcatUtil.d("ydsdk", "onDownloadProgress: " + "progress" + progress);
                    }

                    @Override
                    public boolean onInterceptDefaultLoadingDialog() {
                        //你可以拦截默认显示的loading
                        return false;
                    }

                    @Override
                    public void onShowLoading(Campaign campaign) {
                        //当你拦截DefaultLoadingDialog的时候这个方法会回掉
                    }

                    @Override
                    public void onDismissLoading(Campaign campaign) {
                        //当你拦截DefaultLoadingDialog的时候这个方法会回掉
                    }

                });

                //开始加载广告，加载成功后会回调NativeListener.NativeAdListener#onAdLoaded(List<Campaign> list, int template)这个方法
                mNativeHandle.load();

            }
        });
    }

    /**
     * Binds one campaign to a view; onAdLoaded always passes a null convertView, so a fresh layout
     * is inflated for each campaign and its child views are cached in a ViewHolder stored as the
     * root's tag.
     */
    private View buildView(View convertView, Campaign campaign) {
        if (campaign == null) {
            return null;
        }
        if (activityRef != null && activityRef.get() != null && convertView == null) {
            convertView = LayoutInflater.from(activityRef.get()).inflate(R.layout.hl_draw_video_layout, null, false);
            ViewHolder videoHolder = new ViewHolder();
            videoHolder.logo = convertView.findViewById(R.id.logo);
            videoHolder.mtgAdChoice = convertView.findViewById(R.id.mintegral_mediaview_adchoice);
            videoHolder.mediaView = convertView.findViewById(R.id.gdt_media_view);
            // The media view shows progress and the sound indicator and starts with sound off,
            // then joins the set so it can be destroyed later.
            if (mediaViewSet != null) {
                videoHolder.mediaView.setProgressVisibility(true);
                videoHolder.mediaView.setSoundIndicatorVisibility(true);
                videoHolder.mediaView.setVideoSoundOnOff(false);
                mediaViewSet.add(videoHolder.mediaView);
            }

            videoHolder.adInfoContainer = convertView.findViewById(R.id.ad_info_container);
            videoHolder.name = convertView.findViewById(R.id.text_title);
            videoHolder.desc = convertView.findViewById(R.id.text_desc);
            videoHolder.download = convertView.findViewById(R.id.btn_download);
            videoHolder.container = convertView.findViewById(R.id.native_ad_container);
            convertView.setTag(videoHolder);
        }

        // Binding only proceeds when the root carries a ViewHolder tag, which the inflation step
        // above sets.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            ViewHolder videoHolder = (ViewHolder) convertView.getTag();
            videoHolder.mediaView.setNativeAd(campaign);
            videoHolder.mtgAdChoice.setCampaign(campaign);

            // A null app name or description is shown as the text null because of the string
            // concatenation.
            videoHolder.name.setText("" + campaign.getAppName());
            videoHolder.desc.setText("" + campaign.getAppDesc());
            videoHolder.download.setText(campaign.getAdCall());
            //注册视图和点击事件
            mNativeHandle.registerView(convertView, campaign);
            // registerView on the handler is what routes clicks on the whole view to onAdClick;
            // the media view listener attached next only logs.
            setAdListener(videoHolder, campaign);
        }

        return convertView;
    }

    /**
     * Attaches a logging-only listener to the media view and allows full-screen playback; returns
     * without doing anything for a null holder or campaign.
     */
    private void setAdListener(final ViewHolder viewHolder, Campaign campaign) {

        if (viewHolder == null || campaign == null) {
            return;
        }

        if (viewHolder.mediaView != null) {
            viewHolder.mediaView.setOnMediaViewListener(new OnMTGMediaViewListener() {

                @Override
                public void onEnterFullscreen() {
                    LogcatUtil.d("HL", "onEnterFullscreen");
                }

                @Override
                public void onExitFullscreen() {
                    LogcatUtil.d("HL", "onExitFullscreen");
                }

                @Override
                public void onStartRedirection(Campaign campaign, String url) {
                    LogcatUtil.d("HL", "onStartRedirection");
                }

                @Override
                public void onFinishRedirection(Campaign campaign, String url) {
                    LogcatUtil.d("HL", "onFinishRedirection");
                }

                @Override
                public void onRedirectionFailed(Campaign campaign, String url) {
                    LogcatUtil.d("HL", "onRedirectionFailed");
                }

                @Override
                public void onVideoAdClicked(Campaign campaign) {
                    LogcatUtil.d("HL", "onVideoAdClicked id:" + campaign.getId());
                }

                @Override
                public void onVideoStart() {
                    LogcatUtil.d("HL", "onVideoStart");
                }
            });
        }

        //设置视频是否允许全屏
        if (viewHolder.mediaView != null) {
            viewHolder.mediaView.setIsAllowFullScreen(true);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Media views are destroyed before the handler is released, and the handler is nulled so a
        // second destroy() skips the release.
        destroyMediaView();
        if (mNativeHandle != null) {
            mNativeHandle.release();
            mNativeHandle = null;
        }
    }

    private void destroyMediaView() {
        // The null and size checks make this do nothing before the first batch or right after a
        // previous clear.
        if (mediaViewSet != null && mediaViewSet.size() > 0) {
            for (MTGMediaView mediaView : mediaViewSet) {
                mediaView.destory();
            }
            mediaViewSet.clear();
        }
    }

    /**
     * Caches the inflated layout's children on the root view's tag so binding a campaign needs no
     * further lookups.
     */
    private static class ViewHolder {
        ImageView logo;
        MTGMediaView mediaView;
        RelativeLayout adInfoContainer;
        MTGAdChoice mtgAdChoice;
        TextView name;
        TextView desc;
        Button download;
        RelativeLayout container;
    }
}
