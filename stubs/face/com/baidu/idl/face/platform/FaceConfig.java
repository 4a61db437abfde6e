/** Stand-in for the face-capture SDK's capture configuration: only the settings this project uses. */
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

/**
 * Quality thresholds, head-pose limits and liveness actions of a capture run. The settings that a
 * run reads back have a getter; the others are taken and dropped.
 */
public class FaceConfig {
    private int headPitchValue;
    private int headYawValue;
    private int minFaceSize;
    private boolean sound;
    private List<LivenessTypeEnum> livenessTypeList = new ArrayList<LivenessTypeEnum>();
    private boolean livenessRandom;
    private int livenessRandomCount;

    /**
     * These quality settings have no getter in this stub, while the SDK's FaceConfig keeps them
     * for the quality checks of a capture run.
     */
    public void setBlurnessValue(float blurnessValue) {
    }

    public void setBrightnessValue(int brightnessValue) {
    }

    public void setCropFaceValue(int cropFaceValue) {
    }

    public void setHeadPitchValue(int headPitchValue) {
        this.headPitchValue = headPitchValue;
    }

    public int getHeadPitchValue() {
        return headPitchValue;
    }

    public void setHeadRollValue(int headRollValue) {
    }

    public void setHeadYawValue(int headYawValue) {
        this.headYawValue = headYawValue;
    }

    public int getHeadYawValue() {
        return headYawValue;
    }

    public void setMinFaceSize(int minFaceSize) {
        this.minFaceSize = minFaceSize;
    }

    public int getMinFaceSize() {
        return minFaceSize;
    }

    public void setNotFaceValue(float notFaceValue) {
    }

    public void setOcclusionValue(float occlusionValue) {
    }

    public void setCheckFaceQuality(boolean checkFaceQuality) {
    }

    public void setFaceDecodeNumberOfThreads(int faceDecodeNumberOfThreads) {
    }

    public void setMaxCropImageNum(int maxCropImageNum) {
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isSound() {
        return sound;
    }

    public void setLivenessTypeList(List<LivenessTypeEnum> livenessTypeList) {
        this.livenessTypeList = livenessTypeList;
    }

    public List<LivenessTypeEnum> getLivenessTypeList() {
        return livenessTypeList;
    }

    public void setLivenessRandom(boolean livenessRandom) {
        this.livenessRandom = livenessRandom;
    }

    public boolean isLivenessRandom() {
        return livenessRandom;
    }

    public void setLivenessRandomCount(int livenessRandomCount) {
        this.livenessRandomCount = livenessRandomCount;
    }

    public int getLivenessRandomCount() {
        return livenessRandomCount;
    }
}
