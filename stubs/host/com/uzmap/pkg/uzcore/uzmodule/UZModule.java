/** Stand-in for the hybrid-app host's module base class: only the members this project calls. */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;

import java.util.Map;

/**
 * Base of a script module. The host creates one per page and calls its public
 * jsmethod_&lt;name&gt;(UZModuleContext) methods by name. The Activity context and the feature
 * settings are available from the constructor on.
 */
public class UZModule {
    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    /**
     * The host Activity of the page.
     */
    public Context context() {
        return mWebView.getActivity();
    }

    /**
     * Starts an Activity from the host Activity, so no new task is needed.
     */
    public void startActivity(Intent intent) {
        mWebView.getActivity().startActivity(intent);
    }

    /**
     * The value the host was given for key under module, or null when it has none.
     */
    public String getFeatureValue(String module, String key) {
        Map<String, String> feature = mWebView.getFeatures().get(module);
        return feature == null ? null : feature.get(key);
    }
}
