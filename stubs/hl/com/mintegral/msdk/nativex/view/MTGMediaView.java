package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.OnMTGMediaViewListener;

/**
 * Stand-in for the hl ad-network SDK's media (video) view: only the members this project calls.
 * It plays nothing; once it is on a window with an ad set, it reports onVideoStart.
 */
public class MTGMediaView extends View {

    private Campaign campaign;
    private OnMTGMediaViewListener listener;

    public MTGMediaView(Context context) {
        super(context);
    }

    public MTGMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These four setters ignore their arguments in this stub, while the SDK's media view applies
     * them to its video playback and controls.
     */
    public void setProgressVisibility(boolean visible) {
    }

    public void setSoundIndicatorVisibility(boolean visible) {
    }

    public void setVideoSoundOnOff(boolean on) {
    }

    public void setIsAllowFullScreen(boolean allow) {
    }

    public void setNativeAd(Campaign campaign) {
        this.campaign = campaign;
    }

    public void setOnMediaViewListener(OnMTGMediaViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (campaign != null && listener != null) {
            listener.onVideoStart();
        }
    }

    /**
     * Stops the playback: no callback is given any more.
     */
    public void destory() {
        campaign = null;
        listener = null;
    }
}
