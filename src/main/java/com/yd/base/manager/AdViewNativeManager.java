/*
 * Fetches native ads for a placement in up to three stages: inline ad infos from the config
 * response, then an SDK ration with rollover, then a server-to-server fallback. Each stage adds to
 * one shared resultList until adCount items are collected. lackCount carries the shortfall from
 * one stage to the next, and adCount is rewritten to that shortfall before each later stage runs.
 * A timeout armed in requestAd reports failure unless a stage has already set isResultReturn.
 * packageObject wraps each inline ad into a YdNativePojo that handles exposure, click reporting
 * and the jump.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.helper.CommJumpHelper;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.helper.ViewVisibleHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.listener.VisibilityListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.common.pojo.YdNativePojo;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdViewNativeManager extends AdViewManager {
/**
 * When true, bindViewGroup registers no visibility tracking, so exposure is reported only when the
 * host calls reportDisplay.
 */
public boolean isManualReport;
public boolean showLogo;
public int width;
public int height;
private Runnable timeoutRunnable;
    private Handler timeoutHandler;
/**
 * Requested ad count; a value below 1 is replaced by the config's count, and it is later
 * overwritten with the remaining shortfall before the SDK or s2s stage is asked.
 */
public int adCount;
/**
 * Ads still missing: set to adCount on config success and reduced by each stage's results, e.g. 5
 * wanted and 2 inline leaves 3.
 */
private int lackCount;
/**
 * Created by the first bindViewGroup and shared by every pojo of this manager; released in
 * destroy.
 */
