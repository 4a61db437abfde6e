/*
 * Carries out the user action for a clicked ad. jump reads the ad's ac_type and routes to a
 * download, a deep link into an installed app, a mini program launch, one of the task screens, or
 * an in-app web page for any other value. Task routes need CommonUtil.channelId and
 * CommonUtil.vuid to be set beforehand and an Activity context; otherwise they do nothing.
 * Optional screens are probed with Class.forName first, so a missing module ends in a caught
 * ClassNotFoundException instead of a launch.
 */
package com.yd.common.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yd.activity.HDLaunchManager;
import com.yd.common.h5.YdH5Activity;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.common.util.CommonUtil;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.em.EmConfig;
import com.yd.em.h5.EmH5Activity;
import com.yd.task.sign_in.SignInLaunchManager;
import com.yd.task.simple.luck.LuckLaunchManager;

public class CommJumpHelper {

    /**
     * Shared instance created on the first getInstance call; the constructor is private, so
     * callers must go through getInstance.
     */
    private static CommJumpHelper sInstance;

    private CommJumpHelper() {
    }

    public static CommJumpHelper getInstance() {
        if (sInstance == null) {
            synchronized (CommJumpHelper.class) {
                sInstance = new CommJumpHelper();
            }
        }
        return sInstance;
    }

    /**
     * ac_type must be non-null. Ads parsed by CommAnalyzeJsonHelper carry an empty string when it
     * is absent, and that falls through to the web page branch. Types "1" and "4" first report the
     * download-start notice; "1" then downloads, while "4" has no branch of its own and opens
     * click_url as a web page.
     */
    public void jump(Context mContext, AdInfoPoJo adInfoPoJo, String through) {
        if (mContext == null || adInfoPoJo == null) {
            return;
        }
        String actionType = adInfoPoJo.ac_type;

        if (actionType.equals("1") || actionType.equals("4")) {//上报点击
            CommClickHelper.getInstance().report(mContext, adInfoPoJo, CommConstant.REPORT_DOWNLOAD_START_NOTICE);
        }

        if (actionType.equals("1")) {//下载
            CommJumpHelper.getInstance().jump2Download(mContext, adInfoPoJo);
        } else if (actionType.equals("6")) {//app
            CommJumpHelper.getInstance().jump2App(mContext, adInfoPoJo);
        } else if (actionType.equals("7")) {//小程序
            CommJumpHelper.getInstance().jump2MiniProgram(mContext, adInfoPoJo);
        } else if (actionType.equals("8")) {//任务
            if (!TextUtils.isEmpty(CommonUtil.channelId) && !TextUtils.isEmpty(CommonUtil.vuid)) {
                CommJumpHelper.getInstance().jump2Task(mContext, through);
            }
        } else if (actionType.equals("9")) {//任务
            if (!TextUtils.isEmpty(CommonUtil.channelId) && !TextUtils.isEmpty(CommonUtil.vuid)) {
                CommJumpHelper.getInstance().jump2Task(mContext, through);
            }
        } else if (actionType.equals("10")) {//签到
            if (!TextUtils.isEmpty(CommonUtil.channelId) && !TextUtils.isEmpty(CommonUtil.vuid)) {
                CommJumpHelper.getInstance().jump2SigninTask(mContext, through);
            }
        } else if (actionType.equals("11")) {//抽奖
            if (!TextUtils.isEmpty(CommonUtil.channelId) && !TextUtils.isEmpty(CommonUtil.vuid)) {
                CommJumpHelper.getInstance().jump2LuckTask(mContext, through);
            }
        } else {//H5
            CommJumpHelper.getInstance().jump2H5(mContext, adInfoPoJo);
        }
    }

