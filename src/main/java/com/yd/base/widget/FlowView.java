/*
 * A RelativeLayout that passes each render call on to a listener set from outside.
 */
package com.yd.base.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public class FlowView extends RelativeLayout {
    private RenderListener mRenderListener;

    public FlowView(Context context) {
        super(context);
    }

    public void setRenderListener(RenderListener renderListener) {
        mRenderListener = renderListener;
    }

    /**
     * Call setRenderListener first, since with no listener set this throws a NullPointerException.
     */
    public void render(){
        mRenderListener.render();
    }


}
