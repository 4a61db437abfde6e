/*
 * Requests native feed ads through NativeReq and wraps each returned AdInfoPoJo in a YdNativePojo
 * whose methods bind exposure tracking, click handling and reports to that one ad.
 * handle(AdViewNativeListener) stores the listener, fills in a default size and starts the
 * request. Unless the request has timed out, the list built from the response goes to
 * listener.onAdDisplay. Exposure is tracked through one ViewVisibleHelper that bindViewGroup
 * creates on first use and destroy tears down. Clicks notify the listener with the ad's index,
 * then report and jump through the common helpers. The no-argument handle is empty, so this
 * adapter runs only through the overload that takes a listener.
 */
package com.yd.s2s;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewNativeAdapter;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.common.helper.CommJumpHelper;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.helper.ViewVisibleHelper;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.listener.VisibilityListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.YdNativePojo;
import com.yd.common.util.CommConstant;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.s2s.sdk.ad.NativeReq;

import java.util.ArrayList;
import java.util.List;

public class S2SNativeAdapter extends AdViewNativeAdapter {

    private NativeReq nativeReq;
    private ViewVisibleHelper viewVisibleHelper;


    private static int networkType() {
        return CommConstant.AdType.FLOW;
    }

    public static void load(AdViewAdRegistry registry) {
        LogcatUtil.d("YdSDK-S2S-Native", "load");

        try {
            if (Class.forName("com.yd.s2s.sdk.ad.NativeReq") != null) {
                registry.registerClass("s2s_" + networkType(), S2SNativeAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle(AdViewNativeListener nativeListener) {
        LogcatUtil.d("YdSDK-S2S-Native", "handle");

        this.listener = nativeListener;

        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return;
        }

        // Without activityRef there is no context for NativeReq, so the request fails at once
        // instead of being sent.
        if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return;
        }
        // Width and height below 1 count as unset and fall back to 690 by 388, so a zero size from
        // the caller still yields a sized request.
        if (width < 1) {
            width = 690;
        }
        if (height < 1) {
            height = 388;
        }

        nativeReq = new NativeReq(activityRef.get(), key, uuid, adCount, width, height, new OnYqAdListener() {
            @Override
            public void onAdClick(String url) {
                LogcatUtil.d("YdSDK-S2S-Native", "onAdClick");

            }

            @Override
            public void onAdFailed(YdError ydError) {
                // Marks a result returned before the failure reaches the listener.
                isResultReturn = true;
                if (listener != null) {
                    listener.onAdFailed(ydError);
                }
            }

            @Override
            public void onNativeAdReceived(List<AdInfoPoJo> adInfoList) {
                LogcatUtil.d("YdSDK-S2S-Native", "onNativeAdReceived");

                // A response that arrives after the timeout is dropped without calling the
                // listener, so late ads are never handed out.
                if (!isTimeout) {
                    List<YdNativePojo> ydNativeList = new ArrayList<>();
                    for (AdInfoPoJo adInfo : adInfoList) {
                        // The index comes from indexOf, which gives the position of the first
                        // entry equal to adInfo. For distinct entries that is the loop position,
                        // for example 0, 1 and 2 for three ads, and it is the index later passed
                        // to listener.onAdClick.
                        ydNativeList.add(packageObject(adInfo, adInfoList.indexOf(adInfo)));
                    }

                    if (listener != null) {
                        listener.onAdDisplay(ydNativeList);
                    }
                }


            }

            @Override
            public void onAdViewReceived(View view) {
                LogcatUtil.d("YdSDK-S2S-Native", "onAdViewReceived");

            }
        });


    }


    @Override
    protected void disposeError(YdError ydError) {
        // Errors routed here are only logged, as a new YdError built from the code and message;
        // the listener is not notified on this path.
        LogcatUtil.e("YdSDK-S2S-Native", "disposeError: " + new YdError(ydError.getCode(), ydError.getMsg()));
    }

    @Override
    public void handle() {

    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeReq != null) {
            nativeReq = null;
        }
        // Destroys the helper that bindViewGroup registers every view with, if any.
        if (viewVisibleHelper != null) {
            viewVisibleHelper.destroy();
        }

    }

    /**
     * Builds the object handed to the caller for one ad. The anonymous subclass captures adInfo
     * and index, so every later bind, click or report call acts on that ad. The assignments below
     * copy its text, images, uuid and click target.
     */
    private YdNativePojo packageObject(final AdInfoPoJo adInfo, final int index) {
        YdNativePojo ydNativePojo = new YdNativePojo() {

            @Override
            public void bindViewGroup(final ViewGroup view) {

                // With manual reporting on, no visibility tracking is registered, and the caller
                // must call reportDisplay itself.
                if (!isManualReport) {
                    if (viewVisibleHelper == null) {
                        viewVisibleHelper = new ViewVisibleHelper();
                    }
                    // Every pojo from this adapter registers with the same helper, so destroy
                    // reaches all bound views through the single viewVisibleHelper field.
                    viewVisibleHelper.registerView(view, new VisibilityListener() {
                        @Override
                        public void exposure() {
                            reportDisplay();
                        }
                    });
                }
            }

            @Override
            public void bindClickViews(List<View> clickViews) {
                for (View v : clickViews) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // When isValidClick returns false the tap is ignored entirely: no
                            // callback, report or jump.
                            if (CommonUtil.isValidClick()) {
                                if (listener != null) {
                                    if (adInfo != null) {
                                        listener.onAdClick(index, adInfo.click_url);
                                    }

                                }
                                // Stores the view's position within its parent and its position on
                                // screen on the ad before reportClick, so the click report carries
                                // where the tapped view sat.
                                adInfo.r_pos_x = v.getX();
                                adInfo.r_pos_y = v.getY();
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                adInfo.a_pos_x = location[0];
                                adInfo.a_pos_y = location[1];
                                CommReportHelper.getInstance().reportClick(adInfo);
                                // The jump runs after the click report, using the activity in
                                // activityRef and the adapter key.
                                CommJumpHelper.getInstance().jump(activityRef.get(), adInfo, key);
                            }

                        }
                    });
                }
            }

            @Override
            public void render() {

            }

            @Override
            public void reportDisplay() {
                // Once isReportExposure is set, later exposure callbacks or manual calls send no
                // further display report.
                if (!isReportExposure) {
                    isReportExposure = true;
                    CommReportHelper.getInstance().reportDisplay(adInfo);
                }
            }

            @Override
            public void clickAD(View v) {
                // Follows the same path as a bound click view, for callers that detect taps
                // themselves.
                if (CommonUtil.isValidClick()) {
                    if (listener != null) {
                        if (adInfo != null) {
                            listener.onAdClick(index, adInfo.click_url);
                        }

                    }
                    adInfo.r_pos_x = v.getX();
                    adInfo.r_pos_y = v.getY();
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    adInfo.a_pos_x = location[0];
                    adInfo.a_pos_y = location[1];
                    CommReportHelper.getInstance().reportClick(adInfo);
                    CommJumpHelper.getInstance().jump(activityRef.get(), adInfo, key);
                }

            }


            @Override
            public void manualReportClick(View v) {
                // A null view only skips the position fields; the click is still reported. Unlike
                // clickAD, there is no validity check, listener callback or jump.
                if (v != null) {
                    adInfo.r_pos_x = v.getX();
                    adInfo.r_pos_y = v.getY();
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    adInfo.a_pos_x = location[0];
                    adInfo.a_pos_y = location[1];
                }
                CommReportHelper.getInstance().reportClick(adInfo);
            }

        };
        ydNativePojo.title = adInfo.title;
        ydNativePojo.desc = adInfo.description;
        ydNativePojo.iconUrl = adInfo.logo_icon;
        ydNativePojo.imgUrl = adInfo.img_url;
        ydNativePojo.uuid = uuid;
        ydNativePojo.appPage = adInfo.click_url;
        ydNativePojo.acType = adInfo.ac_type;

        // An ac_type of "1" gets the first button text, and any other value, null included, gets
        // the second. Calling equals on the literal avoids a NullPointerException when ac_type is
        // null.
        if ("1".equals(adInfo.ac_type)) {
            ydNativePojo.btnText = "开始下载";
        } else {
            ydNativePojo.btnText = "查看详情";
        }


        return ydNativePojo;
    }

}
