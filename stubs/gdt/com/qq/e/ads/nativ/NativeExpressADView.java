package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.StandIn;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the gdt ad-network SDK's express (template) ad view: only the members this project
 * calls. It is a plain view of the requested size; a click on it gives onADClicked with this view.
 */
public class NativeExpressADView extends View {

    /** Pattern type of an image ad; 2 would be a video ad. */
    private static final int PATTERN_IMAGE = 1;

    /** Extra values of the ad. The stand-in ads carry no "click_url". */
    public final Map<String, String> ext = new HashMap<>();

    private final NativeExpressAD.NativeExpressADListener listener;
    private final BoundData boundData = new BoundData(PATTERN_IMAGE);

    NativeExpressADView(Context context, ADSize adSize, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(dpToPx(adSize.width), dpToPx(adSize.height)));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
            }
        });
    }

    /**
     * Converts a size in dp to pixels; MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through.
     */
    private int dpToPx(int dp) {
        if (dp < 0) {
            return dp;
        }
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public BoundData getBoundData() {
        return boundData;
    }

    /**
     * The stand-in ads are images, so the media listener never gets a callback.
     */
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    /**
     * Answers with onRenderSuccess and then onADExposure for this view.
     */
    public void render() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                // Exposure is reported right after rendering even when the view is not attached or
                // visible, unlike the SDK, which reports it only once the ad is shown on screen.
                listener.onRenderSuccess(NativeExpressADView.this);
                listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    /**
     * Nothing is held, so there is nothing to release.
     */
    public void destroy() {
    }

    /**
     * What the view shows.
     */
    public static class BoundData {

        private final int adPatternType;

        BoundData(int adPatternType) {
            this.adPatternType = adPatternType;
        }

        public int getAdPatternType() {
            return adPatternType;
        }
    }
}