private ViewVisibleHelper viewVisibleHelper;


    /**
     * Collects ads across all stages; recreated on each requestAd so a repeated request starts
     * empty.
     */
    private List<YdNativePojo> resultList;


    /**
     * Stores the parameters, arms the timeout and asks ConfigHelper for the placement config;
     * everything after that happens in callbacks, ending in exactly one onAdDisplay or onAdFailed
     * on the normal paths.
     */
    public void requestAd(WeakReference<Context> contextRef, String key, int adCount, int width, int height, int maxSeconds, boolean isManualReport, boolean showLogo , AdViewNativeListener adViewAdInterface) {
        this.showLogo=showLogo;
        this.contextRef = contextRef;
        this.key = key;
        this.adCount = adCount;
        this.width = width;
        this.height = height;
        this.isManualReport = isManualReport;

        resultList = new ArrayList<>();


        // Any value under 3, including zero or negative, becomes 5, so maxSeconds 2 gives a 5000
        // ms timeout while 3 gives 3000 ms.
        if(maxSeconds<3){
            maxSeconds=5;
        }
        maxTimeoutMs = maxSeconds * 1000;
        //取消掉上次还没执行的任务
        cancelScreenHandler();
        // The earlier timer was removed just above, so only the newest request on this manager can
        // time out.
        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Failure is reported only if no stage has set isResultReturn, and marks it so a
                // late config starts nothing. Otherwise the timer just removes itself.
                if (!isResultReturn) {
                    isResultReturn = true;
                    adViewAdInterface.onAdFailed(new YdError(7423, "拉取原生广告时间超时"));
                    if (adViewAdapter != null) {
                        adViewAdapter.requestTimeout();
                    }
                } else {
                    cancelScreenHandler();
                }
            }
        };
        timeoutHandler.postDelayed(timeoutRunnable, maxTimeoutMs);

        // Listener for the final s2s stage. It appends s2s ads to what earlier stages collected
        // and delivers the combined list. On failure it still delivers partial results if any
        // exist, and reports the error only when resultList is empty.
        final AdViewNativeListener s2sNativeListener = new AdViewNativeListener() {
            @Override
            public void onAdDisplay(List<YdNativePojo> pojoList) {
                isResultReturn = true;
                if (pojoList != null && pojoList.size() > 0 && adViewAdInterface != null) {
                    resultList.addAll(pojoList);
                    adViewAdInterface.onAdDisplay(resultList);
                }
            }

            @Override
            public void onAdFailed(YdError error) {
                isResultReturn = true;
                if (adViewAdInterface != null) {
                    if (resultList != null && resultList.size() > 0) {
                        adViewAdInterface.onAdDisplay(resultList);
                    } else {
                        adViewAdInterface.onAdFailed(error);
                    }
                }
            }

            @Override
            public void onAdClick(int index, String url) {
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdClick(index, url);
                }
            }
        };
        // Zero width or height falls back to 690 by 388 before the config request; the defaults
        // apply only to this request's config call.
        if(this.width==0){
            this.width=690;
        }
        if(this.height==0){
            this.height=388;
        }
        ConfigHelper.getInstance().requestConfig(key, this.width, this.height, this.adCount, new ApiListener() {
            @Override
            public void onSuccess(AdRation adRation) {
                // A config that arrives after the timeout or another result has set isResultReturn
                // is ignored entirely.
                if (adRation != null && !isResultReturn) {
                    uuid = adRation.uuid;
                    if (AdViewNativeManager.this.adCount < 1) {
                        AdViewNativeManager.this.adCount = adRation.adCount;
                    }
                    lackCount = AdViewNativeManager.this.adCount;
                    if (adRation.adInfos != null && adRation.adInfos.size() > 0) {
                        for (AdInfoPoJo poJo : adRation.adInfos) {
                            // The position in adInfos becomes the index passed to onAdClick for
                            // this ad.
                            int index = adRation.adInfos.indexOf(poJo);

                            resultList.add(packageObject(poJo, index, adViewAdInterface));
                        }
                    }
                    // resultList holds only inline ads here, e.g. adCount 3 with 2 inline infos
                    // leaves lackCount 1 for the SDK or s2s stage; 3 or more inline ads deliver
                    // directly, since zero or negative shortfall means done.
                    lackCount = lackCount - resultList.size();
                    if (lackCount > 0) {//能请求则继续请求
                        AdViewNativeManager.this.adCount = lackCount;
                        if (adRation.advertiser != null && adRation.advertiser.size() > 0) {
                            requestSdkAd(getRation(adRation.advertiser));
                        } else {
                            doS2sNative(s2sNativeListener);
                        }
                    } else {
                        isResultReturn = true;
                        if (adViewAdInterface != null) {
                            adViewAdInterface.onAdDisplay(resultList);
                        }
                    }
                }
            }

            // Each SDK failure takes the next ration from getRollover and recurses; when none
            // remain, the current shortfall goes to s2s.
            private void requestSdkAd(Ration ration) {
                requestNativeAd(ration, new AdViewNativeListener() {
                    @Override
                    public void onAdDisplay(List<YdNativePojo> pojoList) {
                        // The flag is set before any s2s follow-up, so a later timeout will not
                        // report failure while that stage is still pending.
                        isResultReturn = true;
                        if (pojoList != null && pojoList.size() > 0) {
                            resultList.addAll(pojoList);
                        }
                        // A null list counts as zero ads, so the full shortfall passes on to s2s.
                        lackCount = lackCount - (pojoList != null ? pojoList.size() : 0);
                        if (lackCount > 0) {
                            AdViewNativeManager.this.adCount = lackCount;
                            doS2sNative(s2sNativeListener);
                        } else {
                            if (adViewAdInterface != null) {
                                adViewAdInterface.onAdDisplay(resultList);
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        Ration nextRation = getRollover();
                        if (nextRation != null) {
                            requestSdkAd(nextRation);
                        } else {
                            AdViewNativeManager.this.adCount = lackCount;
                            doS2sNative(s2sNativeListener);
                        }
                    }

                    @Override
                    public void onAdClick(int index, String url) {
                        if (adViewAdInterface != null) {
                            adViewAdInterface.onAdClick(index, url);
                        }
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                // A config failure ends the request with no fallback stage; one that comes after
                // the timeout adds no second failure.
                if (isResultReturn) return;
                isResultReturn = true;
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdFailed(new YdError(msg));
                }
            }
        });
    }




    /**
     * Clearing resultList also empties the list already handed to onAdDisplay, because the same
     * instance is passed.
     */
    @Override
    public void destroy() {
        super.destroy();
        cancelScreenHandler();

        if (resultList != null) {
            resultList.clear();
        }

        if (viewVisibleHelper != null) {
            viewVisibleHelper.destroy();
        }

    }

    /**
     * Safe to call repeatedly: both fields are nulled, so a second call, or destroy after a
     * timeout, does nothing.
     */
    private void cancelScreenHandler() {
        if (timeoutRunnable != null) {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
            }
            timeoutRunnable = null;
        }
    }




















    /**
     * Builds an anonymous pojo that captures adInfo and index for its callbacks, then copies the
     * display fields. The button text depends on ac_type: "1" selects the download label, and any
     * other value, including null, selects the details label.
     */
    private YdNativePojo packageObject(final AdInfoPoJo adInfo, final int index, final AdViewNativeListener adViewAdInterface) {
        YdNativePojo pojo = new YdNativePojo() {

            @Override
            public void render() {

            }

            @Override
            public void clickAD(View view) {

            }





            @Override
            public void bindViewGroup(ViewGroup viewGroup) {
                // Automatic exposure only applies outside manual mode; the visibility callback
                // goes through reportDisplay, so it still reports at most once per pojo.
                if (!isManualReport) {
                    if (viewVisibleHelper == null) {
                        viewVisibleHelper = new ViewVisibleHelper();
                    }
                    viewVisibleHelper.registerView(viewGroup, new VisibilityListener() {
                        @Override
                        public void exposure() {
                            reportDisplay();
                        }
                    });
                }
            }

            @Override
            public void bindClickViews(List<View> viewList) {
                for (View view : viewList) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks rejected by CommonUtil.isValidClick are dropped. Accepted
                            // clicks store the view's parent-relative position and on-screen
                            // coordinates on adInfo before reporting, so the click report carries
                            // them, and then jump.
                            if (CommonUtil.isValidClick()) {
                                if (adViewAdInterface != null && adInfo != null) {
                                    adViewAdInterface.onAdClick(index, adInfo.click_url);
                                    adInfo.r_pos_x = v.getX();
                                    adInfo.r_pos_y = v.getY();

                                    int[] location = new int[2];
                                    v.getLocationOnScreen(location);
                                    adInfo.a_pos_x = location[0];
                                    adInfo.a_pos_y = location[1];
                                    //上报点击
                                    CommReportHelper.getInstance().reportClick(adInfo);
                                    CommJumpHelper.getInstance().jump(contextRef.get(), adInfo, key);
                                }
                            }
                        }
                    });
                }
            }

            //下面是手动调用api的需要实现的
            @Override
            public void reportDisplay() {
                // isReportExposure starts false in packageObject, so each pojo reports display
                // once, whether triggered by visibility or called by hand.
                if (!isReportExposure) {
                    isReportExposure = true;
                    CommReportHelper.getInstance().reportDisplay(adInfo);
                }
            }

            @Override
            public void manualReportClick(View view) {
                // With a null view, the click is still reported, using whatever coordinates adInfo
                // already holds.
                if (view != null) {
                    adInfo.r_pos_x = view.getX();
                    adInfo.r_pos_y = view.getY();
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    adInfo.a_pos_x = location[0];
                    adInfo.a_pos_y = location[1];
                }
                CommReportHelper.getInstance().reportClick(adInfo);
            }

        };
        pojo.title = adInfo.title;
        pojo.desc = adInfo.description;
        pojo.iconUrl = adInfo.logo_icon;
        pojo.imgUrl = adInfo.img_url;
        pojo.uuid = this.uuid;
        pojo.isReportExposure = false;
        pojo.appPage = adInfo.click_url;
        pojo.acType = adInfo.ac_type;

        if ("1".equals(adInfo.ac_type)) {
            pojo.btnText = "开始下载";
        } else {
            pojo.btnText = "查看详情";
        }

        return pojo;
    }
}
