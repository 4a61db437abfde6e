/*
 * Listeners are read when each posted callback runs, so they may be set after render or show, and
 * a destroy before that drops the callback; rendering always succeeds, so onRenderFail never
 * comes, and of the video callbacks only onVideoAdStartPlay is ever called.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the TT ad SDK's express ad: only the members this project calls. Its view is a
 * plain FrameLayout of the size the slot asked for, described as "Ad " + the placement id; a click
 * on it gives onAdClicked.
 */
public class TTNativeExpressAd {

    /**
     * Interaction type of every stand-in ad: a landing page, no download.
     */
    static final int INTERACTION_TYPE = 3;

    private final FrameLayout expressAdView;
    private final float width;
    private final float height;
    private final boolean interaction;
    private ExpressAdInteractionListener listener;
    private ExpressVideoAdListener videoAdListener;

    /**
     * The size is in dp; 0 or less leaves that side to the parent.
     *
     * @param interaction true for an interstitial ad, which is shown by showInteractionExpressAd
     */
    TTNativeExpressAd(Context context, AdSlot adSlot, boolean interaction) {
        this.width = adSlot.expressWidth;
        this.height = adSlot.expressHeight;
        this.interaction = interaction;
        float density = context.getResources().getDisplayMetrics().density;
        expressAdView = new FrameLayout(context);
        expressAdView.setContentDescription("Ad " + adSlot.codeId);
        expressAdView.setLayoutParams(new ViewGroup.LayoutParams(
                width > 0 ? Math.round(width * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? Math.round(height * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        expressAdView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onAdClicked(view, INTERACTION_TYPE);
            }
        });
    }

    public View getExpressAdView() {
        return expressAdView;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    /**
     * An interstitial passes an AdInteractionListener, which also hears onAdDismiss.
     */
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The stand-in ads download nothing, so this listener is never called.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoAdListener = listener;
    }

    /**
     * The stand-in plays no real video, so there is nothing to interrupt.
     */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    /**
     * Gives onRenderSuccess and then, except for an interstitial (shown later by
     * showInteractionExpressAd), the show and the start of the video.
     */
    public void render() {
        TTAdSdk.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onRenderSuccess(expressAdView, width, height);
            if (!interaction) {
                listener.onAdShow(expressAdView, INTERACTION_TYPE);
                if (videoAdListener != null) {
                    videoAdListener.onVideoAdStartPlay();
                }
            }
        });
    }

    /**
     * Shows the interstitial; the stand-in closes it right after the show.
     */
    public void showInteractionExpressAd(Activity activity) {
        TTAdSdk.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onAdShow(expressAdView, INTERACTION_TYPE);
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
    }

    /**
     * After destroy the ad gives no more callbacks.
     */
    public void destroy() {
        listener = null;
        videoAdListener = null;
        expressAdView.setOnClickListener(null);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
