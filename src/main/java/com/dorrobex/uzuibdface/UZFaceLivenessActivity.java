/*
 * Liveness check screen that guides the user through actions and relays each SDK prompt or problem
 * to the script as a numeric status code. When images are saved, it sends their paths in one
 * result. UIBdFaceModule stores the script context in livenessCallback before starting the screen.
 * The handlers send nothing while that field is null, and onDestroy clears it. The static
 * livenessActivity lets close() finish the screen from the module. The screen finishes itself
 * after a completed check or a timeout status.
 */
package com.dorrobex.uzuibdface;

import android.os.Bundle;

import com.dorrobex.uzuibdface.Utils.LogUtil;
import com.dorrobex.uzuibdface.Utils.ModuleUtil;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * -@desc      : 活体检测页面
 */
public class UZFaceLivenessActivity extends FaceLivenessActivity {

    /**
     * Assigned in onCreate, so close() acts on the most recently created screen.
     */
    public static UZFaceLivenessActivity livenessActivity;

    /**
     * Set by jsmethod_openLivenessView; jsmethod_test does not set it, so that path gets no
     * updates from here.
     */
    public static UZModuleContext livenessCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        livenessActivity = this;
    }


    /**
     * Does nothing if no screen has been created yet.
     */
    public static void close() {
        if (livenessActivity != null) {
            livenessActivity.finish();
        }
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        // Success closes the screen only once mIsCompletion is set. Detection, liveness and
        // general timeouts always close it, and other statuses leave it open.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            finish();
        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            finish();
        }

    }

    @Override
    protected void onRefreshView(FaceStatusEnum status, String message) {
        super.onRefreshView(status, message);
        // Statuses are dropped without a context, but the base view still updates.
        if (livenessCallback == null) return;
        // Codes sent: Liveness_Eye 20, Mouth 21, HeadLeft 22, HeadRight 23, HeadUp 24, HeadDown
        // 25, HeadLeftRight 26, Liveness_OK 27. The PitchOutOf statuses send 1 to 4, blur sends 9,
        // the Occ statuses send 10 to 16, and Error_Timeout sends 36.
        switch (status) {
            case OK:
                LogUtil.logi("ok");
                break;
            case Liveness_OK:
                callBack(27);
                LogUtil.logi("liveness ok");
                break;
            case Liveness_Completion:

                LogUtil.logi("completion ok");
                break;
            case Detect_DataNotReady:
                LogUtil.logi("DataNotReady");
                break;
            case Liveness_Eye:
                callBack(20);
                LogUtil.logi("Liveness_Eye");
                break;
            case Liveness_Mouth:
                callBack(21);
                LogUtil.logi("Liveness_Mouth");
                break;
            case Liveness_HeadUp:
                callBack(24);
                LogUtil.logi("Liveness_HeadUp");
                break;
            case Liveness_HeadDown:
                callBack(25);
                LogUtil.logi("Liveness_HeadDown");
                break;
            case Liveness_HeadLeft:
                callBack(22);
                LogUtil.logi("Liveness_HeadLeft");
                break;
            case Liveness_HeadRight:
                callBack(23);
                LogUtil.logi("Liveness_HeadRight");
                break;
            case Liveness_HeadLeftRight:
                callBack(26);
                LogUtil.logi("Liveness_HeadLeftRight");
                break;
            case Detect_PitchOutOfUpMaxRange:
                callBack(2);
                LogUtil.logi("Detect_PitchOutOfUpMaxRange");
                break;
            case Detect_PitchOutOfDownMaxRange:
                callBack(1);
                LogUtil.logi("Detect_PitchOutOfDownMaxRange");
                break;
            case Detect_PitchOutOfLeftMaxRange:
                callBack(3);
                LogUtil.logi("Detect_PitchOutOfLeftMaxRange");
                break;
            case Detect_PitchOutOfRightMaxRange:
                callBack(4);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case Detect_ImageBlured:
                callBack(9);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;

            case Detect_OccLeftEye:
                callBack(10);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case Detect_OccRightEye:
                callBack(11);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case Detect_OccNose:
                callBack(12);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case Detect_OccMouth:
                callBack(13);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;

            case Detect_OccLeftContour:
                callBack(14);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case Detect_OccRightContour:
                callBack(15);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case Detect_OccChin:
                callBack(16);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case Error_Timeout:
                callBack(36);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            // Every status not listed above, errors included, is reported as 6.
            default:
                callBack(6);
                LogUtil.logi("default");
                break;
        }
    }

    @Override
    protected void compileSaveImg(Map<String, String> saveRes) {
        super.compileSaveImg(saveRes);
        // Without a callback, the saved image paths are discarded.
        if(livenessCallback==null)return;
        // Collects named paths for recognized action keys plus a list for the rest. For example,
        // one HeadUp key and two unmatched keys yield pitchUpPath and a two-entry bestImagePaths.
        HashMap<String, Object> par = new HashMap<>();
        JSONArray bestImagePaths = new JSONArray();
        // Each action key fills its own path field. HeadLeftOrRight has none, so its image is
        // gathered into bestImagePaths with the keys not listed.
        for (String key : saveRes.keySet()) {
            switch (key) {
                case "Eye":
                    par.put("liveEyePath", saveRes.get(key));
                    break;
                case "Mouth":
                    par.put("liveMouthPath", saveRes.get(key));
                    break;
                case "HeadUp":
                    par.put("pitchUpPath", saveRes.get(key));
                    break;
                case "HeadDown":
                    par.put("pitchDownPath", saveRes.get(key));
                    break;
                case "HeadLeft":
                    par.put("yawLeftPath", saveRes.get(key));
                    break;
                case "HeadRight":
                    par.put("yawRightPath", saveRes.get(key));
                    break;
                case "HeadLeftOrRight":
                    bestImagePaths.put(saveRes.get(key));
                    break;
                default:
                    bestImagePaths.put(saveRes.get(key));
                    break;
            }
        }
        // Always added, so the script can read bestImagePaths even when it is empty.
        par.put("bestImagePaths", bestImagePaths);
        // Status 0 separates this final image result from the progress codes.
        par.put("status", 0);
        ModuleUtil.success(livenessCallback, par, false);
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Wraps one status code as the whole payload; onRefreshView has already checked that
     * livenessCallback is not null.
     */
    private void callBack(int status) {
        HashMap<String, Object> par = new HashMap<>();
        par.put("status", status);
        ModuleUtil.success(livenessCallback, par, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because the field is static, clearing it silences every screen until the module stores a
        // new context.
        livenessCallback = null;
    }

}
