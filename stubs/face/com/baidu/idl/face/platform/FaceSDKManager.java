/** Stand-in for the face-capture SDK's manager: only the members this project calls. */
package com.baidu.idl.face.platform;

import android.content.Context;

/**
 * Holds the capture configuration and the licence values the module passes in. This stand-in has
 * no licence key and accepts none, so the SDK stays unlicensed whatever initialize is given.
 */
public class FaceSDKManager {
    private static final FaceSDKManager sInstance = new FaceSDKManager();

    private FaceConfig mFaceConfig = new FaceConfig();
    private String mLicenseID;
    private String mLicenseFileName;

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
     * Records the licence values. No check is made against them, and the SDK stays unlicensed.
     */
    public void initialize(Context context, String licenseID, String licenseFileName) {
        mLicenseID = licenseID;
        mLicenseFileName = licenseFileName;
    }

    public String getLicenseID() {
        return mLicenseID;
    }

    public String getLicenseFileName() {
        return mLicenseFileName;
    }

    /**
     * Always false: there is no key in this stand-in, so no licence is ever accepted.
     */
    public boolean isLicensed() {
        return false;
    }
}
