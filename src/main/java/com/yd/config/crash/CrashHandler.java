/*
 * Catches uncaught exceptions, writes each stack trace with its time as one JSON line in a file
 * under the crash directory, and later uploads and deletes those files. uncaughtException runs
 * translateJsonStr and then dumpExceptionToSDCard, and afterwards passes the exception to the
 * previously installed handler or kills the process. uploadCrashLog reads each file back, and
 * requestUploadCrash parses it with strToJson and posts it with app, SDK and device fields.
 * channelId and sdkVersion, set by init, are sent with every upload, so init must run before
 * uploadCrashLog or both go out as null.
 */
package com.yd.config.crash;

import android.content.pm.PackageManager;
import android.os.Environment;

import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.DateUtil;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.config.utils.YdConstant;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * crash 捕获类
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly when the class loads, so getInstance normally just returns this one object.
     */
    private static CrashHandler sInstance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    private String channelId;
    private String sdkVersion;
    public static final String UPLOAD_CRASH_URL = "https://log-server.example:10443/log/crash";

    public static CrashHandler getInstance() {
        if (sInstance == null) {
            synchronized (CrashHandler.class) {
                sInstance = new CrashHandler();
            }
        }
        return sInstance;
    }

    /**
     * Runs on every YdConfig.init. When this handler is already the default, the previous one is
     * kept, so uncaughtException never calls itself.
     */
    public void init(String channelId, String sdkVersion) {
        this.channelId = channelId;
        this.sdkVersion = sdkVersion;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Errors while building or saving the log are only printed, so the hand-off to the
        // previous handler below still runs.
        try {
            JSONObject jsonObject = translateJsonStr(ex);
            dumpExceptionToSDCard(jsonObject); //将 crash 日志独自保存起来
        } catch (Exception e) {
            e.printStackTrace();
        }
        ex.printStackTrace();
        // Chaining keeps whatever crash handling was installed before; when there was none, the
        // process is ended here directly.
        if (mDefaultCrashHandler != null) {
            mDefaultCrashHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private JSONObject translateJsonStr(Throwable ex) throws PackageManager.NameNotFoundException, JSONException, IOException {
        JSONObject jsonObject = new JSONObject();
        String crashTime = DateUtil.getCurrentTimeBySecond();
        String crashMsg;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Writes the full trace, causes included, into the in-memory buffer, and toString then
            // decodes it with the platform default charset.
            ex.printStackTrace(new PrintStream(baos));
        } finally {
            baos.close();
        }
        crashMsg = baos.toString();
        jsonObject.put("crashTime", crashTime);
        jsonObject.putOpt("crashMsg", crashMsg);
        return jsonObject;
    }

    //将 crash 日志独自保存起来
    private void dumpExceptionToSDCard(JSONObject jsonObject) throws IOException {
        if (jsonObject != null) {
            // When external storage is not mounted, the crash is only logged and no file is
            // written.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                LogcatUtil.e("sdcard unmounted,skip dump exception");
            } else {
                File dir = new File(YdConstant.Crash.PATH);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String time = DateUtil.getCurrentTimeBySecond();
                // The name comes from the current time, and FileWriter truncates, so two crashes
                // with the same time string end up in one file holding only the later one.
                File file = new File(YdConstant.Crash.PATH + "crash" + time + ".txt");
                try {
                    PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
                    // The JSON is written on one line, so when uploadCrashLog joins the lines
                    // without separators the text still parses.
                    pw.println(jsonObject.toString());
                    pw.close();
                    LogcatUtil.i("save crash logs");
                } catch (Exception e) {
                    LogcatUtil.e("dump crash info failed");
                }
            }
        }
    }

    public void uploadCrashLog() {
        File f = new File(YdConstant.Crash.PATH);
        if (f.exists()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Each file is read and closed on its own, and an exception is caught per file
                    // so the remaining files are still processed.
                    try (InputStream inputStream = new FileInputStream(file)) {
                        StringBuilder stringBuilder = new StringBuilder();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                        // Empty files are skipped and stay on disk.
                        if (stringBuilder.length() > 0) {
                            requestUploadCrash(stringBuilder, file);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        }
    }

    /**
     * Deletes every entry in the crash directory whether or not it was uploaded, and keeps the
     * directory itself.
     */
    public void removeCrashLog() {
        File f = new File(YdConstant.Crash.PATH);
        if (f.exists()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    private void requestUploadCrash(StringBuilder stringBuilder, final File file) throws Exception {
        // Text that is not valid JSON yields null, so nothing is posted and the file stays on disk
        // to be read again on the next uploadCrashLog call.
        JSONObject jsonObject = strToJson(stringBuilder.toString());
        if (jsonObject != null) {
            String crashTime = jsonObject.optString("crashTime");
            String crashMsg = jsonObject.optString("crashMsg");
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("channel", channelId);
            paramMap.put("crash_time", crashTime);
            paramMap.put("message", crashMsg);
            paramMap.put("app_name", DeviceUtil.getAppName());
            // Joins name and code with an underscore, for example versionName "2.1" and code 21
            // give "2.1_21".
            paramMap.put("app_version", DeviceUtil.getVersionName() + '_' + DeviceUtil.getVersionCode());
            paramMap.put("sdk_version", sdkVersion);
            paramMap.put("package_name", DeviceUtil.getMyPackageName());
            paramMap.put("device_info", getDeviceInfo());
            // The file is deleted in both callbacks, so each saved log gets one upload attempt and
            // is gone even if the post fails.
            CrashHttpUtils.getInstance().doPost(UPLOAD_CRASH_URL, paramMap, new HttpCallbackStringListener() {
                @Override
                public void onSuccess(String responseStr) {
                    if (file != null) {
                        file.delete();
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (file != null) {
                        file.delete();
                    }
                }
            });
        }
    }

    /**
     * Returns null instead of throwing when the text cannot be parsed.
     */
    private JSONObject strToJson(String jsonStr) {
        JSONObject object = null;
        try {
            object = new JSONObject(jsonStr);
        } catch (JSONException e) {
        }
        return object;
    }

    private Map<String, Object> getDeviceInfo() {
        Map<String, Object> param = new HashMap<>();
        param.put("deviceType", 1);
        param.put("osType", 1);
        param.put("osVersion", DeviceUtil.getDeviceSystemVersion());
        param.put("vendor", DeviceUtil.getDeviceMANUFACTURER());
        param.put("model", DeviceUtil.getModel());
        param.put("imei", DeviceUtil.getImei());
        param.put("androidId", DeviceUtil.getAndroidID());
        String networkType = DeviceUtil.getNetworkType();
        int connectionType;
        // Maps the network type string to connectionType: "1" gives 100, "2" through "5" give 1
        // through 4, and anything else gives 0. A null networkType would throw
        // NullPointerException here, because Java switches on a String.
        switch (networkType) {
            case "1":
                connectionType = 100;
                break;
            case "2":
                connectionType = 1;
                break;
            case "3":
                connectionType = 2;
                break;
            case "4":
                connectionType = 3;
                break;
            case "5":
                connectionType = 4;
                break;
            default:
                connectionType = 0;
        }
        param.put("connectionType", connectionType);
        param.put("ip", DeviceUtil.getIpAddress());
        param.put("operateType", DeviceUtil.getOperators());
        return param;
    }
}
