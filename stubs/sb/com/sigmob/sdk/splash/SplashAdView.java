package com.sigmob.sdk.splash;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the sb ad-network SDK's splash view: the project names the type only.
 */
public class SplashAdView extends FrameLayout {

    public SplashAdView(Context context) {
        super(context);
    }
}
