package com.kwad.sdk.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the KS ad SDK's native ad: only the members this project calls. Every ad is a
 * single image; its texts are built from the placement id and its position in the answer.
 */
public class KsNativeAd {

    /**
     * Material type of a single-image ad.
     */
    static final int MATERIAL_TYPE_SINGLE_IMAGE = 2;
    static final String IMAGE_URL = "http://static.sdkhost.example/ad.png";

    private final String appName;
    private final String adDescription;
    private final List<KsImage> imageList = Collections.singletonList(new KsImage(IMAGE_URL));

    KsNativeAd(long posId, int index) {
        this.appName = "Ad " + posId + " #" + (index + 1);
        this.adDescription = "Description of ad " + posId + " #" + (index + 1);
    }

    public int getMaterialType() {
        return MATERIAL_TYPE_SINGLE_IMAGE;
    }

    public List<KsImage> getImageList() {
        return imageList;
    }

    public String getAppName() {
        return appName;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getActionDescription() {
        return "View details";
    }

    /**
     * A click on one of the click views gives onAdClicked. The show follows the registration.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                           final AdInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
        }
        KsAdSDK.post(() -> listener.onAdShow(this));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }
}
