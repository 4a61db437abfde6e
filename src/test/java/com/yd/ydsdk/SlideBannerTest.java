/*
 * Tests YdSlideBanner against AdStandInServer. Three own ads become pages of a BannerNew carousel,
 * and the test checks image loads, clicks, auto play and impression notices. A key with no ads
 * shows a default image in the banner box instead. Every banner is built the same way, 640x320
 * with three ads asked for, and the image URLs and clicks it reports are collected in the loaded
 * and clicks lists.
 */
package com.yd.ydsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.banner.BannerNew;
import com.yd.ServerTestBase;
import com.yd.standin.server.AdStandInServer;
import com.yd.ydsdk.slidebanner.YdSlideBanner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlideBannerTest extends ServerTestBase {

    /**
     * Image URLs handed to the test's loader, in order. Pages are bound only as ViewPager
     * instantiates them, so this list grows as the pager moves.
     */
    private final List<String> loaded = new ArrayList<>();
    private final List<String> clicks = new ArrayList<>();

    /** A 640x320 banner on a screen of this width is this high. */
    private int bannerHeight() {
        // Multiplying before dividing keeps the 2:1 ratio; for example, 320 * 1080 / 640 gives 540
        // px, and any remainder is truncated.
        return 320 * activity.getResources().getDisplayMetrics().widthPixels / 640;
    }

    private FrameLayout request(String key) {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new YdSlideBanner.Builder(activity).setKey(key).setContainer(container).setAdCount(3).setWidth(640)
                .setHeight(320).setSlideBannerListener((position, appPage) -> clicks.add(position + " " + appPage))
                .build().requestSlideBanner((view, url) -> loaded.add(url));
        return container;
    }

    /**
     * Finds a page by its title rather than by child index, because the pager's children follow
     * the order they were added in and pages outside its range are removed. It throws when no
     * current child has the title.
     */
    private static View page(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(((TextView) page.findViewById(R.id.tv_title)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no page " + title);
    }

    @Test
    public void pagesAreBoundShownOnceEachAndClicked() throws Exception {
        AdStandInServer.setMedia("slide-own", json("{\"ret\":0,\"uuid\":\"u-s1\"}"), json("{\"ret\":\"0\",\"adInfos\":["
                + ad(1) + "," + ad(2) + "," + ad(3) + "]}"));
        request("slide-own");
        // ViewPager's default offscreen limit of one instantiates pages 0 and 1 at start, so two
        // images load and the third waits for the move.
        await(() -> loaded.size() == 2);
        BannerNew banner = activity.findViewById(R.id.banner);
        assertEquals(bannerHeight(), banner.getLayoutParams().height);
        ViewPager pager = (ViewPager) banner.getChildAt(0);

        forgetLastClick();
        // Clicking page t2 reports position 1 with its appPage, and its click2 notice is awaited
        // further down.
        page(pager, "t2").findViewById(R.id.ll_container).performClick();
        assertEquals(Arrays.asList("1 http://static.sdkhost.example/n2.html"), clicks);

        // Auto play moves to the second page, which binds the third; the pager reports the move
        // only while it computes its scroll.
        advance(3000);
        // About 800 ms in 16 ms steps, each followed by computeScroll, gives the smooth scroll
        // time to finish.
        for (int i = 0; i < 50; i++) {
            advance(16);
            pager.computeScroll();
        }
        // With page 1 current, page 2 comes into range, so n3.png is loaded third. imp1 and imp2
        // must each be fetched exactly once, although both pages were shown before the move.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("http://static.sdkhost.example/n3.png", loaded.get(2));
        await(() -> fetched("/notice/imp3") == 1 && fetched("/notice/click2") == 1);
        assertEquals(1, fetched("/notice/imp1"));
        assertEquals(1, fetched("/notice/imp2"));
    }

    @Test
    public void noAdsShowTheDefaultViewInTheBannerBox() {
        // No setMedia is made for this key here. The container gets only a default ImageView at
        // the banner height, no BannerNew, and nothing is sent to the loader.
        FrameLayout container = request("slide-none");
        await(() -> container.getChildAt(0) instanceof ImageView);
        assertEquals(1, container.getChildCount());
        assertNull(container.findViewById(R.id.banner));
        assertEquals(bannerHeight(), container.getChildAt(0).getLayoutParams().height);
        assertTrue(loaded.isEmpty());
    }
}
