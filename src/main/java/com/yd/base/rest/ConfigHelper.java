/*
 * Fetches the ad configuration for a placement key. packageParam builds a JSON of the request and
 * device fields, AES-encrypts it into a single "data" form field, and POSTs it. parseResponse
 * decrypts the "data" field of the reply and passes the JSON to handleData, which maps it to an
 * AdRation. Every failure ends in exactly one apiListener.onFailed call: HTTP error, empty body,
 * bad JSON, a decrypt or parse error, a null ration, or a ret of -1. Callbacks run on whichever
 * thread AdHttpUtils calls back on.
 */
package com.yd.base.rest;

import android.text.TextUtils;

import com.yd.common.helper.CommAnalyzeJsonHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.pojo.AdRation;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommonUtil;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.AdAESUtils;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取配置信息
 */
public class ConfigHelper {

    private static ConfigHelper sInstance;

    /**
     * Returns the one shared instance, creating it on first use.
     */
    public static ConfigHelper getInstance() {
        if (sInstance == null) {
            synchronized (ConfigHelper.class) {
                sInstance = new ConfigHelper();
            }
        }
        return sInstance;
    }

    /**
     * 调用配置接口
     *
     * @param key           key
     * @param screenWidth   开屏宽度
     * @param screenHeight  开屏高度
     * @param adCount       广告条数
     * @param apiListener   请求监听
     */
    public void requestConfig(final String key, int screenWidth, int screenHeight, int adCount, final ApiListener apiListener) {
        Map<String, Object> paramMap = new HashMap<>();
        // The key and device fields travel only inside this encrypted string, never in the URL.
        String data = AdAESUtils.getInstance().encryptSafeUrlData(packageParam(key, screenWidth, screenHeight, adCount).toString());
        paramMap.put("data", data);

        String url = "http://www.adserver.example:8081/yd3/mediaconfig/v/3";
        LogcatUtil.d("YdSDK-API", "URL: " + url);
        LogcatUtil.d("YdSDK-API", "RequestData: " + paramMap.get("data"));
        AdHttpUtils.getInstance().doPost(url, paramMap, new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String res) {
                LogcatUtil.d("YdSDK-API", "ResponseData: " + res);
                parseResponse(res, apiListener);
            }

            @Override
            public void onError(Exception ex) {
                // Passes the exception's message to onFailed; that message may be null.
                apiListener.onFailed(ex.getMessage());
            }
        });
    }

    // 上传的json
    private JSONObject packageParam(String key, int screenWidth, int screenHeight, int adCount) {
        JSONObject jsonObject = new JSONObject();
        String screenW = "", screenH = "";
        // The resolution is split on "x", so "1080x1920" gives width "1080" and height "1920"; a
        // value without "x" leaves both as empty strings.
        String resolution = DeviceUtil.getResolution();
        String[] resolutionArray = resolution.split("x");
        if (resolutionArray.length > 1) {
            screenW = resolutionArray[0];
            screenH = resolutionArray[1];
        }

        try {
            jsonObject.putOpt("mid", key);
            // A null or empty vuid is sent as an empty string.
            jsonObject.putOpt("vuid", TextUtils.isEmpty(CommonUtil.vuid) ? "" : CommonUtil.vuid);
            jsonObject.putOpt("version", "4.2");
            jsonObject.putOpt("appid", DeviceUtil.getMyPackageName());

            jsonObject.putOpt("imei", DeviceUtil.getImei());
            jsonObject.putOpt("imsi", DeviceUtil.getIMSI());
            jsonObject.putOpt("androidid", DeviceUtil.getAndroidID());
            jsonObject.putOpt("ts", System.currentTimeMillis());
            jsonObject.putOpt("os", "ANDROID");
            jsonObject.putOpt("osv", DeviceUtil.getDeviceSystemVersion());
            jsonObject.putOpt("width", screenW);
            jsonObject.putOpt("height", screenH);
            jsonObject.putOpt("model", DeviceUtil.getModel());
            jsonObject.putOpt("brand", DeviceUtil.getDeviceBrand());
            jsonObject.putOpt("networktype", DeviceUtil.getNetworkType());
            // Sends 2 for a tablet and 1 for any other device.
            jsonObject.putOpt("devicetype", DeviceUtil.isTablet() ? 2 : 1);
            jsonObject.putOpt("make", DeviceUtil.getDeviceMANUFACTURER());
            jsonObject.putOpt("mac", DeviceUtil.getMacAddress());

            // The count is left out entirely when it is zero or negative.
            if (adCount > 0) {
                jsonObject.putOpt("adCount", adCount);
            }

            // The caller's width and height go into a nested image object, separate from the
            // device resolution above; the video manager passes 0 for both.
            JSONObject imageObject = new JSONObject();
            imageObject.putOpt("width", screenWidth);
            imageObject.putOpt("height", screenHeight);
            jsonObject.putOpt("image", imageObject);

        } catch (JSONException e) {
            // A JSONException here still returns the partly filled object, and that object is
            // sent.
            e.printStackTrace();
        }
        return jsonObject;
    }

    //解析返回的json
    private void parseResponse(String result, ApiListener apiListener) {
        // A null or empty body fails at once, without any parsing.
        if (TextUtils.isEmpty(result)) {
            apiListener.onFailed("config response is null");
        } else {
            JSONObject dataJsonObj = null;
            try {
                dataJsonObj = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                // dataJsonObj stays null after this, so the branch below is skipped and onFailed
                // is called only once.
                apiListener.onFailed(e.getMessage());
            }

            if (dataJsonObj != null) {
                String originDataStr = dataJsonObj.optString("data");
                // Any exception from decrypting the data field or parsing the result is reported
                // through onFailed.
                try {
                    String data = AdAESUtils.getInstance().decryptSafeUrlData(originDataStr);
                    JSONObject responseJsonObj = new JSONObject(data);
                    handleData(responseJsonObj, apiListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    apiListener.onFailed(e.getMessage());
                }
            }
        }
    }

    private void handleData(JSONObject dataJsonObj, ApiListener apiListener) {
        AdRation adRation = CommAnalyzeJsonHelper.getInstance().getAdRation(dataJsonObj);

        if (adRation != null) {
            // A ration that parsed but has ret -1 is still treated as a failure.
            if (adRation.ret == -1) {
                apiListener.onFailed("ret==-1");
            } else {
                apiListener.onSuccess(adRation);
            }
        } else {
            apiListener.onFailed("AdRation is null");
        }
    }
}
