package com.mintegral.msdk.out;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the hl ad-network SDK's template (native advanced) handler: only the members this
 * project calls. The ad is one FrameLayout of the size asked for.
 */
public class MTGNativeAdvancedHandler {

    private final String unitId;
    private final FrameLayout adView;
    private int width;
    private int height;
    private NativeAdvancedAdListener listener;

    public MTGNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        this.unitId = unitId;
        this.adView = new FrameLayout(activity);
    }

    public void setNativeViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setCloseButtonState(MTGMultiStateEnum state) {
    }

    public void setPlayMuteState(int state) {
    }

    public void autoLoopPlay(int mode) {
    }

    /**
     * Always the same view, also before load.
     */
    public ViewGroup getAdViewGroup() {
        return adView;
    }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers with onLoadSuccessed, or with onLoadFailed after MIntegralSDKFactory.failNextLoad().
     * Once the ad view is on a window it gives onLogImpression; a click on it gives onClick.
     */
    public void load() {
        final boolean fail = MIntegralSDKFactory.takeFailNextLoad();
        MIntegralSDKFactory.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fail) {
                    listener.onLoadFailed("no ad fill, unitId: " + unitId);
                    return;
                }
                adView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                });
                adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        if (listener != null) {
                            listener.onLogImpression();
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                listener.onLoadSuccessed();
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * After release no callback is given any more.
     */
    public void release() {
        listener = null;
    }
}
