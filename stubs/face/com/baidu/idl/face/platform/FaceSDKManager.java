/** Stand-in for the face-capture SDK's manager: only the members this project calls. */
package com.baidu.idl.face.platform;

import android.content.Context;

/**
 * Holds the capture configuration and the licence ID the module passes in. This stand-in has
 * no licence key and accepts none, so the SDK stays unlicensed whatever initialize is given.
 */
public class FaceSDKManager {
    private static final FaceSDKManager sInstance = new FaceSDKManager();

    private FaceConfig mFaceConfig = new FaceConfig();
    private String mLicenseID;

    public static FaceSDKManager getInstance() {
        return sInstance;
    }

    /**
     * The configuration the next capture screen uses. Starts as a default configuration.
     */
    public FaceConfig getFaceConfig() {
        return mFaceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        mFaceConfig = faceConfig;
    }

    /**
     * Records the licence ID. No check is made against it, and the SDK stays unlicensed.
     */
    public void initialize(Context context, String licenseID, String licenseFileName) {
        mLicenseID = licenseID;
    }

    public String getLicenseID() {
        return mLicenseID;
    }
}
