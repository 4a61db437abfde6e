/*
 * Sends tracking events to the ad server: display, valid exposure, click, error and request. Each
 * event goes out as a GET whose query string is an AES-encrypted JSON payload. Each public method
 * stores its ration, and for errors also the code and message, in fields shared by the singleton,
 * then calls doRequest. doRequest takes the first ad place of that ration, builds the URL at once,
 * and hands the HTTP call to the ScheduledExecutorUtil scheduler, which ignores the response.
 * Every entry point is synchronized on the instance, so another report cannot overwrite the shared
 * fields between being set and being read into the URL.
 */
package com.yd.base.rest;

import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.AdAESUtils;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.ScheduledExecutorUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报
 */
public class ReportHelper {

    private static ReportHelper sInstance;
    /**
     * Holds the ration of the latest report call; doRequest reads it.
     */
    private Ration mCurRation; // 广告商数据
    /**
     * The first ad place of mCurRation, set by doRequest; the payload builders read their ad
     * fields from it.
     */
    private AdPlace mAdPlace; // 广告位数据
    /**
     * Read only for ERROR reports; the values stay after the call but no other report type uses
     * them.
     */
    private String mErrCode, mErrMsg;

    /**
     * Returns the one shared instance, creating it on first use.
     */
    public static ReportHelper getInstance() {
        if (sInstance == null) {
            synchronized (ReportHelper.class) {
                sInstance = new ReportHelper();
            }
        }
        return sInstance;
    }

    /**
     * 广告位曝光统计,每个广告位曝光一次均上报一次
     *
     * @param mediaId    媒体ID
     * @param uuid       本次请求唯一标识
     * @param curRation  当前广告数据
     */
    public synchronized void reportDisplay(String mediaId, String uuid, Ration curRation) {
        this.mCurRation = curRation;
        doRequest(CommConstant.ReportType.DISPLAY, mediaId, uuid, 1);
    }

    /**
     * 广告有效曝光统计
     *
     * @param mediaId    媒体ID
     * @param uuid       本次请求唯一标识
     * @param curRation  当前广告数据
     */
    public synchronized void reportValidExposure(String mediaId, String uuid, Ration curRation) {
        this.mCurRation = curRation;
        doRequest(CommConstant.ReportType.VALID_EXPOSURE, mediaId, uuid, 1);
    }

    /**
     * 广告点击统计
     *
     * @param mediaId    媒体ID
     * @param uuid       本次请求唯一标识
     * @param curRation  当前广告数据
     */
    public synchronized void reportClick(String mediaId, String uuid, Ration curRation) {
        this.mCurRation = curRation;
        doRequest(CommConstant.ReportType.CLICK, mediaId, uuid, 1);
    }

    /**
     * 错误上报
     *
     * @param mediaId    媒体ID
     * @param uuid       本次请求唯一标识
     * @param curRation  当前广告数据
     * @param errCode    错误码
     * @param errMsg     错误信息
     */
    public synchronized void reportError(String mediaId, String uuid, Ration curRation, String errCode, String errMsg) {
        this.mCurRation = curRation;
        this.mErrCode = errCode;
        this.mErrMsg = errMsg;
        doRequest(CommConstant.ReportType.ERROR, mediaId, uuid, 1);
    }

    // 广告请求
    public synchronized void reportRequest(String mediaId, String uuid, Ration curRation, int adCount) {
        this.mCurRation = curRation;
        // Only the request report sends its own count; every other report passes 1.
        doRequest(CommConstant.ReportType.REQUEST, mediaId, uuid, adCount);
    }

