/*
 * Connects the server-to-server IconView to the mediation adapter framework. load registers the
 * adapter when IconView can be loaded. initAdapter copies key, uuid, size and result flag from the
 * icon manager and looks up the icon listener. handle creates an IconView whose callbacks report
 * clicks, failures and the displayed view to that listener.
 */
package com.yd.s2s;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewAdapter;
import com.yd.base.interfaces.AdViewIconListener;
import com.yd.base.manager.AdViewIconManager;
import com.yd.base.manager.AdViewManager;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.Ration;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.s2s.sdk.ad.IconView;

import java.util.List;

public class S2SIconAdapter extends AdViewAdapter {
    private IconView iconView = null;
    /**
     * Strong reference to the context, set in initAdapter; handle does nothing while it is null.
     */
    private Activity activity;
    private AdViewIconListener listener;
    private int width, height;

    private static int networkType() {
        return CommConstant.AdType.ICON;
    }

    /**
     * Registers under "s2s_" plus the icon type; a missing IconView class only prints a stack
     * trace and leaves the adapter unregistered.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.yd.s2s.sdk.ad.IconView") != null) {
                registry.registerClass("s2s_" + networkType(), S2SIconAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // Requires an Activity context, or the cast throws ClassCastException.
        this.activity = (Activity) context;
        this.ration = ration;
        key = ((AdViewIconManager) adViewManagerReference.get()).key;
        uuid = ((AdViewIconManager) adViewManagerReference.get()).uuid;
        width = ((AdViewIconManager) adViewManagerReference.get()).width;
        height = ((AdViewIconManager) adViewManagerReference.get()).height;
        isResultReturn = ((AdViewIconManager) adViewManagerReference.get()).isResultReturn;
        // The lookup uses the "_icon" suffix; a null listener is tolerated because every callback
        // checks it.
        listener = (AdViewIconListener) adViewManager.getAdInterface(key, "_icon");
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void handle() {
        AdViewManager adViewManager = adViewManagerReference.get();
        // Returns without any callback when the manager was collected or no activity was set, so
        // the caller hears nothing.
        if (adViewManager == null || activity == null) {
            return;
        }
        iconView = new IconView(activity, key, uuid, new OnYqAdListener() {

            @Override
            public void onAdClick(String adId) {
                if (listener != null) {
                    listener.onAdClick(adId);
                }
            }

            @Override
            public void onAdFailed(YdError ydError) {
                // Sets the result flag before notifying, so it is marked even with no listener.
                isResultReturn = true;
                if (listener != null) {
                    listener.onAdFailed(ydError);
                }
            }

            @Override
            public void onNativeAdReceived(List<AdInfoPoJo> adInfoPoJos) {
            }

            @Override
            public void onAdViewReceived(View adView) {
                if (isTimeout) return;
                // Views arriving after timeout are ignored; otherwise onSuccess runs before the
                // listener check, so a received view counts as success even when no listener is
                // notified.
                onSuccess();
                if (listener != null) {
                    listener.onAdDisplay(adView);
                }
            }
        });
        // Width and height are passed unchanged; zero sizes get no default here.
        iconView.loadAd(width, height);
    }

}
