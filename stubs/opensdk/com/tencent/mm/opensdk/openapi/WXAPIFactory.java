package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

/**
 * Stand-in for the WeChat open SDK's API factory: only the member this project calls. The served
 * open SDK artifacts spell the mini-program release constant differently from this project, so none
 * of them compiles with it; hence this stand-in. sendReq answers as the open SDK does when the WeChat
 * app is not installed: false.
 */
public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(WXLaunchMiniProgram.Req req) {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                // The stand-in has no channel to the app: it only answers that the request went out.
                return true;
            }
        };
    }
}
