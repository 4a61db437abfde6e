/** Stand-in for the face-capture SDK's liveness action type: only the constants this project uses. */
package com.baidu.idl.face.platform;

/**
 * An action the user is asked to perform during a liveness run.
 */
public enum LivenessTypeEnum {
    Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight, HeadLeftOrRight
}
