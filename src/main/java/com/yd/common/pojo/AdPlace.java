package com.yd.common.pojo;

import java.io.Serializable;

/**
 * One ad place of a channel (Ration.adplaces).
 */
public class AdPlace implements Serializable {

    private static final long serialVersionUID = -3620472914716201844L;
    //filled from the JSON "apiKey"
    public String appKey;
    public String apiKey;
    public String appId;
    public String adPlaceId;
    public String advertiserId;
    //ad type (CommConstant.AdType)
    public int type;
    //extra field; the app id for some networks
    public String ext1;
}
