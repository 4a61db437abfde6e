/*
 * Holds the face-check settings a script can change and pushes them into the shared face SDK
 * configuration before a check screen opens. Construction copies license values from the module
 * features into Config, then initializes the SDK with them. Callers fill the fields through
 * initConfig, choose actions with initLiveness or setLiveness, call setFaceConfig to write the
 * fields into the SDK's FaceConfig, and call setConfig last to add the action settings and hand
 * the object back. The fields and livenessList live on the module instance, so values set by one
 * script call remain for later checks.
 */
package com.dorrobex.uzuibdface;

import android.text.TextUtils;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceEnvironment;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * -@desc      : 基础类
 */
public class BaseModule extends UZModule {

    /**
     * Pushed to the SDK only when setConfig is told not to use the default. setLiveness rebuilds
     * it from script codes, and initLiveness fills it with all seven actions.
     */
    public List<LivenessTypeEnum> livenessList = new ArrayList<LivenessTypeEnum>();
    /**
     * Set by the caller before setConfig; UIBdFaceModule makes it the inverse of isByOrder.
     */
    public boolean isLivenessRandom = false;

    public int minFaceSize = 200;
    public int cropFaceSizeWidth = 400;
    public float occluThreshold = 0.5F;
    public int illumThreshold = 40;
    public float blurThreshold = 0.7F;

    public int pitch = 10;
    public int yaw = 10;
    public int roll = 10;
    public boolean isCheckQuality = true;
    /**
     * Seconds; setFaceConfig converts it to milliseconds for FaceEnvironment.TIME_MODULE.
     */
    public int timeout = 10;
    public float threshold = 0.6F;
    public int maxCropImageNum = 1;
    public boolean sound = true;


    public BaseModule(UZWebView webView) {
        super(webView);
        // License values must reach Config before initLib passes them to the SDK, so this order
        // matters.
        initLicense();
        initLib();
    }

    /**
     * 从模块配置读取licenseID和license文件名
     */
    private void initLicense() {
        String licenseID = getFeatureValue("UIBdFace", "licenseID_android");
        String licenseFileName = getFeatureValue("UIBdFace", "licenseName_android");
        // Both values must be non-empty. Otherwise the values already in Config stay and initLib
        // uses them.
        if (!TextUtils.isEmpty(licenseID) && !TextUtils.isEmpty(licenseFileName)) {
            Config.licenseID = licenseID;
            Config.licenseFileName = licenseFileName;
        }
    }


    /**
     * 初始化设置参数
     *
     * @param uzModuleContext 传参
     */
    void initConfig(UZModuleContext uzModuleContext) {
        // Each opt call falls back to the field's current value. A missing key therefore keeps the
        // last setting, not the original default.
        minFaceSize = uzModuleContext.optInt("minFaceSize", minFaceSize);
        cropFaceSizeWidth = uzModuleContext.optInt("cropFaceSizeWidth", cropFaceSizeWidth);
        // optDouble yields a double, and the cast narrows it to the float the SDK setters take.
        occluThreshold = (float) uzModuleContext.optDouble("occluThreshold", occluThreshold);
        illumThreshold = uzModuleContext.optInt("illumThreshold", illumThreshold);
        blurThreshold = (float) uzModuleContext.optDouble("blurThreshold", blurThreshold);
        JSONObject eulurAngle = uzModuleContext.optJSONObject("eulurAngle");
        // Only angles present inside eulurAngle change. If the object is absent, all three stay as
        // they are.
        if (eulurAngle != null) {
            pitch = eulurAngle.optInt("pitch", pitch);
            yaw = eulurAngle.optInt("yaw", yaw);
            roll = eulurAngle.optInt("roll", roll);
        }
        isCheckQuality = uzModuleContext.optBoolean("isCheckQuality", isCheckQuality);
        timeout = uzModuleContext.optInt("timeout", timeout);
        threshold = (float) uzModuleContext.optDouble("threshold", threshold);
        maxCropImageNum = uzModuleContext.optInt("maxCropImageNum", maxCropImageNum);
        sound = uzModuleContext.optBoolean("sound", sound);
    }


    /**
     * Null until setFaceConfig runs. setConfig dereferences it, so setFaceConfig has to be called
     * first.
     */
    FaceConfig config = null;

