/*
 * The TTAdSdk switches are read when a load is called, not when its posted answer runs, so a
 * switch set afterwards affects only the next load; feed, splash and video loads never read the
 * empty switch, so it stays set until the next express load.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TT ad SDK's ad loader: only the members this project calls. Every load answers
 * on the main thread with the number of ads the slot asks for, or with a no-fill error after
 * TTAdSdk.failNextLoad(); an express ad load answers with no ads after TTAdSdk.emptyNextLoad().
 */
public class TTAdNative {

    static final int ERROR_NO_FILL = 204;
    static final String MSG_NO_FILL = "no ad fill";

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAd(adSlot, listener, false);
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAd(adSlot, listener, false);
    }

    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAd(adSlot, listener, true);
    }

    public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAd(adSlot, listener, false);
    }

    private void loadExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener, final boolean interaction) {
        if (TTAdSdk.takeFailNextLoad()) {
            TTAdSdk.post(() -> listener.onError(ERROR_NO_FILL, MSG_NO_FILL));
            return;
        }
        final int count = TTAdSdk.takeEmptyNextLoad() ? 0 : count(adSlot);
        TTAdSdk.post(() -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new TTNativeExpressAd(context, adSlot, interaction));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    /**
     * The timeout is not used: the stand-in always answers at once.
     */
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        if (TTAdSdk.takeFailNextLoad()) {
            TTAdSdk.post(() -> listener.onError(ERROR_NO_FILL, MSG_NO_FILL));
            return;
        }
        // onTimeout is never called here, while the SDK calls it when the load takes longer than
        // the timeout.
        TTAdSdk.post(() -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }

    public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
        if (TTAdSdk.takeFailNextLoad()) {
            TTAdSdk.post(() -> listener.onError(ERROR_NO_FILL, MSG_NO_FILL));
            return;
        }
        TTAdSdk.post(() -> {
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < count(adSlot); i++) {
                ads.add(new TTFeedAd(adSlot.codeId, i));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    /**
     * Answers with the ad first and, once the listeners are set on it, with the cached video.
     */
    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        if (TTAdSdk.takeFailNextLoad()) {
            TTAdSdk.post(() -> listener.onError(ERROR_NO_FILL, MSG_NO_FILL));
            return;
        }
        TTAdSdk.post(() -> listener.onRewardVideoAdLoad(new TTRewardVideoAd()));
        TTAdSdk.post(() -> listener.onRewardVideoCached());
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
        if (TTAdSdk.takeFailNextLoad()) {
            TTAdSdk.post(() -> listener.onError(ERROR_NO_FILL, MSG_NO_FILL));
            return;
        }
        TTAdSdk.post(() -> listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd()));
        TTAdSdk.post(() -> listener.onFullScreenVideoCached());
    }

    /**
     * At least one ad is returned.
     */
    private static int count(AdSlot adSlot) {
        return Math.max(1, adSlot.adCount);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoCached();

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }
}
