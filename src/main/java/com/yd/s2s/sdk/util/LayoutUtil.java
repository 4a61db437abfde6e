/*
 * Resizes image views to a given width and aspect ratio by changing their layout params in place.
 */
package com.yd.s2s.sdk.util;

import android.view.ViewGroup;
import android.widget.ImageView;

public class LayoutUtil {

    /**
     * Sizes the view to width px and width / ratio px high; 1.78 gives about 16:9.
     */
    public static void resizeLayoutParams(ImageView view, int width, float ratio) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        // The cast truncates, so width 1080 at ratio 1.78 gives 606.7 and a height of 606 px; the
        // view must already have layout params.
        layoutParams.height = (int) (width / ratio);
        view.setLayoutParams(layoutParams);
    }
}
