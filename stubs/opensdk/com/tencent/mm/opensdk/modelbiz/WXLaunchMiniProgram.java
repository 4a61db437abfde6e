package com.tencent.mm.opensdk.modelbiz;

/**
 * Stand-in for the WeChat open SDK's mini-program launch request: only the members this project
 * calls. The served open SDK artifacts spell the release constant MINIPTOGRAM_TYPE_RELEASE, so none
 * of them compiles with this project's MINIPROGRAM_TYPE_RELEASE; hence this stand-in.
 */
public class WXLaunchMiniProgram {

    public static class Req {

        public static final int MINIPROGRAM_TYPE_RELEASE = 0;

        public String userName;
        public String path;
        public int miniprogramType;
    }
}
