package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the gdt ad-network SDK's self-rendered ad: only the members this project calls. It
 * is a web (not app) image ad without images. Setting the event listener gives onADExposed; a
 * click on a bound click view gives onADClicked.
 */
public class NativeUnifiedADData {

    /** Extra values shared by the ads of a click; the stand-in ads put no "clickUrl" in it. */
    public static final Map<String, String> ext = new HashMap<>();

    private final String title;
    private final String desc;
    private NativeADEventListener eventListener;

    NativeUnifiedADData(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImgUrl() {
        return null;
    }

    public List<String> getImgList() {
        return new ArrayList<>();
    }

    public boolean isAppAd() {
        return false;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    /**
     * Makes each click view answer a click with onADClicked.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
        if (clickViews == null) {
            return;
        }
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onADClicked();
                    }
                }
            });
        }
    }

    /**
     * Stores the listener and answers with onADExposed, as the bound ad is on screen.
     */
    public void setNativeAdEventListener(final NativeADEventListener listener) {
        this.eventListener = listener;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                // Exposure is reported whether or not bindAdToView ran or the container is
                // visible, unlike the SDK, which reports it once the bound ad appears on screen.
                listener.onADExposed();
            }
        });
    }

    /**
     * The stand-in ads play no video, so the media listener never gets a callback.
     */
    public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener) {
    }

    public void setVideoMute(boolean mute) {
    }

    public void resume() {
    }

    /**
     * Nothing is held, so there is nothing to release.
     */
    public void destroy() {
    }
}
