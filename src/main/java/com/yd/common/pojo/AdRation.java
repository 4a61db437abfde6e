package com.yd.common.pojo;

import java.util.List;

/**
 * The config server's answer for one media key.
 */
public class AdRation {

    //ad networks to choose from
    public List<Ration> advertiser;
    //-1 means the request failed
    public int ret;
    public boolean closeADVEntry;
    public boolean closeHMT;
    //id of this request
    public String uuid;
    //number of ads to deliver
    public int adCount;
    //the server's own ads
    public List<AdInfoPoJo> adInfos;
}
