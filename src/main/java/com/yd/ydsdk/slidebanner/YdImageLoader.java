/*
 * The banner hands a view and a URL to the app, which fills the view.
 */
package com.yd.ydsdk.slidebanner;

import android.widget.ImageView;

/**
 * Supplied by the app: loads the image at url into the view of a slide banner page.
 */
public interface YdImageLoader {

    void load(ImageView view, String url);
}
