/*
 * Sends the ad server's tracking pings and the daily active report through one lazily created
 * singleton. Each report method takes an AdInfoPoJo, does nothing when it is null, picks the
 * matching notice URL list and hands it to fire. fire issues one GET per non-empty URL through
 * AdHttpUtils, discards the answers and only logs failures. checkoutDau builds a JSON of channel,
 * ids and OS data, appends it encrypted to NEW_DAU, and on success stores the day in
 * SharedPreferences so later calls that day return early. CommClickHelper reuses fire for its
 * download notices.
 */
package com.yd.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.common.util.CommonUtil;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.AdAESUtils;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fires the notice URLs the ad server gives with each of its own ads, with plain GETs whose
 * answers are ignored, and sends the daily active-user report. A null ad reports nothing.
 */
public class CommReportHelper {

    private static final String TAG = "YdSDK-CommReport";
    /**
     * Preferences file that holds, under KEY_DAU_DAY, the last day in yyyyMMdd form on which the
     * active report succeeded.
     */
    private static final String DAU_PREFS = "yd_comm_report";
    private static final String KEY_DAU_DAY = "dau_day";

    /**
     * volatile pairs with the double-checked lock in getInstance, so no thread sees a half-built
     * instance.
     */
    private volatile static CommReportHelper sInstance;

    public static CommReportHelper getInstance() {
        if (sInstance == null) {
            synchronized (CommReportHelper.class) {
                if (sInstance == null) {
                    sInstance = new CommReportHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * The ad was requested and is about to be laid out: before_impress_notice_urls.
     */
    public void reportRequest(AdInfoPoJo adInfoPoJo) {
        if (adInfoPoJo != null) {
            // Hands the list to fire and returns; an ad without these URLs sends nothing.
            fire(adInfoPoJo.before_impress_notice_urls);
        }
    }

    /**
     * impress_notice_urls.
     */
    public void reportDisplay(AdInfoPoJo adInfoPoJo) {
        if (adInfoPoJo != null) {
            fire(adInfoPoJo.impress_notice_urls);
        }
    }

    /**
     * click_notice_urls.
     */
    public void reportClick(AdInfoPoJo adInfoPoJo) {
        if (adInfoPoJo != null) {
            fire(adInfoPoJo.click_notice_urls);
        }
    }

    /**
     * The ad's deeplink_notice_urls; type is a CommConstant.DeepLinkReplaceType.
     */
    public void reportDeepLink(List<String> urls, int type) {
        LogcatUtil.d(TAG, "reportDeepLink: type=" + type);
        // Unlike the other reports, this one takes the list directly and has no null check of its
        // own; fire handles a null list.
        fire(urls);
    }

    /**
     * playing_start_notice_urls; duration is the video length in ms.
     */
    public void reportVideoStart(AdInfoPoJo adInfoPoJo, int duration) {
        if (adInfoPoJo != null) {
            fire(adInfoPoJo.playing_start_notice_urls);
        }
    }

    /**
     * playing_end_notice_urls.
     */
    public void reportVideoEnd(AdInfoPoJo adInfoPoJo, int duration) {
        if (adInfoPoJo != null) {
            fire(adInfoPoJo.playing_end_notice_urls);
        }
    }

    /**
     * playing_close_notice_urls.
     */
    public void reportVideoClose(AdInfoPoJo adInfoPoJo, int duration) {
        if (adInfoPoJo != null) {
            fire(adInfoPoJo.playing_close_notice_urls);
        }
    }

    /**
     * playing_skip_notice_urls.
     */
    public void reportVideoSkip(AdInfoPoJo adInfoPoJo, int duration) {
        if (adInfoPoJo != null) {
            fire(adInfoPoJo.playing_skip_notice_urls);
        }
    }

    /**
     * Reports this device as active to NEW_DAU at most once a day. The day is kept only after the
     * server answered, so a failed report is sent again on the next init.
     */
    public void checkoutDau(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(DAU_PREFS, Context.MODE_PRIVATE);
        // Locale.US keeps the digits ASCII whatever the device locale. The day follows the device
        // time zone, so reports at 23:59 and at 00:01 fall on two days.
        final String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // A stored day equal to today means a report already went through today.
        if (today.equals(sp.getString(KEY_DAU_DAY, ""))) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt skips null values, so an id the device does not provide is left out of the
            // JSON rather than sent as null.
            jsonObject.putOpt("channel", CommonUtil.channelId);
            jsonObject.putOpt("vuid", CommonUtil.vuid);
            jsonObject.putOpt("appid", DeviceUtil.getMyPackageName());
            jsonObject.putOpt("imei", DeviceUtil.getImei());
            jsonObject.putOpt("androidid", DeviceUtil.getAndroidID());
            jsonObject.putOpt("os", "ANDROID");
            jsonObject.putOpt("osv", DeviceUtil.getDeviceSystemVersion());
            jsonObject.putOpt("ts", System.currentTimeMillis());
        } catch (JSONException e) {
            // A JSON error is only printed; the fields added before it are still sent.
            e.printStackTrace();
        }
        // encryptSafeUrlData encrypts the whole JSON text, and the result is appended after the
        // question mark as the query string.
        String url = CommConstant.API.NEW_DAU + "?" + AdAESUtils.getInstance().encryptSafeUrlData(jsonObject.toString());
        AdHttpUtils.getInstance().doGet(url, new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                // Any answer counts as success, since its body is not checked.
                sp.edit().putString(KEY_DAU_DAY, today).apply();
            }

            @Override
            public void onError(Exception e) {
                LogcatUtil.e(TAG, "checkoutDau-onError: " + e.getMessage());
            }
        });
    }

    /**
     * GETs each URL of the list; empty entries are skipped.
     */
    void fire(List<String> urls) {
        // A null list does nothing; this is why an unknown type in CommClickHelper.report sends
        // nothing.
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            // Null or empty entries are skipped, e.g. a list of an empty string and one URL sends
            // one request.
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // Each URL gets its own doGet and callback, and the loop never looks at results, so
            // one failed URL does not stop the rest.
            AdHttpUtils.getInstance().doGet(url, new HttpCallbackStringListener() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onError(Exception e) {
                    // Failures are logged at debug level only and are never retried.
                    LogcatUtil.d(TAG, "notice failed: " + e.getMessage());
                }
            });
        }
    }
}
