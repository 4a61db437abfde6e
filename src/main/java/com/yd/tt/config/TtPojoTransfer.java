/*
 * Turns one SDK feed ad into the app's YdNativePojo and routes its rendering and reporting back to
 * a TtNativeAdapter. ttToYd stores the ad and the adapter in fields, copies the display data and
 * returns an anonymous pojo. The caller binds a container and click views through that pojo, then
 * calls render, which registers those views with the feed ad. Each ttToYd call overwrites the
 * shared fields, so one instance serves one ad at a time.
 */
package com.yd.tt.config;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.yd.common.pojo.YdNativePojo;
import com.yd.tt.TtNativeAdapter;

import java.util.List;

public class TtPojoTransfer {
    /**
     * viewGroup and clickViewList are set by the pojo's bind methods and read during render, so
     * both binds must come before render.
     */
    private ViewGroup viewGroup;
    private List<View> clickViewList;

    YdNativePojo ydNativePojo;
    TTFeedAd ttFeedAd;
    TtNativeAdapter adapter;

    public YdNativePojo ttToYd(final int position, TTFeedAd ttFeedAd, TtNativeAdapter adapter){
        this.ttFeedAd = ttFeedAd;
        this.adapter = adapter;
        ydNativePojo = new YdNativePojo() {
            @Override
            public void bindViewGroup(ViewGroup view) {
                viewGroup = view;
            }

            @Override
            public void bindClickViews(List<View> clickViews) {
                clickViewList = clickViews;
            }

            @Override
            public void render() {
                registerViewForInteraction(position, uuid);
            }

            @Override
            public void reportDisplay() {
                // isReportExposure is shared with onAdShow below, so whichever fires first reports
                // the display and the other does nothing.
                if(!isReportExposure){
                    isReportExposure = true;
                    adapter.reportDisplay(uuid);
                }
            }

            @Override
            public void clickAD(View view) {

            }

            @Override
            public void manualReportClick(View view) {

            }
        };
        ydNativePojo.title = ttFeedAd.getTitle();
        ydNativePojo.desc = ttFeedAd.getDescription();
        ydNativePojo.source = ttFeedAd.getSource();
        // The icon URL and the first image URL are copied only when present; otherwise the pojo's
        // fields keep their defaults, and an empty image list counts as absent.
        if(ttFeedAd.getIcon()!=null)
            ydNativePojo.iconUrl = ttFeedAd.getIcon().getImageUrl();
        if(ttFeedAd.getImageList()!=null && ttFeedAd.getImageList().size()>0)
            ydNativePojo.imgUrl = ttFeedAd.getImageList().get(0).getImageUrl();
        ydNativePojo.btnText = getADButtonText(ttFeedAd.getInteractionType());
        return ydNativePojo;
    }

    // 按广告交互类型选择按钮文案
    private static String getADButtonText(int interactionType) {
        String buttonText;
        // Type 4 gives the download label and type 5 the call label; types 2, 3 and any other
        // value all give the details label.
        switch (interactionType) {
            case 4:
                buttonText = "点击下载";
                break;
            case 5:
                buttonText = "立即拨打";
                break;
            case 3:
            case 2:
                buttonText = "查看详情";
                break;
            default:
                buttonText = "查看详情";
                break;
        }
        return buttonText;
    }

    private void registerViewForInteraction(final int position, final String uuid) {
        // The same list is passed as both the click views and the creative views, so a click on
        // any bound view reaches onAdClicked or onAdCreativeClick, and both report position, uuid
        // and the ad's source.
        ttFeedAd.registerViewForInteraction(viewGroup, clickViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null && adapter != null)
                    adapter.reportClick(position, uuid, ad.getSource());
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null && adapter != null)
                    adapter.reportClick(position, uuid, ad.getSource());
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // Checks the pojo's exposure flag, so a display already reported through
                // reportDisplay is not reported again.
                if(ad!=null && ydNativePojo!=null && !ydNativePojo.isReportExposure) {
                    ydNativePojo.isReportExposure = true;
                    if (adapter != null) {
                        adapter.reportDisplay(uuid);
                    }
                }
            }
        });
    }
}
