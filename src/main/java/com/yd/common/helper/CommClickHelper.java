/*
 * Handles download-type ads through one lazily created singleton. report picks one of the ad's
 * three download notice URL lists by type and passes it to CommReportHelper.fire. downloadAPK
 * fetches the APK bytes through AdHttpUtils, writes them to a file, fires the download notice and
 * starts the system installer. Nothing is kept between calls, so each download stands alone.
 */
package com.yd.common.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.config.http.HttpCallbackBytesListener;
import com.yd.config.utils.LogcatUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Download ads: reports the download events and downloads and installs the APK.
 */
public class CommClickHelper {

    private static final String TAG = "YdSDK-CommClick";

    /**
     * volatile pairs with the double-checked lock in getInstance, so no thread sees a half-built
     * instance.
     */
    private volatile static CommClickHelper sInstance;

    public static CommClickHelper getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building one.
        if (sInstance == null) {
            synchronized (CommClickHelper.class) {
                if (sInstance == null) {
                    sInstance = new CommClickHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * type is CommConstant.REPORT_DOWNLOAD_START_NOTICE (download_start_notice_urls),
     * REPORT_DOWNLOAD_NOTICE (download_notice_urls) or REPORT_INSTALL_NOTICE (install_notice_urls).
     */
    public void report(Context context, AdInfoPoJo adInfoPoJo, int type) {
        // An unknown type leaves urls null, which fire ignores, so nothing is sent.
        List<String> urls = null;
        if (type == CommConstant.REPORT_DOWNLOAD_START_NOTICE) {
            urls = adInfoPoJo.download_start_notice_urls;
        } else if (type == CommConstant.REPORT_DOWNLOAD_NOTICE) {
            urls = adInfoPoJo.download_notice_urls;
        } else if (type == CommConstant.REPORT_INSTALL_NOTICE) {
            urls = adInfoPoJo.install_notice_urls;
        }
        CommReportHelper.getInstance().fire(urls);
    }

    /**
     * Downloads the APK at url into the app's external files dir (the cache dir when there is
     * none), reports the finished download and opens the system installer on it.
     */
    public void downloadAPK(Context context, final AdInfoPoJo adInfoPoJo, String url) {
        // The application context outlives the request, so the callback holds no reference to the
        // calling Activity; this is also why the installer Intent needs FLAG_ACTIVITY_NEW_TASK.
        final Context appContext = context.getApplicationContext();
        AdHttpUtils.getInstance().doGet(url, new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] body) {
                // getExternalFilesDir returns null when external storage is unavailable, hence the
                // fallback to the cache dir.
                File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (dir == null) {
                    dir = appContext.getCacheDir();
                }
                // The file is named after app_package, e.g. com.example.game.apk, or yd_ plus the
                // current time in ms when app_package is empty; downloading the same package twice
                // overwrites the earlier file.
                String name = TextUtils.isEmpty(adInfoPoJo.app_package) ? "yd_" + System.currentTimeMillis() : adInfoPoJo.app_package;
                File apk = new File(dir, name + ".apk");
                try (FileOutputStream out = new FileOutputStream(apk)) {
                    out.write(body);
                } catch (IOException e) {
                    LogcatUtil.e(TAG, "downloadAPK: " + e.getMessage());
                    // When the write fails, neither the download notice nor the installer follows.
                    return;
                }
                // The download notice fires only after the whole body is on disk.
                report(appContext, adInfoPoJo, CommConstant.REPORT_DOWNLOAD_NOTICE);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    appContext.startActivity(intent);
                } catch (Exception e) {
                    // No installer, or file URIs refused (targetSdk 24 and up).
                    LogcatUtil.e(TAG, "downloadAPK-install: " + e.getMessage());
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed fetch is only logged; no notice is sent and no file is written.
                LogcatUtil.e(TAG, "downloadAPK-onError: " + e.getMessage());
            }
        });
    }
}
