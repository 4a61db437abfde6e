/*
 * Initializes the Mintegral SDK and hands out splash, native-advanced and reward-video handlers
 * only after initialization is marked done. init runs the SDK setup at once, then posts a delayed
 * task that sets sInit and calls the listener after timeoutMS. Until that task runs, every getter
 * returns null. Later init calls skip the SDK and call the listener immediately.
 */
package com.yd.hl.config;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGNativeAdvancedHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MTGSplashHandler;
import com.yd.config.utils.LogcatUtil;

import java.util.Map;

public class HLAdManagerHolder {
    /**
     * Becomes true only inside the delayed task, so an init call made during the delay still sees
     * false and runs the SDK setup again.
     */
    public static boolean sInit;
    
    public interface OnInitListener{
        void onInit();
    }
    
    public static void init(Context context, String appId, String key, OnInitListener onInitListener){
        // Uses a 2000 ms delay before the listener fires.
        init(context, appId, key, 2000, onInitListener);
    }

    public static void init(Context context, String appId, String key, int timeoutMS, OnInitListener onInitListener){
        // A null listener or context returns without initializing, so no callback ever arrives.
        if(onInitListener == null || context == null)return;
        if(!sInit){
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> configurationMap = sdk.getMTGConfigurationMap(appId, key);
            sdk.init(configurationMap, context);
            LogcatUtil.d("YdSDK-HL", "init finish, appId: " + appId);
            /*-------初始化后执行逻辑---------*/
            // 延迟timeoutMS毫秒后标记初始化完成并回调
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the Looper of the thread that called init, because the Handler was
                    // built with no arguments; that thread must have a Looper.
                    sInit = true;
                    onInitListener.onInit();
                }
            }, timeoutMS);
        }else {
            onInitListener.onInit();
        }
    }

    /**
     * Returns null until the delayed init task has run, so callers must check for null.
     */
    public static MTGSplashHandler getSplash(String appId, String blockId){
        if(sInit){
            return new MTGSplashHandler(appId, blockId);
        }
        return null;
    }

    public static MTGNativeAdvancedHandler getTemplate(Context context, String appId, String blockId){
        if(sInit){
            // The context must be an Activity; any other Context makes this cast throw
            // ClassCastException.
            return new MTGNativeAdvancedHandler((Activity) context, appId, blockId);
        }
        return null;
    }

    public static MTGRewardVideoHandler getRewardVideo(Context context, String appId, String blockId){
        if(sInit){
            return new MTGRewardVideoHandler(context, appId, blockId);
        }
        return null;
    }
}
