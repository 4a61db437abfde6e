/*
 * Holds process-wide static state: a click debounce clock and two identifiers set elsewhere.
 */
package com.yd.common.util;

public class CommonUtil {

    //快速点击
    private static final int MIN_DELAY_TIME = 2000;
    private static long lastClickTime;
    // 记录用户注册渠道的值
    public static String channelId;
    //记录用户的vuid（唯一标识）
    public static String vuid;

    /**
     * Returns true when at least 2000 ms have passed since the previous call. lastClickTime
     * updates even on rejected calls, so taps at 0, 1500 and 3000 ms accept only the first. The
     * very first call always passes because lastClickTime starts at 0.
     */
    public static boolean isValidClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();

        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = currentClickTime;
        return flag;
    }
}
