/*
 * Converts one Kwad native ad into a YdNativePojo by copying the app name, description, action
 * text and image URLs chosen by material type. The pojo's bindViewGroup and bindClickViews store
 * the container and click views in this transfer's fields. The pojo's render then registers those
 * views with the Kwad ad, so both binds must come before render. Clicks and shows that Kwad
 * reports are forwarded to the adapter as click and display reports.
 */
package com.yd.ks.config;

import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.utils.LogcatUtil;
import com.yd.ks.KSNativeAdapter;

import java.util.ArrayList;
import java.util.List;

/***
 * 对象转换
 */
public class KSPojoTransfer {

    /**
     * Shared by every pojo this instance creates, so a later bindViewGroup on any of them replaces
     * the container that render registers.
     */
    private ViewGroup mAdContainer; // 广告容器
    private List<View> mClickViewList; // 广告的可点击区域

    // 转换原生广告对象
    public YdNativePojo ksToYd(KsNativeAd ksNativeAd, final KSNativeAdapter adapter) {
        // clickAD, reportDisplay and manualReportClick do nothing; click and display reports come
        // only from the Kwad listener registered in render.
        YdNativePojo ydPojo = new YdNativePojo() {


            @Override
            public void bindViewGroup(ViewGroup viewGroup) {
                mAdContainer = viewGroup;
            }

            @Override
            public void bindClickViews(List<View> list) {
                mClickViewList = list;
            }

            @Override
            public void clickAD(View view) {

            }

            @Override
            public void reportDisplay() {

            }

            @Override
            public void manualReportClick(View view) {

            }

            @Override
            public void render() {
                // Registers whatever container and click list were last bound; if neither bind
                // ran, both passed values are null.
                if (ksNativeAd != null) {
                    // 设置广告状态监听
                    ksNativeAd.registerViewForInteraction(mAdContainer, mClickViewList, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ad) {
                            LogcatUtil.d("YdSDK-KS-Native","onAdClicked");
                            // The adapter may be null, in which case the event is only logged.
                            if (adapter!=null){
                                adapter.reportClick();
                            }
                        }
                        @Override
                        public void onAdShow(KsNativeAd ad) {
                            LogcatUtil.d("YdSDK-KS-Native","onAdShow");
                            if (adapter!=null){
                                adapter.reportDisplay();
                            }
                        }
                    });
                }
            }
        };
        // Material type picks the image data: 2 takes the first image's URL as imgUrl, 3 copies
        // every image URL into imgList in order, and other values add no images.
        switch (ksNativeAd.getMaterialType()){
            // The title and desc set here and in case 1 are replaced after the switch by the app
            // name and ad description.
            case 0:
                ydPojo.title="没有广告";
                ydPojo.desc="";
                break;
            case 1:
                ydPojo.title="暂不支持视频自渲染";
                ydPojo.desc="";
                break;
            case 2:
                if (ksNativeAd.getImageList()!=null && !ksNativeAd.getImageList().isEmpty()){
                    KsImage images = ksNativeAd.getImageList().get(0);
                    // A null or invalid first image leaves imgUrl unset; later images are not
                    // tried.
                    if (images!=null && images.isValid()){
                        ydPojo.imgUrl = images.getImageUrl();
                    }
                }
                break;
            case 3:
                // Reuses an existing list but empties it first, so URLs never pile up; three
                // images yield exactly three entries.
                if (ydPojo.imgList==null){
                    ydPojo.imgList=new ArrayList<>();
                }else {
                    ydPojo.imgList.clear();
                }
                List<KsImage> imageList = ksNativeAd.getImageList();
                if (imageList!=null && !imageList.isEmpty()){
                    for (int i = 0; i < imageList.size(); i++) {
                        KsImage images = ksNativeAd.getImageList().get(i);
                        ydPojo.imgList.add(images.getImageUrl());
                    }
                }
                break;
        }
        // Runs for every material type; the button text comes from the ad's action description.
        ydPojo.title=ksNativeAd.getAppName();
        ydPojo.desc=ksNativeAd.getAdDescription();
        ydPojo.btnText=ksNativeAd.getActionDescription();
        return ydPojo;
    }
}
