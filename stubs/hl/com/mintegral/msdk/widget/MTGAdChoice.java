package com.mintegral.msdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mintegral.msdk.out.Campaign;

/**
 * Stand-in for the hl ad-network SDK's ad-choice mark: only the members this project calls.
 */
public class MTGAdChoice extends View {

    public MTGAdChoice(Context context) {
        super(context);
    }

    public MTGAdChoice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The stand-in draws no mark, so the campaign is not needed.
     */
    public void setCampaign(Campaign campaign) {
    }
}
