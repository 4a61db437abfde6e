/** Stand-in for the face-capture SDK's status type: only the constants this project uses. */
package com.baidu.idl.face.platform;

/**
 * A status reported to the capture screens: a prompt for an action, a quality problem of the
 * current frame, the outcome of a run, or a timeout.
 */
public enum FaceStatusEnum {
    OK,
    Liveness_OK,
    Liveness_Completion,
    Detect_DataNotReady,
    Liveness_Eye,
    Liveness_Mouth,
    Liveness_HeadUp,
    Liveness_HeadDown,
    Liveness_HeadLeft,
    Liveness_HeadRight,
    Liveness_HeadLeftRight,
    Detect_PitchOutOfUpMaxRange,
    Detect_PitchOutOfDownMaxRange,
    Detect_PitchOutOfLeftMaxRange,
    Detect_PitchOutOfRightMaxRange,
    Detect_ImageBlured,
    Detect_OccLeftEye,
    Detect_OccRightEye,
    Detect_OccNose,
    Detect_OccMouth,
    Detect_OccLeftContour,
    Detect_OccRightContour,
    Detect_OccChin,
    Error_Timeout,
    Error_DetectTimeout,
    Error_LivenessTimeout
}