    private synchronized void doRequest(final int reportType, final String mediaId, final String uuid, final int adCount) {
        // Returns without sending anything, and without any error, when the ration is null or has
        // no ad places.
        if (mCurRation == null || mCurRation.adplaces == null || mCurRation.adplaces.size() == 0) {
            return;
        }
        // Only the first ad place is reported, even when the ration lists several.
        mAdPlace = mCurRation.adplaces.get(0);
        if (mAdPlace == null) {
            return;
        }

        // Built now, while the fields still hold this report's ad place and error.
        final String url;
        // Display, valid exposure and click each use their own endpoint with the common payload
        // from getReportParam; every other type falls to getRequestUrl.
        if (CommConstant.ReportType.DISPLAY == reportType) {
            url = "http://www.adserver.example:8082/log/newMimpr/v3?" + AdAESUtils.getInstance().encryptSafeUrlData(getReportParam(mediaId, uuid).toString());
        } else if (CommConstant.ReportType.VALID_EXPOSURE == reportType) {
            url = "http://www.adserver.example:8082/log/newImprEffect/v/3?" + AdAESUtils.getInstance().encryptSafeUrlData(getReportParam(mediaId, uuid).toString());
        } else if (CommConstant.ReportType.CLICK == reportType) {
            url = "http://www.adserver.example:8082/log/newMclick/v3?" + AdAESUtils.getInstance().encryptSafeUrlData(getReportParam(mediaId, uuid).toString());
        } else if (CommConstant.ReportType.ERROR == reportType) {
            // An error payload is the common payload plus the stored code and message.
            JSONObject jsonObject = getReportParam(mediaId, uuid);
            try {
                jsonObject.putOpt("code", mErrCode);
                jsonObject.putOpt("message", mErrMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = "http://www.adserver.example:8082/log/newErrorLog/v3?" + AdAESUtils.getInstance().encryptSafeUrlData(jsonObject.toString());
        } else {
            // Any type not matched above, REQUEST included, sends the request log with its own
            // field set.
            url = getRequestUrl(mediaId, uuid, adCount);
        }
        // The network call runs on the scheduler, not the caller's thread; both callbacks are
        // empty, so a failed send is dropped and never retried.
        ScheduledExecutorUtil.getInstance().getScheduler().execute(new Runnable() {
            @Override
            public void run() {
                AdHttpUtils.getInstance().doGet(url, new HttpCallbackStringListener() {
                    @Override
                    public void onSuccess(String res) {
                    }

                    @Override
                    public void onError(Exception ex) {
                    }
                });
            }
        });
    }

    // 上传的json
    private JSONObject getReportParam(String mediaId, String uuid) {
        // Reads mAdPlace, so it gives a correct result only inside doRequest after that field has
        // been set.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("advertiserId", mAdPlace.advertiserId);
            jsonObject.putOpt("adPlaceId", mAdPlace.adPlaceId);

            // device_id carries the same IMEI value that getRequestUrl sends as imei.
            jsonObject.putOpt("device_id", DeviceUtil.getImei());
            jsonObject.putOpt("androidid", DeviceUtil.getAndroidID());
            jsonObject.putOpt("ts", System.currentTimeMillis());
            jsonObject.putOpt("advtp", mAdPlace.type);

            jsonObject.putOpt("pid", uuid);
            jsonObject.putOpt("mid", mediaId);
            jsonObject.putOpt("os", "ANDROID");
            jsonObject.putOpt("osv", DeviceUtil.getDeviceSystemVersion());

            jsonObject.putOpt("make", DeviceUtil.getDeviceMANUFACTURER()); // 厂商
            jsonObject.putOpt("model", DeviceUtil.getDeviceModel());
            jsonObject.putOpt("is_dd", "0");
            jsonObject.putOpt("ctype", DeviceUtil.getNetworkType());
            jsonObject.putOpt("rf", "0");

            // adKind repeats the ad place type already sent as advtp.
            jsonObject.putOpt("adKind", mAdPlace.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds a different field set from getReportParam: it adds appId, brand, screen size, device
     * type and the ad count, and sends uuid as uid instead of pid.
     */
    private String getRequestUrl(String mediaId, String uuid, int adCount) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("advertiserId", mAdPlace.advertiserId);
            jsonObject.putOpt("adPlaceId", mAdPlace.adPlaceId);
            jsonObject.putOpt("appId", mAdPlace.appId);
            jsonObject.putOpt("type", mAdPlace.type);
            jsonObject.putOpt("uid", uuid);

            jsonObject.putOpt("mid", mediaId);
            jsonObject.putOpt("os", "ANDROID");
            jsonObject.putOpt("osv", DeviceUtil.getDeviceSystemVersion());
            jsonObject.putOpt("make", DeviceUtil.getDeviceMANUFACTURER());
            jsonObject.putOpt("brand", DeviceUtil.getDeviceBrand());
            jsonObject.putOpt("model", DeviceUtil.getDeviceModel());
            jsonObject.putOpt("width", DeviceUtil.getMobileWidth());
            jsonObject.putOpt("height", DeviceUtil.getMobileHeight());
            jsonObject.putOpt("imei", DeviceUtil.getImei());
            jsonObject.putOpt("deviceType", DeviceUtil.isTablet() ? 2 : 1);
            jsonObject.putOpt("androidid", DeviceUtil.getAndroidID());

            jsonObject.putOpt("cType", "2");
            jsonObject.putOpt("ts", System.currentTimeMillis());
            jsonObject.putOpt("adKind", mAdPlace.type);
            jsonObject.putOpt("adCount", adCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Points at a different host port and path from the other reports; the encrypted payload
        // is appended directly after the question mark.
        return "http://www.adserver.example:8081/yd3/log/v/3?" + AdAESUtils.getInstance().encryptSafeUrlData(jsonObject.toString());
    }
}
