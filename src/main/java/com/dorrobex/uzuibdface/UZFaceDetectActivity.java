/*
 * Face detection screen that relays SDK progress to the script as numeric status codes, then sends
 * the saved image paths in one result. UIBdFaceModule stores the script context in detectCallback
 * before starting the screen. onRefreshView and compileSaveImg send nothing while that field is
 * null, and onDestroy clears it. The static detectActivity lets close() finish the screen from the
 * module. The screen finishes itself after a completed detection or any of three timeout statuses.
 */
package com.dorrobex.uzuibdface;

import android.os.Bundle;

import com.dorrobex.uzuibdface.Utils.LogUtil;
import com.dorrobex.uzuibdface.Utils.ModuleUtil;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * -@desc      : 人脸仅检测
 */
public class UZFaceDetectActivity extends FaceDetectActivity {

    /**
     * Assigned in onCreate, so it points at the most recently created screen.
     */
    public static UZFaceDetectActivity detectActivity;

    /**
     * Set by UIBdFaceModule before the screen starts and cleared in onDestroy.
     */
    public static UZModuleContext detectCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detectActivity = this;
    }

    /**
     * Does nothing if no screen has been created yet.
     */
    public static void close() {
        if (detectActivity != null) {
            detectActivity.finish();
        }
    }

    @Override
    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onDetectCompletion(status, message, base64ImageMap);
        // Success closes the screen only once mIsCompletion is set. The three timeout statuses
        // always close it, and any other status leaves it open.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            finish();
        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            finish();
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onRefreshView(FaceStatusEnum status, String message) {
        super.onRefreshView(status, message);
        // Without a script context, statuses are dropped, though the base view update above still
        // runs.
        if (detectCallback == null) return;
        // Maps SDK statuses to script codes: 20 to 26 for the action prompts, 27 for Liveness_OK,
        // 1 to 4 for the PitchOutOf statuses, 9 for blur, 10 to 16 for the Occ statuses, and 36
        // for Error_Timeout. OK, Liveness_Completion and Detect_DataNotReady only log.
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
            // Any status without its own case reaches the script as 6.
            default:
                callBack(6);
                LogUtil.logi("default");
                break;
        }
    }

    @Override
    protected void compileSaveImg(Map<String, String> saveRes) {
        super.compileSaveImg(saveRes);
        // Without a callback, the saved images are not reported at all.
        if(detectCallback==null)return;
        // par becomes the script result. For example, keys Eye and Mouth plus one other key give
        // liveEyePath, liveMouthPath and a one-entry bestImagePaths.
        HashMap<String, Object> par = new HashMap<>();
        JSONArray bestImagePaths = new JSONArray();
        // Action keys map to named path fields. HeadLeftOrRight has no field of its own, so its
        // image, like any other key's, is collected into bestImagePaths.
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
        // bestImagePaths is always present, and is empty when every key matched a named field.
        par.put("bestImagePaths", bestImagePaths);
        // Status 0 marks this image result, as opposed to the progress codes callBack sends.
        par.put("status", 0);
        ModuleUtil.success(detectCallback, par, false);
    }

    /**
     * Sends one update holding only the status code. onRefreshView has already checked that
     * detectCallback is not null.
     */
    private void callBack(int status) {
        HashMap<String, Object> par = new HashMap<>();
        par.put("status", status);
        ModuleUtil.success(detectCallback, par, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because the field is static, clearing it means no screen reports anything until the
        // module stores a new context.
        detectCallback = null;
    }
}
