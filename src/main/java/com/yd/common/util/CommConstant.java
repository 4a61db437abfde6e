/*
 * Shared constants for the SDK: key suffixes, report and event codes, header values, server
 * endpoints, ad types, channel ids, orientations and deep-link outcomes. Nested classes group
 * related values. Numeric codes are compared by value elsewhere, for example AdType in
 * CommLayoutHelper.setAdView, so changing one changes behavior wherever it is switched on. The
 * download notice codes 4 to 6 overlap ReportType, since 4 also equals VALID_EXPOSURE, so the two
 * sets must not share one field. SdkVersion is sent as a request header by both HttpUtils
 * subclasses.
 */
package com.yd.common.util;

/**
 * 公用常量类
 */
public class CommConstant {

    /**
     * Every suffix starts with an underscore and all are distinct. DRAW_VIDEO_SUFFIX ends with
     * VIDEO_SUFFIX, so any code matching keys with endsWith must test the longer one first.
     */
    public final static String VIDEO_SUFFIX = "_video";
    public final static String SPREAD_SUFFIX = "_spread";
    public final static String NATIVE_SUFFIX = "_native";
    public final static String INTERSTITIAL_SUFFIX = "_interstitial";
    public final static String BANNER_SUFFIX = "_banner";
    /**
     * These two close keys and LOGO_URL are plain strings, not suffixes, and are not appended to a
     * key.
     */
    public final static String CLOSE_HMT = "close_HMT";
    public final static String LOGO_URL = "http://static.adsdk.example/ad.png";
    public final static String CLOSE_ADVENTRY = "close_ADVEntry";
    public final static String ICON_SUFFIX = "_icon";
    public final static String SCREEN_SUFFIX = "_screen";
    public final static String TEMPLATE_SUFFIX = "_template";
    public final static String DRAW_VIDEO_SUFFIX = "_draw_video";
    public final static String CONTENT_SUFFIX = "_content";
    //上报开始下载
    public final static int REPORT_DOWNLOAD_START_NOTICE = 4;
    //上报下载完成
    public final static int REPORT_DOWNLOAD_NOTICE = 5;
    //上报安装
    public final static int REPORT_INSTALL_NOTICE = 6;

    /**
     * Dot点
     */
    public static class Dot {
        /**
         * 配置接口
         */
        public final static String DOT_CONFIG = "dot_config";
        /**
         * 上报请求广告
         */
        public final static String DOT_ORIGIN_RES = "dot_origin_res";
        /**
         * 解密失败
         */
        public final static String DOT_UNCIPHER_RES = "dot_uncipher_res";
        /**
         * 选择第三方渠道
         */
        public final static String DOT_SELECT_UNION = "dot_select_union";
        /**
         * 点域名请求
         */
        public final static String DOT_REQ_GDT = "dot_req_gdt";
        /**
         * 点域名成功
         */
        public final static String DOT_GDT_SUCCESS = "dot_gdt_success";
        /**
         * 点域名失败
         */
        public final static String DOT_GDT_ERROR = "dot_gdt_error";
    }

    /**
     * SDK版本信息类
     */
    public static class SdkVersion {
        /**
         * SDK版本HEADER的key
         */
        public final static String SDK_VERSION_KEY = "sdkVersion";

        /**
         * SDK版本HEADER的value
         */
        public final static String SDK_VERSION_VALUE = "4.29.1";
    }

    /**
     * Key strings for an APK download link and for the current ad's data; whoever writes a value
     * and whoever reads it must use the same constant.
     */
    public static class DownloadConstants {
        /**
         * 投放类型是APK的下载链接信息的关键字
         */
        public final static String APK_DOWNLOAD_URL = "url";
        /**
         * 投放类型是DP时当前广告的信息
         */
        public final static String REPORT_POJO = "pojo";
    }

    /**
     * 接口类
     */
    public static class API {

        /**
         * Endpoints are built by plain concatenation, so each host keeps its trailing slash and
         * each path starts without one. Configuration, ad and request-log endpoints use
         * HOST_CONFIG, event logs use HOST_REPORT, and the third-party configuration uses
         * TASK_HOST. Changing a host moves every endpoint built from it.
         */
        private static final String HOST_CONFIG = "http://www.adsdk.example:8081/";
        private static final String HOST_REPORT = "http://www.adsdk.example:8082/";
        private static final String TASK_HOST = "https://nr.adsdk.example/";

