/*
 * Static credential and license values shared by the module; BaseModule may replace licenseID and
 * licenseFileName before SDK initialization.
 */
package com.dorrobex.uzuibdface;

/**
 * -@desc      : 配置类
 */
public class Config {

    public static String apiKey = "替换为你的apiKey(ak)";
    public static String secretKey = "替换为你的secretKey(sk)";
    public static String licenseID = "sample-face-android";
    public static String licenseFileName = "替换为你的license文件";
    public static String groupID = "替换为你的人脸组groupID";
}
