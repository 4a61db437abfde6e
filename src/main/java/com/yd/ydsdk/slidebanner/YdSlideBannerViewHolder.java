/*
 * Builds and binds each page of the slide banner for one YdNativePojo. createView inflates a page
 * view, or reuses the given one, and caches its child views in fields. onBind reads those fields,
 * so it must follow createView for the same page. It fills title and description, decides whether
 * the text column shows, loads the image through the caller's loader, and registers the page with
 * the ad object for rendering and click tracking.
 */
package com.yd.ydsdk.slidebanner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.banner.BannerNew;
import com.ms.banner.holder.BannerViewHolder;
import com.yd.common.pojo.YdNativePojo;
import com.yd.ydsdk.R;

import java.util.ArrayList;
import java.util.List;

public class YdSlideBannerViewHolder implements BannerViewHolder<YdNativePojo> {

    /**
     * These hold the views from the most recent createView call and are overwritten for each page.
     */
    private TextView tvTitle, tvDesc;
    private ImageView image2;
    private RelativeLayout rlImage;
    private LinearLayout llText, llContainer;

    /**
     * Banner height in pixels, computed by YdSlideBanner and used to size the image area.
     */
    private int height;

    private BannerNew bannerNew;
    private boolean onlyImage;
    private String channelId, userId;

    private YdSlideBannerListener listener;

    private YdImageLoader ydImageLoader;

    public YdSlideBannerViewHolder(BannerNew banner, int height, boolean onlyImage, String channelId, String userId, YdImageLoader ydImageLoader, YdSlideBannerListener listener) {
        this.bannerNew = banner;
        this.height = height;
        this.onlyImage = onlyImage;
        this.channelId = channelId;
        this.userId = userId;
        this.listener = listener;
        this.ydImageLoader = ydImageLoader;
    }

    @Override
    public View createView(Context context, View view) {
        // A recycled view is reused as is; only a null view is inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.yd_sdk_ad_item_slide_banner, null);
        }
        image2 = view.findViewById(R.id.image2);
        tvTitle = view.findViewById(R.id.tv_title);
        tvDesc = view.findViewById(R.id.tv_desc);
        rlImage = view.findViewById(R.id.rl_image);
        llText = view.findViewById(R.id.ll_text);
        llContainer = view.findViewById(R.id.ll_container);
        return view;
    }

    @Override
    public void onBind(Context context, final int position, final YdNativePojo data) {
        tvTitle.setText(data.title);
        tvDesc.setText(data.desc);

        // onlyImage hides the text column whatever the ad contains, and the image area keeps its
        // layout size.
        if (onlyImage) {
            llText.setVisibility(View.GONE);
        } else {
            // Text shows only when both title and description are non-empty. The image area is
            // then sized 1280:720 from the banner height, so a height of 540 gives a width of 960.
            if (!TextUtils.isEmpty(data.title) && !TextUtils.isEmpty(data.desc)) {
                llText.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = rlImage.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = height * 1280/720;
            } else {
                llText.setVisibility(View.GONE);
            }
        }

        ydImageLoader.load(image2, data.imgUrl);

        // The ad is bound to the whole banner, with llContainer as its click view, before render
        // is called.
        data.bindViewGroup(bannerNew);
        List<View> clickViews = new ArrayList<View>();
        clickViews.add(llContainer);
        data.bindClickViews(clickViews);
        data.render();
        // The extra click listener is added only when appPage contains this fixed marker. It
        // forwards the page position and appPage to the caller's listener.
        if (!TextUtils.isEmpty(data.appPage) && data.appPage.contains("lanigirOaideMsi")) {
            llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClicked(position, data.appPage);
                    }
                }
            });
        }
    }
}