        /**
         * 获取媒体配置
         */
        public static final String URL_CONFIG = HOST_CONFIG + "yd3/mediaconfig/v/3";

        /**
         * 获取联盟广告
         */
        public static final String URL_MVIEW = HOST_CONFIG + "yd3/mview/v/3";

        /**
         * 获取分析配置
         */
        public static final String URL_ANALYSE = TASK_HOST + "task/thirdConfigure";

        /**
         * 上报SDK内部状态
         */
        public static final String URL_DOT = HOST_REPORT + "log/debug";

        /**
         * 新版激活上报DP渠道
         */
        public static final String NEW_DAU = HOST_REPORT + "log/newDau";

        /**
         * 新版上报请求广告接口
         */
        public final static String NEW_REQUEST = HOST_CONFIG + "yd3/log/v/3";

        /**
         * 新版上报错误信息
         */
        public static final String NEW_ERROR = HOST_REPORT + "log/newErrorLog/v3";

        /**
         * 新版展示上报
         */
        public final static String NEW_MIMPR = HOST_REPORT + "log/newMimpr/v3";

        /**
         * 新版点击上报
         */
        public final static String NEW_MCLICK = HOST_REPORT + "log/newMclick/v3";

        /**
         * 新版添加黑名单
         */
        public final static String ADD_BLACK_LIST = HOST_CONFIG + "yd3/user/black";

        /**
         * 新版移除黑名单
         */
        public final static String RM_BLACK_LIST = HOST_CONFIG + "yd3/user/black/remove";

        /**
         * 新版有效曝光上报
         */
        public final static String NEW_VALID_MIMPR = HOST_REPORT + "log/newImprEffect/v/3";
    }

    /**
     * 上报类型类
     */
    public static class ReportType {
        //请求
        public final static int REQUEST = 0;
        //展示
        public final static int DISPLAY = 1;
        //点击
        public final static int CLICK = 2;
        //错误
        public final static int ERROR = 3;
        //有效曝光
        public final static int VALID_EXPOSURE = 4;
    }

    /**
     * 广告类型类
     */
    public static class AdType {
        /**
         * The values are not contiguous, with 4, 6 and others unused. setAdView has layout cases
         * for banner, interstitial, flow, reward video, spread, icon and screen; the rest fall to
         * its fill-parent default.
         */
        public final static int BANNER = 1;
        public final static int INTERSTITIAL = 2;
        public final static int FLOW = 3;
        public final static int REWARD_VIDEO = 5;
        public final static int SPREAD = 7;
        public final static int ICON = 8;
        public final static int TEMPLATE = 10;
        public final static int DRAW_VIDEO = 12;
        public final static int FULL_VIDEO = 13;
        public final static int SCREEN = 99;
    }

    /**
     * 渠道标识ID(PRE_FIX_SDK限定三位数)
     */
    public static class PreFixSDK {
        /**
         * Each id must stay exactly three characters, as the class comment requires, and all ids
         * must stay distinct so that no two channels share one.
         */
        public final static String ADMOB = "101";
        public final static String FACEBOOK = "102";
        public final static String GDT = "201";
        public final static String TOUTIAO = "202";
        public final static String BAIDU = "203";
        public final static String XIAOMI = "204";
        public final static String YUMI = "205";
        public final static String SHANHU = "206";
        public final static String HUILIANG = "207";
        public final static String TUIA = "208";
        public final static String FENGFEI = "209";
        public final static String SIGMOB = "210";
        public final static String KUAISHOU = "211";
        public final static String ONEWAY = "212";
    }

    /**
     * 广告方向类
     */
    public static class Orientation {
        //竖屏
        public final static int VERTICAL = 1;
        //横屏
        public final static int HORIZONTAL = 2;
    }

    /**
     * 直接下载替换链接类
     */
    public static class DeepLinkReplaceType {
        /**
         * Three distinct outcome codes, compared by value, so they must stay unique.
         */
        public final static int ROUSE_SUCCESS = 1;
        public final static int ROUSE_FAILED = 2;
        public final static int LOAD_H5 = 3;
    }
}
