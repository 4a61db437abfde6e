/*
 * Groups two public string constants for other code in this package to use.
 */
package com.yd.apicloud;

public class YdApiConstants {
    public static final String SP_KEY_PATH = "2ziB>x3qTFE{";
    public static final String SP_KEY_MEDIA = "LTQ;mWy8[E7w";
}
