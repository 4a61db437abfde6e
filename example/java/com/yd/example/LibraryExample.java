/*
 * Plays an app that uses the ad SDK inside an Activity run by Robolectric. run gives
 * AdStandInServer an own ad for the splash and banner keys and a network config for the video key,
 * inits YdConfig, and then requests a splash, a banner and a reward video in turn. Each request is
 * built through its Builder with a listener that prints its callbacks and sets a done flag.
 * runUntil pumps the main looper until that flag is set, so the three requests never overlap. At
 * the end it prints every Record the server kept.
 */
package com.yd.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.config.exception.YdError;
import com.yd.standin.server.AdStandInServer;
import com.yd.standin.server.Record;
import com.yd.ydsdk.YdBanner;
import com.yd.ydsdk.YdSpread;
import com.yd.ydsdk.YdVideo;
import com.yd.ydsdk.manager.YdConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * An app's part and no more, in an Activity that Robolectric hosts: it inits the SDK, asks for a splash, a banner and
 * a reward video, and prints each callback with what it carried, then the reports that reached the ad server. The
 * local stand-in server plays the ad service: its config serves the splash and banner keys with an own ad and the
 * video key with an ad network (gdt, whose SDK is a stand-in too).
 * <p>
 * Run: {@code mvn -B test -Dtest=LibraryExample -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    /**
     * Served for both the splash and the banner key: one own ad with an image, a landing page and
     * one impression notice URL.
     */
    private static final String OWN_AD = "{\"ret\":0,\"uuid\":\"example-uuid\",\"adInfos\":[{\"creative_type\":\"1\","
            + "\"ac_type\":\"0\",\"img_url\":\"http://static.sdkhost.example/ad-image.png\","
            + "\"click_url\":\"http://static.sdkhost.example/landing.html\","
            + "\"impress_notice_urls\":[\"http://static.sdkhost.example/notice/impress\"]}]}";
    // The network's name is the gdt adapters' registration prefix.
    private static final String GDT_VIDEO = "{\"ret\":0,\"uuid\":\"example-uuid\",\"advertiser\":[{\"advertiserId\":1,"
            + "\"name\":\"广点通\",\"weight\":100,\"adplaces\":[{\"appId\":\"example-app\","
            + "\"adPlaceId\":\"example-place\",\"advertiserId\":\"1\",\"type\":5}]}]}";

    /**
     * Set only by onAdClose, so a failed splash ends its wait only when the fifteen seconds run
     * out.
     */
    private boolean mSplashDone;
    /**
     * Set by both onReceived and onAdFailed, so either outcome ends the banner wait.
     */
    private boolean mBannerDone;
    private boolean mVideoDone;
    /**
     * Kept in a field so the listener can call isReady and show on the same instance. build
     * assigns it before requestRewardVideo runs, so the listener never sees null.
     */
    private YdVideo mVideo;

    @Test
    public void run() throws Exception {
        // Started, with all three keys set, before YdConfig init and the first request.
        AdStandInServer.start();
        AdStandInServer.setMedia("example-splash", new JSONObject(OWN_AD), null);
        AdStandInServer.setMedia("example-banner", new JSONObject(OWN_AD), null);
        AdStandInServer.setMedia("example-video", new JSONObject(GDT_VIDEO), null);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(page);
        YdConfig.getInstance().init(activity);

        // Splash: the ad fills a container and closes itself when its countdown ends.
        RelativeLayout splashContainer = new RelativeLayout(activity);
        // The container is put on the page before the request, so the ad has a place in the layout
        // to fill.
        page.addView(splashContainer);
        new YdSpread.Builder(activity).setKey("example-splash").setContainer(splashContainer)
                .setSpreadListener(new AdViewSpreadListener() {
                    @Override public void onAdDisplay() { print("splash onAdDisplay"); }
                    @Override public void onAdClick(String url) { print("splash onAdClick " + url); }
                    @Override public void onAdClose() {
                        print("splash onAdClose");
                        // The app removes the container itself on close; the listener is the only
                        // place this happens.
                        page.removeView(splashContainer);
                        mSplashDone = true;
                    }
                    @Override public void onAdFailed(YdError error) { print("splash onAdFailed " + error); }
                }).build().requestSpread();
        runUntil(() -> mSplashDone);

        // Banner: the app adds the view it receives.
        new YdBanner.Builder(activity).setKey("example-banner").setWidth(640).setHeight(100)
                .setBannerListener(new AdViewBannerListener() {
                    @Override public void onReceived(View view) {
                        print("banner onReceived " + view.getClass().getSimpleName());
                        // The received view is shown only once the app adds it to the page.
                        page.addView(view);
                        mBannerDone = true;
                    }
                    @Override public void onAdClick(String url) { print("banner onAdClick " + url); }
                    @Override public void onAdFailed(YdError error) {
                        print("banner onAdFailed " + error);
                        mBannerDone = true;
                    }
                }).build().requestBanner();
        runUntil(() -> mBannerDone);

        // Reward video: loaded first, shown once prepared.
        mVideo = new YdVideo.Builder(activity).setKey("example-video").setVideoListener(new AdViewVideoListener() {
            @Override public void onVideoPrepared() {
                print("video onVideoPrepared, ready " + mVideo.isReady());
                // show is called from inside onVideoPrepared, so display follows loading with no
                // wait of its own, and later events reach this same listener.
                mVideo.show();
            }
            @Override public void onAdShow() { print("video onAdShow"); }
            @Override public void onVideoReward() { print("video onVideoReward"); }
            @Override public void onVideoCompleted() { print("video onVideoCompleted"); }
            @Override public void onAdClick(String url) { print("video onAdClick " + url); }
            @Override public void onSkipVideo() { print("video onSkipVideo"); }
            @Override public void onAdClose() {
                print("video onAdClose");
                mVideoDone = true;
            }
            @Override public void onAdFailed(YdError error) {
                print("video onAdFailed " + error);
                mVideoDone = true;
            }
        }).build();
        // Loading starts here; the wait below covers load, show and close, and ends on onAdClose
        // or onAdFailed.
        mVideo.requestRewardVideo();
        runUntil(() -> mVideoDone);

        // Reports are sent from a background thread: give the last ones a moment.
        Thread.sleep(500);
        // Prints each Record as its toString gives it, in the order records returns them.
        print("requests that reached the ad server:");
        for (Record record : AdStandInServer.records()) {
            print("  " + record);
        }
    }

    private static void print(String line) {
        System.out.println("[LibraryExample] " + line);
    }

    /** Runs the app's main looper until the condition holds, or fifteen seconds have passed. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // A fifteen-second deadline; when it passes, the loop returns without failing and run goes
        // on to the next step.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