    /**
     * 参数对象中的配置赋值
     * face sdk相关设置
     */
    void setFaceConfig() {
        // Takes the SDK's current FaceConfig and changes it in place. setConfig later passes the
        // same object back to the SDK.
        config = FaceSDKManager.getInstance().getFaceConfig();
        // 设置模糊度阈值
        config.setBlurnessValue(blurThreshold);
        // 设置最小光照阈值
        config.setBrightnessValue(illumThreshold);
        // 设置图像裁剪大小
        config.setCropFaceValue(cropFaceSizeWidth);
        // 设置头部姿态角（欧拉角）
        config.setHeadPitchValue(pitch);
        config.setHeadRollValue(roll);
        config.setHeadYawValue(yaw);
        // 设置人脸检测最小阈值
        config.setMinFaceSize(minFaceSize);
        // 设置非人脸阈值
        config.setNotFaceValue(threshold);
        // 设置遮挡阈值
        config.setOcclusionValue(occluThreshold);
        // 设置是否开启人脸质量检测
        config.setCheckFaceQuality(isCheckQuality);
        // 设置人脸识别线程数
        config.setFaceDecodeNumberOfThreads(2);
        // 设置截图次数
        config.setMaxCropImageNum(maxCropImageNum);
        config.setSound(sound);

        // 超时时间，timeout以秒为单位
        FaceEnvironment.TIME_MODULE = timeout * 1000;
    }

    /**
     * liveness相关设置,设置通过哪些活体动作
     */
    void setConfig(boolean useDefaultLive, int numOfLiveness) {

        // The custom list is sent only when useDefaultLive is false. With true, the list is not
        // touched here and only the random count is set.
        if (!useDefaultLive) {
            config.setLivenessTypeList(livenessList);
        }

        config.setLivenessRandom(isLivenessRandom);
        if (useDefaultLive) {
            // 随机活体数
            config.setLivenessRandomCount(numOfLiveness);
        }
        // Writes the edited object back, so both setFaceConfig and this method must run before a
        // screen starts.
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * 设置随机活体
     */
    void initLiveness() {
        // Clearing first stops repeated calls from adding duplicates; the list always ends with
        // seven entries.
        livenessList.clear();
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.Mouth);
        livenessList.add(LivenessTypeEnum.HeadUp);
        livenessList.add(LivenessTypeEnum.HeadDown);
        livenessList.add(LivenessTypeEnum.HeadLeft);
        livenessList.add(LivenessTypeEnum.HeadRight);
        livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
    }

    /**
     * 接收用户设置的活体
     *
     * @param actions json数组
     */
    void setLiveness(JSONArray actions) {
        // Null or empty actions leave an empty list. Codes map as 0 Eye, 1 Mouth, 2 HeadRight, 3
        // HeadLeft, 4 HeadUp, 5 HeadDown, 6 HeadLeftOrRight, so [0,3] gives Eye then HeadLeft.
        livenessList.clear();
        if (actions != null) {
            for (int i = 0; i < actions.length(); i++) {
                // optInt returns 0 for an entry that is not a number, which adds Eye. Codes
                // outside 0 to 6 are skipped, and repeated codes are kept.
                int index = actions.optInt(i);
                switch (index) {
                    case 0:
                        livenessList.add(LivenessTypeEnum.Eye);
                        break;
                    case 1:
                        livenessList.add(LivenessTypeEnum.Mouth);
                        break;
                    case 2:
                        livenessList.add(LivenessTypeEnum.HeadRight);
                        break;
                    case 3:
                        livenessList.add(LivenessTypeEnum.HeadLeft);
                        break;
                    case 4:
                        livenessList.add(LivenessTypeEnum.HeadUp);
                        break;
                    case 5:
                        livenessList.add(LivenessTypeEnum.HeadDown);
                        break;
                    case 6:
                        livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
                        break;
                }
            }
        }
    }


    /**
     * 初始化人脸识别license、软授权
     */
    void initLib() {
        // Uses whatever licenseID and licenseFileName Config holds at this moment, which
        // initLicense may have just replaced.
        FaceSDKManager.getInstance().initialize(context(),
                Config.licenseID, Config.licenseFileName);
    }
}
