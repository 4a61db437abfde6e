package com.ms.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ms.banner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the banner (carousel) widget: only the members this project calls. A ViewPager
 * pages through the items, each page made by the holder; with auto play it moves on every few
 * seconds, and without loop it stops at the last page. No indicator is drawn.
 */
public class BannerNew extends FrameLayout {

    private static final long DELAY_TIME_MS = 3000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            if (next >= pages.size()) {
                if (!loop) {
                    return;
                }
                next = 0;
            }
            viewPager.setCurrentItem(next);
            handler.postDelayed(this, DELAY_TIME_MS);
        }
    };

    private List pages = new ArrayList();
    private BannerViewHolder holder;
    private boolean autoPlay;
    private boolean loop = true;

    public BannerNew(Context context) {
        this(context, null);
    }

    public BannerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BannerNew setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerNew setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    /**
     * The style here and the indicator gravity below are ignored in this stub, while the banner
     * widget it imitates uses them to lay out its page indicator.
     */
    public BannerNew setBannerStyle(int bannerStyle) {
        return this;
    }

    public BannerNew setIndicatorGravity(int gravity) {
        return this;
    }

    public <T> BannerNew setPages(List<T> pages, BannerViewHolder<T> holder) {
        this.pages = pages;
        this.holder = holder;
        return this;
    }

    /**
     * Shows the first page and, with auto play, starts moving on.
     */
    public BannerNew start() {
        handler.removeCallbacks(nextPage);
        viewPager.setAdapter(new BannerPagerAdapter());
        if (autoPlay) {
            handler.postDelayed(nextPage, DELAY_TIME_MS);
        }
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.setOnPageChangeListener(listener);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = holder.createView(container.getContext(), null);
            holder.onBind(container.getContext(), position, pages.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
