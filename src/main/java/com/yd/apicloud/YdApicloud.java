/*
 * Exposes splash and rewarded-video ads to the APICloud JavaScript side as module methods, turning
 * each ad event into a one-key JSON object sent back through the caller's context. The splash path
 * registers a relay listener on the shared YdApiSplashListener singleton and then starts
 * YdSplashActivity, which reports its events only through that singleton. The video path builds
 * and requests a video in one call and keeps it in a field, so a later showVideo call can play it
 * once it reports ready. Success events keep the JS callback alive, while failures end it.
 */
package com.yd.apicloud;

import android.text.TextUtils;
import android.util.Log;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.yd.apicloud.callback.YdApiSplashListener;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.YdVideo;
import com.yd.ydsdk.manager.YdConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class YdApicloud extends UZModule {
    /**
     * Set by each loadRewardVideoAd call that passes the media id check, replacing any earlier
     * video; null until then.
     */
    private YdVideo mYdVideo;

    public YdApicloud(UZWebView webView) {
        super(webView);
    }

    /**
     * Both ids are null when the JS arguments omit them; neither is checked here, because
     * YdSplashActivity rejects an empty media id and reports it through the relay.
     */
    public void jsmethod_showSplashAd(final UZModuleContext moduleContext) {

        String mediaId = moduleContext.optString("media_id", null);
        final String channelId = moduleContext.optString("channel_id", null);

        // Must be registered before the activity starts, since the activity reports every event,
        // even its early empty-id failure, only through this singleton; a later call replaces this
        // listener, so only the newest JS callback hears splash events.
        YdApiSplashListener.getInstance().setApiSplashListener(new AdViewSpreadListener() {
            @Override
            public void onAdFailed(YdError error) {
                JSONObject err = new JSONObject();
                try {
                    // Starting from "" means a null or empty message still yields {"onAdFailed":
                    // ""}.
                    String errStr = "";
                    if (!TextUtils.isEmpty(error.getMsg())) {
                        errStr = error.getMsg();
                    }
                    err.put("onAdFailed", errStr);
                } catch (JSONException e) {
                }
                // Passing true ends this JS callback, so a failure is the last message it gets.
                moduleContext.error(err, true);
            }

            @Override
            public void onAdDisplay() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("onAdShow", "");
                } catch (JSONException e) {
                }
                // Passing false keeps the JS callback registered, so show, click and close can
                // arrive on the same callback in turn.
                moduleContext.success(ret, false);
            }

            @Override
            public void onAdClose() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("onAdClose", "");
                } catch (JSONException e) {
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onAdClick(String clickUrl) {
                // The click url is dropped; JS only learns that a click happened.
                JSONObject ret = new JSONObject();
                try {
                    ret.put("onAdClick", "");
                } catch (JSONException e) {
                }
                moduleContext.success(ret, false);
            }
        });

        YdSplashActivity.launch(context(), channelId, mediaId);
    }

    public void jsmethod_loadRewardVideoAd(final UZModuleContext moduleContext) {

        String mediaId = moduleContext.optString("media_id", null);
        final String channelId = moduleContext.optString("channel_id", null);

        // An empty or missing media_id fails at once and returns before any SDK call, leaving
        // mYdVideo unchanged.
        if (TextUtils.isEmpty(mediaId)) {// 未配置广告位ID
            JSONObject err = new JSONObject();
            try {
                err.put("onAdFailed", "媒体位ID不能为空");
            } catch (JSONException e) {
            }
            moduleContext.error(err, true);
            return;
        }

        // Runs on every load, before the video is built and requested.
        YdConfig.getInstance().init(context(), channelId, true);
        // Each load replaces the field, so showVideo always acts on the most recent request.
        mYdVideo =
                new YdVideo.Builder(context()).setKey(mediaId).setVideoListener(new AdViewVideoListener() {
                    @Override
                    public void onAdShow() {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("onAdShow", "");
                        } catch (JSONException e) {
                        }
                        moduleContext.success(ret, false);
                    }

                    @Override
                    public void onAdClose() {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("onAdClose", "");
                        } catch (JSONException e) {
                        }
                        moduleContext.success(ret, false);
                    }

                    @Override
                    public void onVideoPrepared() {
                        // All video stages arrive on one callback; JS tells them apart by the
                        // single key, e.g. {"onVideoReward": ""}.
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("onVideoPrepared", "");
                        } catch (JSONException e) {
                        }
                        moduleContext.success(ret, false);
                    }

                    @Override
                    public void onVideoCompleted() {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("onVideoCompleted", "");
                        } catch (JSONException e) {
                        }
                        moduleContext.success(ret, false);
                    }

                    @Override
                    public void onVideoReward() {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("onVideoReward", "");
                        } catch (JSONException e) {
                        }
                        moduleContext.success(ret, false);
                    }

                    @Override
                    public void onAdClick(String clickUrl) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("onAdClick", "");
                        } catch (JSONException e) {
                        }
                        moduleContext.success(ret, false);
                    }

                    @Override
                    public void onSkipVideo() {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("onSkipVideo", "");
                        } catch (JSONException e) {
                        }
                        moduleContext.success(ret, false);
                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        JSONObject err = new JSONObject();
                        try {
                            String errStr = "";
                            if (!TextUtils.isEmpty(error.getMsg())) {
                                errStr = error.getMsg();
                            }
                            err.put("onAdFailed", errStr);
                        } catch (JSONException e) {
                        }
                        moduleContext.error(err, true);
                    }
                }).build();

        // Results reach JS only through the listener above; this method sends nothing directly.
        mYdVideo.requestRewardVideo();
    }

    /**
     * moduleContext is not used, so JS gets no reply from this call and learns of playback only
     * through the load callback.
     */
    public void jsmethod_showVideo(UZModuleContext moduleContext) {
        if (mYdVideo != null && mYdVideo.isReady()) {
            mYdVideo.show();
        } else {
            // The boolean in the log shows whether no video was ever loaded (true) or it was
            // loaded but not ready (false).
            Log.e("YdApiCloud", "showVideo: ydVideo null " + (mYdVideo == null) + " or no ready");
        }
    }
}
