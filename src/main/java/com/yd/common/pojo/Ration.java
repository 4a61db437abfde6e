/*
 * A serializable description of an ad channel: its placements, type, weight, priority and keys,
 * ordered by priority when sorted.
 */
package com.yd.common.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 渠道对象
 */
public class Ration implements Comparable<Ration>, Serializable {

    private static final long serialVersionUID = -8074961668872458031L;
    public List<AdPlace> adplaces;
    //渠道类型
    public int type = 0;
    //渠道名称
    public String name = "";
    //渠道比重
    public double weight = 0;
    //优先级
    public int priority = 0;

    //广告后缀key注册
    public String suffixKey = "";

    //渠道工厂key
    public String typeKey = "";

    //是否支持原生
    public int isNative = 0;

    public int advertiserId;

    public int isChina;

    @Override
    public int compareTo(Ration another) {
        // Ascending by priority, so priority 1 sorts before 3; equal priorities compare as 0.
        int otherPriority = another.priority;
        return this.priority < otherPriority ? -1 : (this.priority > otherPriority ? 1 : 0);
    }
}
