/*
 * Shows a swipeable banner of native ads inside a container supplied by the caller.
 * requestSlideBanner inflates the banner layout, sizes it to the screen width while keeping the
 * configured width-to-height ratio, and places it in the container before asking YdNative for ads.
 * When ads arrive, YdSlideBannerViewHolder builds the pages and scroll events report displays. An
 * empty result or a failure swaps in a default error view of the same size. Builder collects the
 * settings, and destroy releases the YdNative instance created by the request.
 */
package com.yd.ydsdk.slidebanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ms.banner.BannerNew;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.R;
import com.yd.ydsdk.YdNative;

import java.util.List;

public class YdSlideBanner {

    private Context context;
    private ViewGroup container;
    private String key;
    /**
     * width and height are used only as an aspect ratio for the banner; the shown pixel width
     * comes from the screen and then from the container.
     */
    private int adCount, width, height;
    private String channelId, userId;
    private boolean onlyImage;
    private YdSlideBannerListener listener;
    /**
     * Both fields are assigned only in requestSlideBanner; until then destroy does nothing.
     */
    private BannerNew banner;
    private YdNative ydNative;

    public YdSlideBanner(Context context,
                          ViewGroup container,
                          String key,
                          int adCount,
                          int width,
                          int height,
                          String channelId,
                          String userId,
                          boolean onlyImage,
                          YdSlideBannerListener listener) {
        this.context = context;
        this.container = container;
        this.key = key;
        this.adCount = adCount;
        this.width = width;
        this.height = height;
        this.channelId = channelId;
        this.userId = userId;
        this.onlyImage = onlyImage;
        this.listener = listener;
    }

    /**
     * Replaces whatever the container holds. The image loader is passed to every page holder for
     * loading ad images.
     */
    public void requestSlideBanner(final YdImageLoader ydImageLoader) {
        //广告view
        final View dataView = View.inflate(context, R.layout.yd_sdk_ad_view_slide_banner, null);
        //默认错误view
        final View errorView = View.inflate(context, R.layout.yd_sdk_ad_item_slide_default, null);
        banner = dataView.findViewById(R.id.banner);
        ViewGroup.LayoutParams bannerLayoutParams = banner.getLayoutParams();
        final int mobileWidth = getMobileWidth();
        // Multiplying before dividing keeps integer precision. For example, height 320, width 640
        // and a 1080 px screen give 320*1080/640 = 540. A width of 0 throws ArithmeticException.
        final int finalHeight = height * mobileWidth/width;
        bannerLayoutParams.height = finalHeight;
        bannerLayoutParams.width = mobileWidth;

        // The error view gets the banner's size, so swapping it in keeps the container's height.
        errorView.setLayoutParams(new ViewGroup.LayoutParams(mobileWidth, finalHeight));

        container.removeAllViews();
        container.addView(dataView);
        ydNative = new YdNative.Builder(context).setKey(key).setAdCount(adCount).setChannelId(channelId).setUserId(userId).setNativeListener(new AdViewNativeListener() {
            @Override
            public void onAdDisplay(final List<YdNativePojo> list) {
                if (list != null && list.size() > 0) {
                    // Switches the width from the screen width to the container's current width
                    // once ads exist; the height stays finalHeight.
                    banner.getLayoutParams().width = container.getWidth();
                    // The holder receives finalHeight so text-and-image pages can size their image
                    // area to match the banner.
                    banner.setAutoPlay(true)
                            .setLoop(false)
                            .setBannerStyle(1)
                            .setIndicatorGravity(6)
                            .setPages(list, new YdSlideBannerViewHolder(banner, finalHeight, onlyImage, channelId, userId, ydImageLoader, listener)).start();
                    banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            // This fires on every scroll frame, so reportDisplay may be called
                            // many times for the same item. The bounds check guards against
                            // positions outside the ad list.
                            if (position >= 0 && position <list.size()) {
                                list.get(position).reportDisplay();
                            }
                        }

                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                } else {
                    // An empty or null list is treated like a failure and shows the error view.
                    container.removeAllViews();
                    container.addView(errorView);
                }
            }

            @Override
            public void onAdClick(int position, String appPage) {
                // Clicks reported by YdNative are forwarded only when a listener was given.
                if (listener != null) {
                    listener.onViewClicked(position, appPage);
                }
            }

            @Override
            public void onAdFailed(YdError ydError) {
                container.removeAllViews();
                container.addView(errorView);
            }
        }).build();
        ydNative.requestNative();
    }


    /**
     * If no WindowManager is available, the metrics stay at their defaults and 0 is returned,
     * which makes the banner and error view zero-sized.
     */
    private int getMobileWidth(){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.widthPixels;
    }

    /**
     * Releases the native ad request made by requestSlideBanner.
     */
    public void destroy() {
        if (ydNative != null) {
            ydNative.destroy();
        }
    }


    /**
     * Unset fields keep Java defaults: a null container, adCount 0 and width 0. Container and a
     * non-zero width must be set before requestSlideBanner is called.
     */
    public static class Builder {
        private Context context;
        private ViewGroup container;
        private String key;
        private int adCount;
        private int width, height;
        private String userId;
        private String channelId;
        private boolean onlyImage;
        private YdSlideBannerListener listener;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setOnlyImage(boolean onlyImage) {
            this.onlyImage = onlyImage;
            return this;
        }

        public Builder setSlideBannerListener(YdSlideBannerListener listener) {
            this.listener = listener;
            return this;
        }


        public YdSlideBanner build() {
            return new YdSlideBanner(context, container, key, adCount, width, height, channelId, userId, onlyImage, listener);
        }
    }

}
