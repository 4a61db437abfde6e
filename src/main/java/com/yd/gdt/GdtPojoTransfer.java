/*
 * Converts the SDK's native ad objects, either NativeUnifiedADData or the older NativeADDataRef,
 * into YdNativePojo instances. Title, description, images and button text are copied once at
 * conversion, and the pojo's anonymous callbacks send rendering, exposure and click events back to
 * a GdtNativeAdapter. For unified ads, bindViewGroup wraps the caller's view in a
 * NativeAdContainer and bindClickViews stores the click targets. render then hands both to the SDK
 * through bindAdToView, which also installs the event listener. For ref-based ads, exposure is
 * signalled when the view group is bound, and clicks are wired directly on each view. The instance
 * fields are shared by every unified pojo made by one transfer object, so the latest unified
 * gdtToYd call and its bindings win.
 */
package com.yd.gdt;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.yd.common.pojo.YdNativePojo;

import java.util.List;

public class GdtPojoTransfer {
    /**
     * Holds the pojo from the most recent unified gdtToYd call; the exposure listener reads its
     * isReportExposure flag from here.
     */
    YdNativePojo ydNativePojo;
    private static final String TAG = "GdtPojoTransfer";
    /**
     * Set by the unified gdtToYd only; the ref-based overload uses its own adapter parameter
     * instead of this field.
     */
    private GdtNativeAdapter adapter;
    /**
     * Wrapper created in bindViewGroup; bindAdToView passes both it and its Context to the SDK.
     */
    private NativeAdContainer nativeAdContainer;
    /**
     * Click targets handed to the SDK in bindAdToView; stays null if bindClickViews is never
     * called.
     */
    private List<View> clickViewList;
    /**
     * Call bindViewGroup and bindClickViews on the returned pojo before render(). bindAdToView reads
     * nativeAdContainer and clickViewList, which those calls set, and nativeAdContainer is null
     * until bindViewGroup runs.
     */
    YdNativePojo gdtToYd(final int index, final NativeUnifiedADData ad, final boolean isShowAdLogo, GdtNativeAdapter adapter) {
        this.adapter = adapter;
        ydNativePojo = new YdNativePojo() {
            @Override
            public void bindViewGroup(ViewGroup viewGroup) {
                // Put the view group inside a NativeAdContainer at its original place
                ViewGroup vg = (ViewGroup) viewGroup.getParent();
                ViewGroup.LayoutParams lp = viewGroup.getLayoutParams();
                // A view can have only one parent, so it must leave vg before the container's
                // addView, which would otherwise throw.
                vg.removeView(viewGroup);
                nativeAdContainer = new NativeAdContainer(viewGroup.getContext());
                nativeAdContainer.addView(viewGroup);
                // Reusing the original LayoutParams keeps the wrapper the same size, but addView
                // without an index appends it, so it ends up after vg's other children rather than
                // at its old position.
                vg.addView(nativeAdContainer, lp);
            }

            @Override
            public void bindClickViews(List<View> viewList) {
                clickViewList = viewList;
            }

            @Override
            public void render() {
                bindAdToView(ad, index, uuid, isShowAdLogo);
            }

            // Left empty for unified ads because exposure is reported from the SDK's onADExposed
            // callback instead.
            @Override
            public void reportDisplay() {
            }

            @Override
            public void clickAD(View v) {
                // Clicks reported through this path carry an empty URL; SDK-driven clicks in
                // onADClicked pass the clickUrl from ext.
                if (adapter != null) {
                    adapter.reportClick(index, uuid, "");
                }
            }

            @Override
            public void manualReportClick(View clickView) {

            }
        };
        ydNativePojo.title = ad.getTitle();
        ydNativePojo.desc = ad.getDesc();
        ydNativePojo.iconUrl = ad.getIconUrl();
        ydNativePojo.imgUrl = ad.getImgUrl();
        ydNativePojo.imgList = ad.getImgList();
        // Button text is computed once here, so it reflects the app status at conversion time
        // only.
        ydNativePojo.btnText = getADButtonText(ad);

        return ydNativePojo;
    }

    private void bindAdToView(final NativeUnifiedADData ad, final int index, final String uuid, boolean isShowAdLogo) {
        // lp stays null when the logo should show and is passed unchanged to the SDK.
        FrameLayout.LayoutParams lp = null;
        if (!isShowAdLogo) {
            // Zero-sized layout params hide the ad logo
            lp = new FrameLayout.LayoutParams(0, 0);
        }
        ad.bindAdToView(nativeAdContainer.getContext(), nativeAdContainer, lp, clickViewList);
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                Log.d(TAG, "onADExposed: ");
                // The check-and-set makes reportExposure run at most once per pojo, even if the
                // SDK fires onADExposed more than once.
                if (ydNativePojo != null && !ydNativePojo.isReportExposure) {
                    ydNativePojo.isReportExposure = true;
                    if (adapter != null) {
                        adapter.reportExposure(uuid);
                    }
                }
            }

