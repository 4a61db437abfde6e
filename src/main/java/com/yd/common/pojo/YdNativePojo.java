package com.yd.common.pojo;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One native ad handed to the app. Each source (direct, server-to-server, network SDK) fills
 * the fields and implements the methods for its own ad.
 */
public abstract class YdNativePojo {

    public String title;
    public String desc;
    public String iconUrl;
    public String imgUrl;
    //images of a multi-image ad, null otherwise
    public List<String> imgList;
    public String btnText;
    //id of the request that delivered the ad
    public String uuid;
    //set once the display has been reported
    public boolean isReportExposure;
    //click URL
    public String appPage;
    public String acType;
    //source name given by the network
    public String source;

    /**
     * Called after bindViewGroup and bindClickViews to show the ad.
     */
    public abstract void render();

    public abstract void clickAD(View view);

    /**
     * The container the ad is shown in; exposure is tracked on it unless reports are manual.
     */
    public abstract void bindViewGroup(ViewGroup viewGroup);

    public abstract void bindClickViews(List<View> viewList);

    /**
     * Reports the display once; for manual reporting.
     */
    public abstract void reportDisplay();

    /**
     * Reports a click on the given view; for manual reporting.
     */
    public abstract void manualReportClick(View view);
}
