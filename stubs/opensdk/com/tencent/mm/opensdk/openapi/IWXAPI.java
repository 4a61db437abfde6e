package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

/**
 * Stand-in for the WeChat open SDK's API: only the member this project calls. The served open SDK
 * artifacts spell the mini-program release constant differently from this project, so none of them
 * compiles with it; hence this stand-in.
 */
public interface IWXAPI {

    /**
     * Sends the request to the WeChat app; false when it could not be sent.
     */
    boolean sendReq(WXLaunchMiniProgram.Req req);
}
