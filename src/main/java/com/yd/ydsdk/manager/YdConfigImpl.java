/*
 * Fetches a remote third-party configuration and uses it to set up crash-log handling, an
 * analytics SDK, a short-video UI SDK and daily-active reporting. init3Sdk first initialises
 * CrashHandler, then posts the channel id and a device description built by
 * getDeviceInfoJsonObject. Its success callback reads the "data" object and calls, in order, the
 * crash upload or removal, initBaiduSdk, initYlhtSdk when a "yilanhaotu" object is present, and
 * CommReportHelper when the upload switch is on. A request failure only discards the pending crash
 * log. One shared instance comes from getInstance.
 */
package com.yd.ydsdk.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.common.util.CommonUtil;
import com.yd.config.crash.CrashHandler;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yilan.sdk.ui.YLUIInit;
import com.yilan.sdk.ui.configs.CommentConfig;
import com.yilan.sdk.ui.configs.YLUIConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YdConfigImpl {

    /**
     * Lazily created shared instance, set on the first getInstance call.
     */
    private static YdConfigImpl sInstance;

    /**
     * Creates the instance on the first call while holding the class lock, and returns the stored
     * instance after that.
     */
    public static YdConfigImpl getInstance() {
        if (sInstance == null) {
            synchronized (YdConfigImpl.class) {
                sInstance = new YdConfigImpl();
            }
        }
        return sInstance;
    }

    /**
     * The context is captured by the callback and used once the response arrives. For the video
     * SDK it must be an Application instance.
     */
    public void init3Sdk(final Context context) {
        // CrashHandler is initialised before the request is sent, so that either callback can
        // upload or remove its crash log.
        CrashHandler.getInstance().init(CommonUtil.channelId, CommConstant.SdkVersion.SDK_VERSION_VALUE);
        Map<String, Object> param = new HashMap<>();
        param.put("channel", CommonUtil.channelId);
        param.put("device_info", getDeviceInfoJsonObject());
        AdHttpUtils.getInstance().doPost("https://config.adsdk.example/task/thirdConfigure", param, new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String responseStr) {
                // the response carries app ids and access tokens, so its body is not logged
                LogcatUtil.d("YdSDK-Config", "init3Sdk-onSuccess");
                if (!TextUtils.isEmpty(responseStr)) {
                    try {
                        JSONObject resJsonObj = new JSONObject(responseStr);
                        // Only code 200 goes on. Any other code, an empty body or a JSON parse
                        // error does nothing more, and crash logs are left as they are.
                        if (resJsonObj.optInt("code") == 200) {
                            JSONObject dataJsonObj = resJsonObj.optJSONObject("data");
                            String appKey = dataJsonObj.optString("app_id");
                            String channel = dataJsonObj.optString("channel");
                            // optInt returns 0 when the key is missing, so an absent switch
                            // removes the crash log instead of uploading it.
                            int crashSwitch = dataJsonObj.optInt("crash_switch");
                            if (crashSwitch == 1) {
                                CrashHandler.getInstance().uploadCrashLog();
                            } else {
                                CrashHandler.getInstance().removeCrashLog();
                            }
                            // Runs on every 200 response. optString yields an empty string for a
                            // missing app_id or channel, and that value is passed on unchanged.
                            initBaiduSdk(context, appKey, channel);

                            // isNull is true for both a missing key and an explicit JSON null, so
                            // the video SDK is set up only when the object is actually sent.
                            if (!dataJsonObj.isNull("yilanhaotu")) {
                                JSONObject ylhtJsonObj = dataJsonObj.optJSONObject("yilanhaotu");
                                String key = ylhtJsonObj.optString("key");
                                String token = ylhtJsonObj.optString("token");
                                initYlhtSdk(context, key, token);
                            }
                            // Defaults to 0, so daily-active reporting runs only when the server
                            // sends exactly 1.
                            int uploadSwitch = dataJsonObj.optInt("upload_switch", 0);
                            if (uploadSwitch == 1) {
                                CommReportHelper.getInstance().checkoutDau(context);
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                LogcatUtil.e("YdSDK-Config", "init3Sdk-onError: "+e.getMessage());
                // When the request fails, the pending crash log is discarded, never uploaded.
                CrashHandler.getInstance().removeCrashLog();
            }
        });
    }


    /**
     * If StatService is not on the classpath, Class.forName throws, and the catch logs the error
     * and skips setup. Nothing propagates to init3Sdk.
     */
    private void initBaiduSdk(final Context context, String appKey, String channel) {
        LogcatUtil.d("YdSDK-Config", "init3Sdk-baidu: start");
        try {
            if (Class.forName("com.baidu.mobstat.StatService") != null) {
                StatService.setAppKey(appKey);
                StatService.setAppChannel(context, channel, true);
                LogcatUtil.d("YdSDK-Config", "init3Sdk-baidu: init");
            }
        } catch (Exception e) {
            LogcatUtil.e("YdSDK-Config", "init3Sdk-baidu: error, "+e.getMessage());
        }
    }


    /**
     * The cast to Application throws ClassCastException for an Activity or other context; the
     * catch logs it and the video SDK stays uninitialised. A missing YLUIInit class is handled the
     * same way.
     */
    private void initYlhtSdk(final Context context, String key, String token) {
        LogcatUtil.d("YdSDK-Config", "init3Sdk-ylht: start");
        try {
            if (Class.forName("com.yilan.sdk.ui.YLUIInit") != null) {
                YLUIInit.getInstance()
                        .setApplication((Application) context)
                        .setAccessKey(key)
                        .setAccessToken(token)
                        .setWebStyle(2)
                        .logEnable(true)
                        .build();
                // Runs after build(): likes are shown, sharing is hidden and comments are
                // dismissed for both short and regular videos.
                YLUIConfig.getInstance()
                        .littleLikeShow(true) //小视频点赞按钮显示
                        .littleShareShow(false) //小视频分享按钮显示
                        .littleComment(CommentConfig.CommentType.DISMISS_COMMENT) //小视频评论按钮显示  关闭：DISMISS_COMMENT
                        .videoComment(CommentConfig.CommentType.DISMISS_COMMENT) //视频评论按钮显示  关闭：DISMISS_COMMENT
                        .videoLikeShow(true) //视频点赞按钮显示
                        .videoShareShow(false)  //视频分享按钮显示
                        .followAvailable(false)
                        .followChannelAvailable(true)
                        .feedAvatarClickable(true)
                        .feedPlayAuto(true);
                LogcatUtil.d("YdSDK-Config", "init3Sdk-ylht: init");
            }
        } catch (Exception e) {
            LogcatUtil.e("YdSDK-Config", "init3Sdk-ylht: error, "+e.getMessage());
        }
    }


    /**
     * Any exception stops filling the object, and whatever fields were already put are returned,
     * so the request is still sent with partial device info.
     */
    private JSONObject getDeviceInfoJsonObject() {
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.putOpt("deviceType", 1);
            deviceJsonObj.putOpt("osType", 1);
            deviceJsonObj.putOpt("osVersion", DeviceUtil.getDeviceSystemVersion());
            deviceJsonObj.putOpt("vendor", DeviceUtil.getDeviceMANUFACTURER());
            deviceJsonObj.putOpt("model", DeviceUtil.getModel());
            deviceJsonObj.putOpt("imei", DeviceUtil.getImei());
            deviceJsonObj.putOpt("androidId", DeviceUtil.getAndroidID());
            // Maps the network code: "1" becomes 100, "2" to "5" become 1 to 4, and anything else
            // becomes 0. For example, "3" gives 2. A null code makes the String switch throw, and
            // the catch then leaves out connectionType and every field after it.
            switch (DeviceUtil.getNetworkType()) {
                case "1":
                    deviceJsonObj.putOpt("connectionType", 100);
                    break;
                case "2":
                    deviceJsonObj.putOpt("connectionType", 1);
                    break;
                case "3":
                    deviceJsonObj.putOpt("connectionType", 2);
                    break;
                case "4":
                    deviceJsonObj.putOpt("connectionType", 3);
                    break;
                case "5":
                    deviceJsonObj.putOpt("connectionType", 4);
                    break;
                default:
                    deviceJsonObj.putOpt("connectionType", 0);
                    break;
            }
            deviceJsonObj.putOpt("ipv4", DeviceUtil.getIpAddress());
            deviceJsonObj.putOpt("operateType", DeviceUtil.getOperators());
            // App identity is nested under "app" inside the device object.
            JSONObject appJsonObj = new JSONObject();
            appJsonObj.putOpt("applicationId", DeviceUtil.getMyPackageName());
            appJsonObj.putOpt("versionName", DeviceUtil.getVersionName());
            appJsonObj.putOpt("label", DeviceUtil.getAppName());
            deviceJsonObj.putOpt("app", appJsonObj);
        } catch (Exception ignored) {
        }

        return deviceJsonObj;
    }

}