    /**
     * The class probe runs before the EmConfig calls, and EmConfig receives the context, channel
     * id and user id before EmH5Activity.launch. If the class is absent, the exception is printed
     * and nothing opens.
     */
    public void jump2News(Context mContext, String url, String locationId, String catId, String newsId) {
        try {
            Class.forName("com.yd.em.h5.EmH5Activity");
            EmConfig.init(mContext);
            EmConfig.channelId = CommonUtil.channelId;
            EmConfig.setUserId(CommonUtil.vuid);
            EmH5Activity.launch(mContext, url, locationId, catId, newsId);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void jump2Task(Context mContext, String through) {
        try {
            Class.forName("com.yd.activity.HDLaunchManager");
            if (!TextUtils.isEmpty(CommonUtil.channelId) && !TextUtils.isEmpty(CommonUtil.vuid)) {
                // A non-Activity context is ignored without notice because the launch manager
                // needs an Activity; through is passed on as the marker.
                if (mContext instanceof Activity) {
                    HDLaunchManager launchManager = new HDLaunchManager.Builder().setMarker(through).build();
                    launchManager.launchMoney((Activity) mContext, CommonUtil.channelId, CommonUtil.vuid);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same probe, check and launch order as jump2Task, for SignInLaunchManager.
     */
    public void jump2SigninTask(Context mContext, String through) {
        try {
            Class.forName("com.yd.task.sign_in.SignInLaunchManager");
            if (!TextUtils.isEmpty(CommonUtil.channelId) && !TextUtils.isEmpty(CommonUtil.vuid)) {
                if (mContext instanceof Activity) {
                    SignInLaunchManager launchManager = new SignInLaunchManager.Builder().setMarker(through).build();
                    launchManager.launch((Activity) mContext, CommonUtil.channelId, CommonUtil.vuid);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same probe, check and launch order as jump2Task, for LuckLaunchManager.
     */
    public void jump2LuckTask(Context mContext, String through) {
        try {
            Class.forName("com.yd.task.simple.luck.LuckLaunchManager");
            if (!TextUtils.isEmpty(CommonUtil.channelId) && !TextUtils.isEmpty(CommonUtil.vuid)) {
                if (mContext instanceof Activity) {
                    LuckLaunchManager launchManager = new LuckLaunchManager.Builder().setMarker(through).build();
                    launchManager.launch((Activity) mContext, CommonUtil.channelId, CommonUtil.vuid);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens click_url in the in-app web page and sends no report.
     */
    public void jump2H5(Context mContext, AdInfoPoJo adInfoPoJo) {
        if (mContext != null && adInfoPoJo != null) {
            YdH5Activity.launch(mContext, adInfoPoJo.click_url);
        }
    }

    /**
     * Relies on the system to find a handler for the link. When none exists,
     * ActivityNotFoundException is caught and a long toast asks the user to install an app that
     * supports the link.
     */
    public void jump2DeepLink(Context mContext, String deeplink) {
        if (mContext != null && !TextUtils.isEmpty(deeplink)) {
            try {
                Uri uri = Uri.parse(deeplink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, "无法跳转，请先确保手机已安装支持该跳转链接的应用", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows a short start-of-download toast, then hands the download of click_url to
     * CommClickHelper.downloadAPK.
     */
    public void jump2Download(Context mContext, AdInfoPoJo adInfoPoJo) {
        if (mContext != null && adInfoPoJo != null) {
            Toast.makeText(mContext, "开始下载...", Toast.LENGTH_SHORT).show();
            CommClickHelper.getInstance().downloadAPK(mContext, adInfoPoJo, adInfoPoJo.click_url);
        }
    }

    public void jump2App(Context mContext, AdInfoPoJo adInfoPoJo) {
        if (mContext != null && adInfoPoJo != null) {
            try {
                if (!TextUtils.isEmpty(adInfoPoJo.deep_url)) {
                    // 没安装则跳转web
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK allows the link to be started from a context that is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(adInfoPoJo.deep_url));
                    mContext.startActivity(intent);
                    Toast.makeText(mContext, "正在启动", Toast.LENGTH_SHORT).show();
                    // ROUSE_SUCCESS is reported as soon as startActivity returns without throwing.
                    CommReportHelper.getInstance().reportDeepLink(adInfoPoJo.deeplink_notice_urls, CommConstant.DeepLinkReplaceType.ROUSE_SUCCESS);

                } else {
                    // Without a deep link, the ad falls back to click_url in the web page and
                    // reports LOAD_H5.
                    YdH5Activity.launch(mContext, adInfoPoJo.click_url);
                    CommReportHelper.getInstance().reportDeepLink(adInfoPoJo.deeplink_notice_urls, CommConstant.DeepLinkReplaceType.LOAD_H5);
                }
            } catch (Exception e) {
                // If starting the deep link throws, for example because no installed app handles
                // it, the same web fallback and LOAD_H5 report run.
                e.printStackTrace();
                YdH5Activity.launch(mContext, adInfoPoJo.click_url);
                CommReportHelper.getInstance().reportDeepLink(adInfoPoJo.deeplink_notice_urls, CommConstant.DeepLinkReplaceType.LOAD_H5);
            }
        }
    }

    public void jump2MiniProgram(Context mContext, AdInfoPoJo adInfoPoJo) {
        if (mContext != null && adInfoPoJo != null) {
            try {
                String APP_ID = adInfoPoJo.wxAppId;
                // The API object is built with the ad's own wxAppId.
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID);

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = adInfoPoJo.miniProgramOriginId; // 填小程序原始id
                // A null, empty or whitespace-only miniPath leaves req.path unset.
                if (!TextUtils.isEmpty(adInfoPoJo.miniPath) && adInfoPoJo.miniPath.trim().length() > 0) {
                    req.path = adInfoPoJo.miniPath;
                }                      //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                //可选打开 开发版，体验版和正式版
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
                // After the launch request is sent, click_url is fetched with a plain GET whose
                // response and errors are both ignored, so it serves only as a click ping.
                AdHttpUtils.getInstance().doGet(adInfoPoJo.click_url, new HttpCallbackStringListener() {
                    @Override
                    public void onSuccess(String responseStr) {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            } catch (Exception e) {
                // Any exception from building or sending the request is printed, and no fallback
                // page opens.
                e.printStackTrace();
            }
        }
    }
}
