/** Stand-in for the hybrid-app host's web view: only the members this project's modules need. */
package com.uzmap.pkg.uzcore;

import android.app.Activity;

import java.util.Map;

/**
 * The page a module is created for. It carries the host Activity and the feature settings the
 * host was given (module name to key/value pairs), which the module base class reads.
 */
public class UZWebView {
    private final Activity mActivity;
    private final Map<String, Map<String, String>> mFeatures;

    public UZWebView(Activity activity, Map<String, Map<String, String>> features) {
        mActivity = activity;
        mFeatures = features;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Map<String, Map<String, String>> getFeatures() {
        return mFeatures;
    }
}