            @Override
            public void onADClicked() {
                // ext is a static map on NativeUnifiedADData; its "clickUrl" entry is logged and
                // passed as the click URL to reportClick.
                Log.d(TAG, "onADClicked:  clickUrl: " + NativeUnifiedADData.ext.get("clickUrl"));
                if (adapter != null) {
                    adapter.reportClick(index, uuid, NativeUnifiedADData.ext.get("clickUrl"));
                }
            }

            // Errors are only logged; nothing is reported to the adapter and no failure reaches
            // the caller.
            @Override
            public void onADError(AdError adError) {
                Log.d(TAG, "onADError error code :" + adError.getErrorCode() + "  error msg: " + adError.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {
                Log.d(TAG, "onADStatusChanged: ");
            }

        });
    }

    /**
     * A null ad and a non-app ad each get a fixed label. App ads pick a label by getAppStatus, and
     * any status not listed falls to the default. Case 4 shows the progress number with a percent
     * sign, so a progress of 37 yields "37%".
     */
    private String getADButtonText(NativeUnifiedADData adItem) {
        String ad_button_text;
        if (adItem == null) {
            ad_button_text = "……";
        } else if (!adItem.isAppAd()) {
            ad_button_text = "查看详情";
        } else {
            switch (adItem.getAppStatus()) {
                case 0:
                    ad_button_text = "下载";
                    break;
                case 1:
                    ad_button_text = "启动";
                    break;
                case 2:
                    ad_button_text = "更新";
                    break;
                case 4:
                    ad_button_text = adItem.getProgress() + "%";
                    break;
                case 8:
                    ad_button_text = "安装";
                    break;
                case 16:
                    ad_button_text = "下载失败,点击重试";
                    break;
                default:
                    ad_button_text = "浏览";
                    break;
            }
        }

        return ad_button_text;
    }

    /**
     * Ref-based overload with no container wrapping. Each pojo keeps its own ref and adapter. The
     * local ydNativePojo shadows the field, so the unified exposure listener never sees these
     * pojos.
     */
    YdNativePojo gdtToYd(final int index, final NativeADDataRef ref, final GdtNativeAdapter adapter) {

        YdNativePojo ydNativePojo = new YdNativePojo() {
            @Override
            public void bindViewGroup(ViewGroup viewGroup) {
                // The SDK is told about exposure as soon as the view is bound. The adapter report
                // follows unless isManualReport is set, in which case the caller must invoke
                // reportDisplay itself.
                ref.onExposured(viewGroup);
                if (!adapter.isManualReport) {
                    reportDisplay();
                }
            }

            @Override
            public void bindClickViews(List<View> viewList) {
                // Each view gets a new listener, replacing any it had. A click notifies the SDK
                // with the clicked view, then reports to the adapter with an empty URL.
                for (View v : viewList) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ref.onClicked(view);
                            if (adapter != null) {
                                adapter.reportClick(index, uuid, "");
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
                // The flag makes repeated calls, from bindViewGroup or a manual caller, report
                // exposure once per pojo.
                if (isReportExposure) return;
                isReportExposure = true;
                adapter.reportExposure(uuid);
            }

            @Override
            public void clickAD(View v) {
                ref.onClicked(v);
                if (adapter != null) {
                    adapter.reportClick(index, uuid, "");
                }
            }

            @Override
            public void manualReportClick(View clickView) {
            }
        };
        ydNativePojo.title = ref.getTitle();
        ydNativePojo.desc = ref.getDesc();
        ydNativePojo.iconUrl = ref.getIconUrl();
        ydNativePojo.imgUrl = ref.getImgUrl();
        ydNativePojo.imgList = ref.getImgList();
        ydNativePojo.btnText = getADButtonText(ref);
        return ydNativePojo;
    }

    /**
     * Same structure as the unified version but with different labels. In case 4 the progress is
     * appended only when positive, so progress 0 gives the bare label and 45 gives the label
     * followed by "45%". The default reuses the non-app label.
     */
    private static String getADButtonText(NativeADDataRef adItem) {
        String strADButtonText;
        if (adItem == null) {
            strADButtonText = "……";
        } else if (!adItem.isAPP()) {
            strADButtonText = "查看详情";
        } else {
            switch (adItem.getAPPStatus()) {
                case 0:
                    strADButtonText = "点击下载";
                    break;
                case 1:
                    strADButtonText = "点击启动";
                    break;
                case 2:
                    strADButtonText = "点击更新";
                    break;
                case 4:
                    strADButtonText = adItem.getProgress() > 0 ? "下载中" + adItem.getProgress() + "%" : "下载中";
                    break;
                case 8:
                    strADButtonText = "下载完成";
                    break;
                case 16:
                    strADButtonText = "下载失败,点击重试";
                    break;
                default:
                    strADButtonText = "查看详情";
                    break;
            }
        }
        return strADButtonText;
    }
}
