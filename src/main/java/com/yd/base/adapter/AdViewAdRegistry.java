/*
 * Maps each ad type string to the adapter class that serves it, in one lazily created shared
 * instance. AdViewAdapter looks up a ration's typeKey here and builds the adapter by reflection.
 */
package com.yd.base.adapter;

import com.yd.config.utils.LogcatUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class AdViewAdRegistry {

	private static AdViewAdRegistry mInstance = null;

	private HashMap<String, Class<? extends AdViewAdapter>> adapterClasses;

	private AdViewAdRegistry() {
		adapterClasses = new HashMap<String, Class<? extends AdViewAdapter>>();
	}

	public static AdViewAdRegistry getInstance() {
		if (null == mInstance){
			mInstance = new AdViewAdRegistry();
		}
		return mInstance;
	}

	/**
	 * A second registration under the same adType replaces the first one.
	 */
	public void registerClass(String adType, Class<? extends AdViewAdapter> adapterClass) {
		adapterClasses.put(adType, adapterClass);
	}

	/**
	 * Returns null for an unregistered adType; each call also logs the whole map as JSON.
	 */
	public Class<? extends AdViewAdapter> adapterClassForAdType(String adType) {
		LogcatUtil.d("YdSDK", "当前所有已注册的广告对象: " + new JSONObject(adapterClasses).toString());
		LogcatUtil.d("YdSDK", "通过adType=" + adType + "查找广告对象: " + adapterClasses.get(adType));
		return adapterClasses.get(adType);
	}
}
