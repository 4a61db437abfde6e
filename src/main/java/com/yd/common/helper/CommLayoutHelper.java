/*
 * Turns the first ad of a server response into a clickable image view, or passes the list on for
 * native rendering, and then hands the result to an OnYqAdListener. viewManager stores the
 * context, key, ad and sizes in fields. The download callbacks, click handlers and setAdView read
 * those fields later, so viewManager must run first and one instance tracks one ad at a time.
 * Image bytes come through AdHttpUtils. Request, display and click events go to CommReportHelper,
 * and accepted clicks go on to CommJumpHelper.
 */
package com.yd.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackBytesListener;
import com.yd.config.utils.DeviceUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CommLayoutHelper {

    /**
     * A weak reference, so get() can return null once the context has been garbage collected.
     */
    private WeakReference<Context> contextRef;
    private String key;
    /**
     * The ad currently shown; the click handlers write tap coordinates into it before it is
     * reported.
     */
    private AdInfoPoJo adInfoPoJo;
    private int adType;
    /**
     * Width and height as passed to viewManager: used directly as layout pixels for flow,
     * interstitial and icon ads, and as an aspect ratio for banners.
     */
    private int imgWidth;
    private int imgHeight;

    public void viewManager(WeakReference<Context> contextRef, String key, List<AdInfoPoJo> adInfoList,
                            int adType, int width, int height,
                            OnYqAdListener onAdListener) {
        // Nothing happens, not even a callback, when contextRef is null. adInfoList must be
        // non-empty: only element 0 drives the view and the reports, while the whole list goes to
        // onNativeAdReceived.
        if (contextRef != null) {
            this.contextRef = contextRef;
            this.key = key;
            this.adInfoPoJo = adInfoList.get(0);
            this.adType = adType;
            this.imgWidth = width;
            this.imgHeight = height;
            // The request is reported before the creative type is checked, so it fires even for
            // types that then produce no callback.
            CommReportHelper.getInstance().reportRequest(adInfoPoJo);

            // Type 1 gives an image view. Type 2 gives only the native callback, and only when
            // adtype is not "1". Type 5 gives both, with the view arriving after its asynchronous
            // download. Any other type ends with no listener call, and creative_type must be
            // non-null.
            if (adInfoPoJo.creative_type.equals("1")) {
                createImageView(onAdListener);
            } else if (adInfoPoJo.creative_type.equals("2")) {
                if (!adInfoPoJo.adtype.equals("1")) {
                    onAdListener.onNativeAdReceived(adInfoList);
                }
            } else if (adInfoPoJo.creative_type.equals("5")) {
                createImageView(onAdListener);
                onAdListener.onNativeAdReceived(adInfoList);
            }
        }
    }

    private void createImageView(OnYqAdListener onAdListener) {
        // Icon ads try an animated GIF first; every other ad type goes straight to the static
        // bitmap path.
        if (CommConstant.AdType.ICON == adType) {
            try {
                // Throws ClassNotFoundException when the GIF library is absent at runtime, and the
                // outer catch turns that into the bitmap path.
                Class.forName("pl.droidsonroids.gif.GifImageView");
                GifImageView gif = new GifImageView(contextRef.get());
                gif.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The relative position comes from getX/getY within the parent and the
                        // absolute position from screen coordinates, both stored before doOnClick
                        // so the click report carries them.
                        adInfoPoJo.r_pos_x = v.getX();
                        adInfoPoJo.r_pos_y = v.getY();
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        adInfoPoJo.a_pos_x = location[0];
                        adInfoPoJo.a_pos_y = location[1];
                        doOnClick(onAdListener);
                    }
                });

                AdHttpUtils.getInstance().doGet(adInfoPoJo.img_url, new HttpCallbackBytesListener() {
                    @Override
                    public void onSuccess(byte[] response) {
                        try {
                            // Bytes that are not a valid GIF throw here; loadBitmap then downloads
                            // the same URL again and decodes it as a still image.
                            GifDrawable gifFrom = new GifDrawable(response);
                            gif.setImageDrawable(gifFrom);
                            setAdView(gif, onAdListener);
                            CommReportHelper.getInstance().reportDisplay(adInfoPoJo);
                        } catch (Exception e) {
                            loadBitmap(onAdListener);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // A network failure is passed on as-is, without falling back to the bitmap
                        // path.
                        onAdListener.onAdFailed(new YdError(e.getMessage()));
                    }
                });
            } catch (Exception e) {
                loadBitmap(onAdListener);
            }
        } else {
            loadBitmap(onAdListener);
        }
    }

    /**
     * Builds a plain ImageView for the current ad, delivers it through setAdView once the download
     * succeeds, then reports the display.
     */
    private void loadBitmap(OnYqAdListener onAdListener) {
        final ImageView image = new ImageView(contextRef.get());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adInfoPoJo.r_pos_x = v.getX();
                adInfoPoJo.r_pos_y = v.getY();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                adInfoPoJo.a_pos_x = location[0];
                adInfoPoJo.a_pos_y = location[1];
                doOnClick(onAdListener);
            }
        });

        AdHttpUtils.getInstance().doGet(adInfoPoJo.img_url, new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] response) {
                InputStream inputStream = new ByteArrayInputStream(response);
                // decodeStream returns null for bytes it cannot decode, so this path shows an
                // empty image rather than calling onAdFailed.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                image.setImageBitmap(bitmap);
                // FIT_XY stretches the image to whatever size setAdView gives the view, ignoring
                // the image's own aspect ratio.
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                setAdView(image, onAdListener);
                CommReportHelper.getInstance().reportDisplay(adInfoPoJo);
            }

            @Override
            public void onError(Exception e) {
                onAdListener.onAdFailed(new YdError(e.getMessage()));
            }
        });
    }

    /**
     * A standalone helper that uses no stored state: it fills a caller's ImageView from a URL,
     * does nothing for a null view or an empty URL, and ignores download errors.
     */
    public void loadBitmap(final ImageView imageView, String imageUrl) {
        if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
            AdHttpUtils.getInstance().doGet(imageUrl, new HttpCallbackBytesListener() {
                @Override
                public void onSuccess(byte[] response) {
                    InputStream inputStream = new ByteArrayInputStream(response);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
    }

    /**
     * A click within 2000 ms of the previous one is dropped entirely. Otherwise the listener gets
     * the click URL, the click is reported, and CommJumpHelper opens the target with the stored
     * key, which relies on viewManager having set contextRef.
     */
    public void doOnClick(OnYqAdListener onAdListener) {
        if (CommonUtil.isValidClick()) {
            if (onAdListener != null && adInfoPoJo != null) {
                onAdListener.onAdClick(adInfoPoJo.click_url);
            }
            CommReportHelper.getInstance().reportClick(adInfoPoJo);
            CommJumpHelper.getInstance().jump(contextRef.get(), adInfoPoJo, key);
        }
    }

    /**
     * Wraps the view in a new RelativeLayout sized by ad type and always passes that layout to
     * onAdViewReceived, even when nothing was added to it.
     */
    private void setAdView(View view, OnYqAdListener onAdListener) {
        RelativeLayout relativeLayout = new RelativeLayout(contextRef.get());
        switch (adType) {
            case CommConstant.AdType.BANNER:
                int paramWidth = DeviceUtil.getMobileWidth();
                // Keeps the ad's aspect ratio at full screen width, and multiplying before
                // dividing limits integer truncation. Example: a 640x100 ad on a 1080-wide screen
                // gives 100*1080/640 = 168. imgWidth must not be zero.
                int paramHeight = imgHeight * paramWidth / imgWidth;
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(paramWidth, paramHeight);
                relativeLayout.removeAllViews();
                // addView throws if the view already has a parent, so the view is detached first.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                relativeLayout.addView(view, relativeParams);
                break;
            case CommConstant.AdType.FLOW:
                // Flow, interstitial and icon ads use the stored width and height directly as
                // pixel sizes.
                RelativeLayout.LayoutParams flowParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
                relativeLayout.addView(view, flowParams);
                break;
            case CommConstant.AdType.SPREAD:
                RelativeLayout.LayoutParams spreadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                relativeLayout.addView(view, spreadParams);
                break;
            case CommConstant.AdType.SCREEN:
                RelativeLayout.LayoutParams screenParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                relativeLayout.addView(view, screenParams);
                break;
            case CommConstant.AdType.INTERSTITIAL:
                RelativeLayout.LayoutParams interstitialParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
                relativeLayout.addView(view, interstitialParams);
                break;
            case CommConstant.AdType.ICON:
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
                relativeLayout.addView(view, iconParams);
                break;
            // A reward video is sized to the image's own content.
            case CommConstant.AdType.REWARD_VIDEO:
                RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeLayout.addView(view, videoParams);
                break;
            // Template, draw video, full video and unknown types fill the parent. A view that
            // already has a parent is skipped here, which leaves the delivered layout empty.
            default:
                if (view != null && view.getParent() == null) {
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    relativeLayout.addView(view, relativeLayoutParams);
                }
                break;
        }
        onAdListener.onAdViewReceived(relativeLayout);
    }
}
