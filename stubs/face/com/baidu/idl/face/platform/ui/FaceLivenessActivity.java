/** Stand-in for the face-capture SDK's liveness screen: only the members this project overrides. */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen for a liveness run (the configured actions). The camera work is not part of this stand-in: whoever plays the camera's
 * part calls the hooks below with the statuses and images it chose. Nothing is reported by the
 * screen on its own.
 */
public class FaceLivenessActivity extends Activity {

    /**
     * True once a run has completed with FaceStatusEnum.OK.
     */
    protected boolean mIsCompletion;

    /**
     * Called for each prompt, quality problem or timeout of the running capture.
     */
    protected void onRefreshView(FaceStatusEnum status, String message) {
    }

    /**
     * Called with the saved images of a successful run, image name to file path.
     */
    protected void compileSaveImg(Map<String, String> saveRes) {
    }

    /**
     * Called when the run ends, with OK or a timeout status. OK marks the run as completed.
     */
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        if (status == FaceStatusEnum.OK) {
            mIsCompletion = true;
        }
    }
}
