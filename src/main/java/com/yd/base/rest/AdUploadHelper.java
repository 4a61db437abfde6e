/*
 * Keeps one lazily created shared instance, together with a private helper that parses a JSON
 * string into a JSONObject.
 */
package com.yd.base.rest;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上报类
 */
public class AdUploadHelper {

    private static AdUploadHelper sInstance;

    public static AdUploadHelper getInstance() {
        if (sInstance == null) {
            synchronized (AdUploadHelper.class) {
                sInstance = new AdUploadHelper();
            }
        }
        return sInstance;
    }

    // TO DO:上报日志
    public void uploadCrashLog(Context context) {

    }

    // json字符串转json对象
    private JSONObject strToJson(String jsonStr) {
        // Stays null when the string is not valid JSON; the exception is only printed.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
