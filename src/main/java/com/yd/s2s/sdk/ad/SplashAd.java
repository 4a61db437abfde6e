/*
 * Requests a splash (SPREAD) ad with width and height sent as 0. When the SDK delivers a view, it
 * is wrapped in a RelativeLayout with a watermark image pinned to the bottom-right corner. The
 * listener and the container both get that wrapper, not the raw ad view. The watermark bitmap is
 * downloaded separately through AdHttpUtils and appears after the wrapper is already in place.
 * Clicks, failures and native data pass straight through.
 */
package com.yd.s2s.sdk.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackBytesListener;
import com.yd.s2s.sdk.helper.YDSDK;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

public class SplashAd {

    public SplashAd(final Context context, String mediaId, String uuid, final ViewGroup container, final OnYqAdListener listener) {
        YDSDK ydSdk = new YDSDK.Builder(context)
                .setKey(mediaId)
                .setUuid(uuid)
                .setWidth(0)
                .setHeight(0)
                .setOnAdListener(new OnYqAdListener() {
                    @Override
                    public void onAdClick(String extra) {
                        if (listener != null) {
                            listener.onAdClick(extra);
                        }
                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        if (listener != null) {
                            listener.onAdFailed(error);
                        }
                    }

                    @Override
                    public void onNativeAdReceived(List<AdInfoPoJo> adList) {
                        if (listener != null) {
                            listener.onNativeAdReceived(adList);
                        }
                    }

                    @Override
                    public void onAdViewReceived(View view) {
                        // Wrapped once before reporting, so the listener and the container hold
                        // the same object; the raw view now has a parent and cannot be added
                        // elsewhere unless it is removed first.
                        View watermarkView = getWaterMarkView(context, view);
                        if (listener != null) {
                            listener.onAdViewReceived(watermarkView);
                        }
                        if (container != null) {
                            // Clears earlier contents so only this ad shows; with a null
                            // container, placement is left entirely to the listener.
                            container.removeAllViews();
                            container.addView(watermarkView);
                        }

                    }
                })
                .build();
        ydSdk.requestAd(CommConstant.AdType.SPREAD);
    }

    /**
     * The ad view is added first and the watermark last, so the RelativeLayout draws the watermark
     * over the ad.
     */
    private View getWaterMarkView(final Context context, View view) {
        RelativeLayout mainView = new RelativeLayout(context);
        mainView.addView(view);
        final ImageView waterMarkView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom and right rules pin the watermark to the lower-right corner at its own image
        // size.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        waterMarkView.setLayoutParams(params);
        // Asynchronous: the wrapper is returned before the image arrives, and the ImageView stays
        // empty until onSuccess sets a bitmap.
        AdHttpUtils.getInstance().doGet("http://static.watermark.example/ad.png", new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] body) {
                InputStream inputStream = new ByteArrayInputStream(body);
                // decodeStream returns null for bytes it cannot decode, and setting a null bitmap
                // leaves the watermark blank.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                waterMarkView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Exception e) {
            }
        });
        mainView.addView(waterMarkView);
        return mainView;
    }
}
