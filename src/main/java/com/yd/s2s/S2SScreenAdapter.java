/*
 * Loads a full-screen ad through YDSDK.Builder with a zero size and the spread ad type. When a
 * view arrives, it is wrapped in a RelativeLayout with a badge image in the bottom-right corner
 * and added to viewGroup. Success is signalled before the view is added, and the skip view, when
 * present, gets a click handler that calls skipCallback. SDK failures go through disposeError,
 * which marks a result returned and notifies the listener; clicks go through onYdAdClick.
 */
package com.yd.s2s;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewScreenAdapter;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackBytesListener;
import com.yd.config.utils.LogcatUtil;
import com.yd.s2s.sdk.helper.YDSDK;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

public class S2SScreenAdapter extends AdViewScreenAdapter {


    private static int networkType() {
        return CommConstant.AdType.SCREEN;
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            // Registration depends on the SplashAd class, the same class S2SSplashAdapter checks,
            // although this adapter registers under the screen type.
            if (Class.forName("com.yd.s2s.sdk.ad.SplashAd") != null) {
                registry.registerClass("s2s_" + networkType(), S2SScreenAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void handle() {
        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return;
        }

        if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return;
        }
        // Width and height are passed as 0, and the request asks for the SPREAD type rather than
        // the SCREEN type this adapter is registered under.
        new YDSDK.Builder(activityRef.get()).setKey(key).setUuid(uuid).setWidth(0).setHeight(0)
                .setOnAdListener(new OnYqAdListener() {
                    @Override
                    public void onAdClick(String url) {
                        onYdAdClick(url);
                    }

                    @Override
                    public void onAdFailed(YdError ydError) {
                        disposeError(ydError);
                    }

                    @Override
                    public void onNativeAdReceived(List<AdInfoPoJo> adInfoList) {

                    }

                    @Override
                    public void onAdViewReceived(View view) {
                        // A view received after the timeout is neither wrapped nor added, and no
                        // success is signalled.
                        if (!isTimeout) {
                            View waterView = getWaterMarkView(activityRef.get(), view);
                            onYdAdSuccess();
                            viewGroup.addView(waterView);
                            if (skipView != null) {
                                skipView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        skipCallback();
                                    }
                                });
                            }
                        }
                    }
                }).build().requestAd(CommConstant.AdType.SPREAD);
    }


    @Override
    protected void disposeError(YdError ydError) {
        isResultReturn = true;
        if (listener != null) {
            listener.onAdFailed(ydError);
        }
    }

    /**
     * Returns a new container holding originView with an image on top. The image starts empty and
     * is filled when its download completes, so the container can appear before the image does.
     */
    private View getWaterMarkView(Context context, View originView) {
        RelativeLayout youdaoWaterMark = new RelativeLayout(context);
        // originView is added first, so the image added later is drawn above it.
        youdaoWaterMark.addView(originView);

        final ImageView imageView = new ImageView(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The two rules pin the image, at its own size, to the container's bottom-right corner.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(params);
        AdHttpUtils adHttpUtils = AdHttpUtils.getInstance();
        String url = "http://static.sample-host.example/ad.png";
        adHttpUtils.doGet(url, new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] response) {
                InputStream input = new ByteArrayInputStream(response);
                // decodeStream returns null for bytes it cannot decode, which leaves the ImageView
                // without an image.
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Exception e) {

            }
        });
        youdaoWaterMark.addView(imageView);
        return youdaoWaterMark;
    }

}
