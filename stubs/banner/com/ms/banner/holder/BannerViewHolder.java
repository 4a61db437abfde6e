package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the banner widget's page holder: only the callbacks this project implements.
 * BannerNew creates each page with createView and then fills it with onBind.
 */
public interface BannerViewHolder<T> {

    View createView(Context context, View convertView);

    void onBind(Context context, int position, T data);
}
