/*
 * Every feed ad uses one fixed image URL for its icon and for its single image.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the TT ad SDK's feed ad: only the members this project calls. Its texts are built
 * from the placement id and its position in the answer.
 */
public class TTFeedAd extends TTNativeAd {

    static final String IMAGE_URL = "http://static.sdkhost.example/ad.png";

    private final String title;
    private final String description;
    private final TTImage icon = new TTImage(IMAGE_URL);
    private final List<TTImage> imageList = Collections.singletonList(new TTImage(IMAGE_URL));

    TTFeedAd(String codeId, int index) {
        super("ad source");
        this.title = "Ad " + codeId + " #" + (index + 1);
        this.description = "Description of ad " + codeId + " #" + (index + 1);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public TTImage getIcon() {
        return icon;
    }

    public List<TTImage> getImageList() {
        return imageList;
    }

    public int getInteractionType() {
        return TTNativeExpressAd.INTERACTION_TYPE;
    }

    /**
     * A click on a click view gives onAdClicked, on a creative view onAdCreativeClick (a view in
     * both lists gives the latter). The show follows the registration.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                           List<View> creativeViews, final AdInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
            }
        }
        // onAdShow is posted at every registration, so registering twice gives two shows.
        TTAdSdk.post(() -> listener.onAdShow(this));
    }
}
