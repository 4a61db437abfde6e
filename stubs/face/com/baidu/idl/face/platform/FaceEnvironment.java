/** Stand-in for the face-capture SDK's environment settings: only the members this project uses. */
package com.baidu.idl.face.platform;

/**
 * Process-wide settings of the capture screens.
 */
public class FaceEnvironment {

    /**
     * Time limit of one capture run in ms. The module overwrites it from its timeout option.
     */
    public static int TIME_MODULE = 10 * 1000;
}
