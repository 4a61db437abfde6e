/*
 * Base of the SDK's Robolectric tests. One local ad server is started per class; before each test
 * it is reset, a fresh Activity built and the SDK initialized on it. Tests give the server config
 * answers built with route, config, ration and the ad JSON helpers, request an ad, drive the main
 * looper with await, settle or advance, and then inspect events, views and ads, which the shared
 * listeners fill in callback order. fetched and errorReported read what reached the server, and a
 * splash made by requestSpread is destroyed after each test.
 */
package com.yd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.standin.server.AdStandInServer;
import com.yd.ydsdk.YdSpread;
import com.yd.ydsdk.YdVideo;
import com.yd.ydsdk.manager.YdConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Starts where an app starts: the stand-in ad server runs, the test gives it a config, an Activity
 * inits the SDK. Callbacks arrive on the main looper, which the helpers here run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /**
     * The networks' names in a config, as their adapters register them (the registerClass lines of
     * com.yd.gdt, .tt, .ks, .hl, .sb); under s2s the own ads serve.
     */
    protected static final String GDT = "广点通";
    protected static final String TT = "头条";
    protected static final String KS = "快手";
    protected static final String HL = "汇量";
    protected static final String SB = "sigmob";
    protected static final String S2S = "s2s";

    /**
     * Rebuilt before each test; a subclass that overrides initSdk must set it itself.
     */
    protected Activity activity;
    /**
     * What the recording listeners below were told, in order: each callback's name ("failed <code>" for a
     * failure, "click <url>" or "click <index> <url>" for a click).
     */
    protected final List<String> events = new ArrayList<>();
    /** The views the banner, template and draw-video listeners were given; the ads the native listener was given. */
    protected final List<View> views = new ArrayList<>();
    protected final List<YdNativePojo> ads = new ArrayList<>();
    /**
     * Set by requestSpread and used only so destroySpread can stop the countdown; null when the
     * test made no splash.
     */
    private YdSpread spread;

    /**
     * All listeners write to the same lists, so a test can compare the whole sequence of callbacks
     * from one ad in a single assertion.
     */
    protected final AdViewSpreadListener spreadListener = new AdViewSpreadListener() {
        @Override public void onAdDisplay() { events.add("display"); }
        @Override public void onAdClick(String url) { events.add("click " + url); }
        @Override public void onAdClose() { events.add("close"); }
        @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
    };

    protected final AdViewVideoListener videoListener = new AdViewVideoListener() {
        @Override public void onVideoPrepared() { events.add("prepared"); }
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onVideoCompleted() { events.add("completed"); }
        @Override public void onVideoReward() { events.add("reward"); }
        @Override public void onAdClick(String url) { events.add("click " + url); }
        @Override public void onSkipVideo() { events.add("skip"); }
        @Override public void onAdClose() { events.add("close"); }
        @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
    };

    protected final AdViewScreenListener screenListener = new AdViewScreenListener() {
        @Override public void onAdDisplay() { events.add("display"); }
        @Override public void onAdClick(String url) { events.add("click " + url); }
        @Override public void onAdTick(int seconds) { events.add("tick " + seconds); }
        @Override public void onAdSkipped() { events.add("skipped"); }
        @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
    };

    protected final AdViewBannerListener bannerListener = new AdViewBannerListener() {
        @Override public void onReceived(View view) { views.add(view); events.add("received"); }
        @Override public void onAdClick(String url) { events.add("click " + url); }
        @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
    };

    protected final AdViewInterstitialListener interstitialListener = new AdViewInterstitialListener() {
        @Override public void onAdReady() { events.add("ready"); }
        @Override public void onAdDisplay() { events.add("display"); }
        @Override public void onAdClick(String url) { events.add("click " + url); }
        @Override public void onAdClosed() { events.add("closed"); }
        @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
    };

    protected final AdViewNativeListener nativeListener = new AdViewNativeListener() {
        // All ads of each display are appended, so two displays leave both batches in ads, in
        // order.
        @Override public void onAdDisplay(List<YdNativePojo> list) { ads.addAll(list); events.add("display"); }
        @Override public void onAdClick(int index, String url) { events.add("click " + index + " " + url); }
        @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
    };

    protected final AdViewTemplateListener templateListener = new AdViewTemplateListener() {
        @Override public void onReceived(List<View> list) { views.addAll(list); events.add("received"); }
        @Override public void onAdClick(int index, String url) { events.add("click " + index + " " + url); }
        @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
    };

    protected final AdViewDrawVideoListener drawVideoListener = new AdViewDrawVideoListener() {
        @Override public void onAdViewLoaded(List<View> list) { views.addAll(list); events.add("loaded"); }
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onAdClick(String url) { events.add("click " + url); }
        @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per class and shared by every test, which clears it in initSdk.
        AdStandInServer.start();
    }

    @Before
    public void initSdk() {
        // Reset first, so that records and media from earlier tests can neither answer nor be
        // counted in this one.
        AdStandInServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdConfig.getInstance().init(activity);
    }

    /** A splash's countdown runs on in real time until the splash is destroyed. */
    @After
    public void destroySpread() {
        if (spread != null) {
            spread.destroy();
        }
    }

    /** Runs the main looper until the condition holds, failing after fifteen seconds. */
    protected static void await(BooleanSupplier condition) {
        // The deadline is in real time, not looper time, because server answers arrive on other
        // threads.
        long end = System.currentTimeMillis() + 15000;
        // The condition is tested first, so one that already holds returns without running the
        // looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            // Idling runs the callbacks posted so far; the 5 ms sleep gives network threads time
            // to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Gives answers still on their way a second of real time to come back and be handled. */
    protected static void settle() {
        // A time-only condition passed to await keeps the main looper running for the whole second
        // instead of blocking it.
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected static void advance(long ms) {
        // Unlike await, this moves the looper's virtual clock, so delayed posts fall due without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Parse errors become AssertionError so callers need no throws clause.
     */
    protected static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** JSON that the stand-in server answers only once the latch is open. */
    protected static JSONObject heldUntil(CountDownLatch open, String text) {
        try {
            // The wait sits in toString, so it blocks whichever thread turns this answer into text
            // until the latch is counted down.
            return new JSONObject(text) {
                @Override
                public String toString() {
                    try {
                        open.await();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                    return super.toString();
                }
            };
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A config answer under the uuid that lists these advertisers (see ration) in order. */
    protected static JSONObject config(String uuid, String... rations) {
        // The rations are joined with commas, so calling with no rations gives an empty advertiser
        // array.
        return json("{\"ret\":0,\"uuid\":\"" + uuid + "\",\"advertiser\":[" + String.join(",", rations) + "]}");
    }

    /**
     * An advertiser of a config answer: the network under its registration name and weight, with one ad place
     * of the format type. The place has every field some network reads: appId, apiKey, ext1, adPlaceId.
     */
    protected static String ration(int advertiserId, String name, int weight, String adPlaceId, int type) {
        // For example, ration(2, SB, 0, "1001", 7) gives advertiser 2 at weight 0 with one type-7
        // place 1001; the id appears as a number on the advertiser and as a string on the place.
        return "{\"advertiserId\":" + advertiserId + ",\"name\":\"" + name + "\",\"weight\":" + weight
                + ",\"adplaces\":[{\"appId\":\"app\",\"apiKey\":\"key\",\"ext1\":\"ext\",\"adPlaceId\":\"" + adPlaceId
                + "\",\"advertiserId\":\"" + advertiserId + "\",\"type\":" + type + "}]}";
    }

    /**
     * Gives the server a config for the key (uuid "u-" + key) that picks the first network (advertiser 1, weight
     * 100) for ad place 1001 of the format type and leaves each further one (weight 0) to the rollover, in order;
     * ownAds, when not null, answers the own-ads call. The place id is a number, as ks reads it.
     */
    protected static void route(String key, int type, JSONObject ownAds, String... networks) {
        // For example, route("k", 7, null, GDT, TT) gives advertiser 1 at weight 100 and
        // advertiser 2 at weight 0, both on place 1001, under uuid u-k.
        String[] rations = new String[networks.length];
        for (int i = 0; i < networks.length; i++) {
            rations[i] = ration(i + 1, networks[i], i == 0 ? 100 : 0, "1001", type);
        }
        AdStandInServer.setMedia(key, config("u-" + key, rations), ownAds);
    }

    /**
     * Asks for a splash under the key, in a container set as the Activity's content, with the countdown given
     * (-1: the builder's default).
     */
    protected RelativeLayout requestSpread(String key, int countdownSeconds) {
        // Set as the content so the container is attached to the Activity's window when the splash
        // fills it.
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        // Stored in the field so destroySpread stops its countdown after the test.
        spread = new YdSpread.Builder(activity).setKey(key).setContainer(container)
                .setCountdownSeconds(countdownSeconds).setSpreadListener(spreadListener).build();
        spread.requestSpread();
        return container;
    }

    /** Asks for a reward video under the key. */
    protected YdVideo requestVideo(String key) {
        YdVideo video = new YdVideo.Builder(activity).setKey(key).setVideoListener(videoListener).build();
        video.requestRewardVideo();
        return video;
    }

    /** requestVideo, then waits for the first callback, which must be "prepared", and checks the video is ready. */
    protected YdVideo preparedVideo(String key) {
        YdVideo video = requestVideo(key);
        // Waits for any callback and then asserts which one it was, so a failure shows up as an
        // assertion with the wrong event rather than as a timeout.
        await(() -> !events.isEmpty());
        assertEquals("prepared", events.get(0));
        assertTrue(video.isReady());
        return video;
    }

    /** An own image ad whose click opens LANDING. */
    protected static final String LANDING = "http://static.sdkhost.example/landing.html";
    protected static final String IMAGE_AD = "{\"creative_type\":\"1\",\"ac_type\":\"0\","
            + "\"img_url\":\"http://static.sdkhost.example/c.png\",\"click_url\":\"" + LANDING + "\"}";

    /** An own native ad whose notices go to /notice/imp{n} and /notice/click{n}. */
    protected static String ad(int n) {
        // n keeps each ad's title, image, landing and notice URLs distinct, so tests can tell
        // which of several ads was shown or clicked from the notice path.
        return "{\"creative_type\":\"2\",\"ad_type\":\"2\",\"ac_type\":\"0\",\"title\":\"t" + n + "\","
                + "\"description\":\"d" + n + "\",\"img_url\":\"http://static.sdkhost.example/n" + n + ".png\","
                + "\"click_url\":\"http://static.sdkhost.example/n" + n + ".html\","
                + "\"impress_notice_urls\":[\"http://static.sdkhost.example/notice/imp" + n + "\"],"
                + "\"click_notice_urls\":[\"http://static.sdkhost.example/notice/click" + n + "\"]}";
    }

    protected static long fetched(String path) {
        // Counts every recorded request to exactly this path since the last reset.
        return AdStandInServer.records().stream().filter(r -> r.path.equals(path)).count();
    }

    /** An error report with this code (network prefix + code, e.g. "2015004") reached the server. */
    protected static boolean errorReported(String code) {
        // The code field is compared as a string, so the network prefix must be part of the code
        // given.
        return AdStandInServer.records().stream()
                .anyMatch(r -> r.path.equals("/log/newErrorLog/v3") && code.equals(r.data.optString("code")));
    }

    /** A click within two seconds of the last one, in any test, is ignored. */
    protected static void forgetLastClick() throws Exception {
        // Reflection sets the private static to 0, so the next click is not within two seconds of
        // any earlier one.
        Field last = CommonUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }
}
