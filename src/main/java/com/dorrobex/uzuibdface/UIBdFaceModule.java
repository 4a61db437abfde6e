/*
 * Exposes the face-check functions to scripts. The configuration call stores settings, the open
 * calls build the SDK configuration and start a check screen, and the close calls finish that
 * screen. Each open call that reports results stores the script context in the screen's static
 * callback field before starting it, and updates flow back through that context.
 */
package com.dorrobex.uzuibdface;

import android.content.Intent;

import com.dorrobex.uzuibdface.Utils.ModuleUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;

/**
 * -@desc      : 人脸识别主类
 */
public class UIBdFaceModule extends BaseModule {


    public UIBdFaceModule(UZWebView webView) {
        super(webView);
    }

    /**
     * jsmethod_test
     * 使用示例
     *
     * @param uzModuleContext
     */
    public void jsmethod_test(UZModuleContext uzModuleContext) {
        // Uses all seven actions in order, replies success at once, and does not set
        // livenessCallback.
        initLiveness();
        setFaceConfig();
        setConfig(false, 3);
        startActivity(new Intent(context(), UZFaceLivenessActivity.class));
        ModuleUtil.success(uzModuleContext);
    }

    /**
     * jsmethod_configuration
     * 参数
     *
     * @param uzModuleContext
     */
    public void jsmethod_configuration(UZModuleContext uzModuleContext) {
        // Only stores values; they take effect at the next open call, when setFaceConfig writes
        // them out.
        initConfig(uzModuleContext);
    }


    /**
     * 活体检测
     *
     * @param uzModuleContext
     */
    public void jsmethod_openLivenessView(UZModuleContext uzModuleContext) {
        JSONArray actions = uzModuleContext.optJSONArray("actions");
        // isByOrder defaults to true, so actions run in order unless the script passes false. For
        // example, false makes isLivenessRandom true.
        boolean isByOrder = uzModuleContext.optBoolean("isByOrder", true);
        int numOfLiveness = uzModuleContext.optInt("numOfLiveness", 3);
        isLivenessRandom = !isByOrder;
        setLiveness(actions);
        setFaceConfig();
        // Without an actions array, the list is not sent and numOfLiveness (default 3) sets the
        // random count. With an array, the parsed list is used and numOfLiveness is ignored.
        setConfig(actions == null, numOfLiveness);
        // Set before the screen starts, because its handlers send nothing while this is null.
        UZFaceLivenessActivity.livenessCallback = uzModuleContext;
        startActivity(new Intent(context(), UZFaceLivenessActivity.class));
    }

    /**
     * 检测人脸
     *
     * @param uzModuleContext
     */
    public void jsmethod_openDetectionView(UZModuleContext uzModuleContext) {
        UZFaceDetectActivity.detectCallback = uzModuleContext;
        setFaceConfig();
        // Passes false, so livenessList as left by an earlier call is sent to the SDK; the count 0
        // is not used on this path.
        setConfig(false, 0);
        startActivity(new Intent(context(), UZFaceDetectActivity.class));
    }

    /**
     * 关闭活体检测页面
     *
     * @param uzModuleContext
     */
    public void jsmethod_closeLivenessView(UZModuleContext uzModuleContext) {
        UZFaceLivenessActivity.close();
    }

    /**
     * 关闭检测页面
     *
     * @param uzModuleContext
     */
    public void jsmethod_closeDetectionView(UZModuleContext uzModuleContext) {
        UZFaceDetectActivity.close();
    }
}
