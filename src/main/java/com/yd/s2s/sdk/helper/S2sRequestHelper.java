/*
 * Builds a JSON description of the device, the app and the requested image size, encrypts it into
 * a single "data" form field and posts it to the ad server. It then decrypts the reply and hands
 * any parsed ad list to a CommLayoutHelper for rendering. requestAd first stores the context, ad
 * type, size and count on the shared singleton, because getParamMap reads those fields instead of
 * taking them as arguments, so they must be set before the map is built. The reply is parsed with
 * the arguments the callback captured. adInfoList and commLayoutHelper are public fields that each
 * successful parse replaces. Every failure path ends in onAdFailed on the caller's listener.
 */
package com.yd.s2s.sdk.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.yd.common.helper.CommAnalyzeJsonHelper;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.AdAESUtils;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class S2sRequestHelper {
	
	/**
	 * One instance is shared by all callers, so each requestAd call overwrites the per-request
	 * fields below.
	 */
	private static S2sRequestHelper sInstance = null;
	
	private WeakReference<Context> mContextRef;
	private String key;
	public List<AdInfoPoJo> adInfoList;
	public CommLayoutHelper commLayoutHelper;
	/**
	 * This count is only put into the request when it is greater than zero; YDSDK.Builder raises
	 * any value below 1 to 1 before it gets here.
	 */
	private int adCount;//广告个数
	private int adType;//广告类型
	private int imgWidth;//广告请求宽
	private int imgHeight;//广告请求高

    /**
     * The instance is created lazily on the first call, and the lock guards only the construction
     * step; every later caller gets the same stored object.
     */
    public static S2sRequestHelper getInstance() {
        if (sInstance == null) {
            synchronized (S2sRequestHelper.class) {
                sInstance = new S2sRequestHelper();
            }
        }
        return sInstance;
    }

    /**
     * 请求广告
     * @param mid 媒体id
     * @param adType 广告类型
     * @param height 图片高
     * @param width 图片宽
     */
    public void requestAd(final WeakReference<Context> contextRef, final String key, final int adType, String mid, final String uid, final int width, final int height, int adCount, final OnYqAdListener onAdListener){
    	 
    	// These assignments must run before the parameter map is built two steps below, since
    	// getParamMap reads mContextRef, adCount, imgWidth and imgHeight from these fields rather
    	// than from its arguments.
    	this.mContextRef = contextRef;
    	this.adType = adType;
    	this.imgWidth = width;
    	this.imgHeight = height;
    	this.adCount = adCount;
        Map<String, Object> tempMap = new HashMap<>();
        // The parameter object is turned into a string and encrypted by AdAESUtils. It is sent as
        // the only form field, "data"; the reply is expected to carry its encrypted payload under
        // the same key.
        tempMap.put("data", AdAESUtils.getInstance().encryptSafeUrlData(getParamMap(mid, uid).toString()));
        
        // The post is asynchronous: onSuccess or onError runs later, possibly after another
        // requestAd call has already replaced the singleton's fields.
        AdHttpUtils.getInstance().doPost("http://adserver.example:8081/yd3/mview/v/3", tempMap, new HttpCallbackStringListener() {
            
        	@Override
            public void onSuccess(String response) {
           
        		// 用本次请求的参数解析：单例的字段可能已被之后的请求覆盖
        		analyzeResponse(response, contextRef, key, adType, width, height, onAdListener);
                
            }
            
            @Override
            public void onError(Exception e) {
            	// Transport errors are logged and passed to the listener with the exception's
            	// message; with a null listener the error is only logged.
            	LogcatUtil.e(e.getMessage());
            	if(onAdListener != null){
    				onAdListener.onAdFailed(new YdError(e.getMessage()));
    			}
            }
        });
    	
    }

    /**
     * 解析广告结果，并对各种异常处理后，开始渲染界面
     * @param response
     */
    private void analyzeResponse(String response, WeakReference<Context> contextRef, String key, int adType, int width, int height, OnYqAdListener onAdListener){
	    // Without a listener there is nowhere to report results, so nothing is parsed or rendered.
	    if(onAdListener == null) return;
	    if(TextUtils.isEmpty(response)){
		    onAdListener.onAdFailed(new YdError("return null-string response"));
		    return;
	    }

	    try {
		    // The reply has two layers. The outer JSON holds an encrypted string under "data",
		    // which is decrypted and parsed again as JSON. An empty outer field and an empty
		    // decryption result both report code 0 with the same "data=null" message.
		    JSONObject jsonObject = new JSONObject(response);
		    String originDataStr = jsonObject.optString("data");
		    if(TextUtils.isEmpty(originDataStr)){
			    onAdListener.onAdFailed(new YdError(0, "data=null"));
		    	return;
		    }

		    String data = AdAESUtils.getInstance().decryptSafeUrlData(originDataStr);
		    if(TextUtils.isEmpty(data)){
			    onAdListener.onAdFailed(new YdError(0, "data=null"));
			    return;
		    }

		    JSONObject dataJson = new JSONObject(data);
		    String ret = dataJson.optString("ret");
		    // Only the exact string "0" counts as success; a missing ret or any other value is
		    // reported as "ret=-1", not only -1 itself.
		    if(!TextUtils.isEmpty(ret) && ret.equals("0")){
			    // This replaces the public adInfoList on every successful parse. If getAdInfoList
			    // returned null, the size call would throw and be reported through the catch block
			    // below.
			    adInfoList = CommAnalyzeJsonHelper.getInstance().getAdInfoList(dataJson.optJSONArray("adInfos"));
			    if(adInfoList.size() != 0){
			    	// A new CommLayoutHelper is created for each non-empty response and replaces
			    	// the one in the public field; it receives this request's own key, type and
			    	// size.
			    	commLayoutHelper = new CommLayoutHelper();
			    	commLayoutHelper.viewManager(contextRef, key, adInfoList, adType, width, height, onAdListener);
			    }else{
				    onAdListener.onAdFailed(new YdError("adInfoList is empty"));
				}
		    }else {
			    onAdListener.onAdFailed(new YdError(0, "ret=-1"));
		    }
	    } catch (Exception e) {
		    e.printStackTrace();
		    onAdListener.onAdFailed(new YdError(e.getMessage()));
	    }
	    
	       
    }
    
    /**
     * Gathers device, app and request data into one JSON object. putOpt skips null values, so any
     * getter that returns null just leaves its key out, while package and app name are forced to
     * empty strings so those keys are always present. ts is the current time in milliseconds, and
     * "image" nests the requested width and height.
     */
    private JSONObject getParamMap(String mid, String uid) {
        String pkName = DeviceUtil.getMyPackageName();
        if (TextUtils.isEmpty(pkName)){
            pkName = "";
        }
        String appName = DeviceUtil.getAppName();
        if(TextUtils.isEmpty(appName)){
        	appName = "";
        }
        
        JSONObject jObject = new JSONObject();
        try {
        	jObject.putOpt("version", "4.2");
            jObject.putOpt("c_type", "2");
            jObject.putOpt("mid", mid);
            jObject.putOpt("vuid", TextUtils.isEmpty(CommonUtil.vuid)?"":CommonUtil.vuid);
            jObject.putOpt("uid", uid);
            jObject.putOpt("os", "ANDROID");
            jObject.putOpt("mac", DeviceUtil.getMacAddress());
            jObject.putOpt("osv", DeviceUtil.getDeviceSystemVersion());
            jObject.putOpt("osl", Build.VERSION.SDK);
            jObject.putOpt("language", Locale.getDefault().getLanguage());
            jObject.putOpt("networktype", DeviceUtil.getNetworkType());
            jObject.putOpt("make", DeviceUtil.getDeviceMANUFACTURER());
            jObject.putOpt("brand", DeviceUtil.getDeviceBrand());
            jObject.putOpt("model", DeviceUtil.getDeviceModel());
            jObject.putOpt("devicetype", DeviceUtil.isTablet() ? 2: 1);
            jObject.putOpt("imei", DeviceUtil.getImei());
            jObject.putOpt("imsi", DeviceUtil.getIMSI());
            jObject.putOpt("remoteip", DeviceUtil.getIpAddress());
            jObject.putOpt("androidid", DeviceUtil.getAndroidID());
            if(adCount > 0){
            	jObject.putOpt("adCount", adCount);
            }
            // mContextRef must be non-null by now, as requestAd sets it. If the referenced Context
            // has been collected, dpi is left out instead of failing.
            if(mContextRef.get() != null){
            	jObject.putOpt("dpi", mContextRef.get().getResources().getDisplayMetrics().densityDpi);
            }
            // getScreenPx is called once per index: element 0 is sent as width and element 1 as
            // height.
            jObject.putOpt("width", DeviceUtil.getScreenPx()[0]);
            jObject.putOpt("height", DeviceUtil.getScreenPx()[1]);
            jObject.putOpt("orientation", DeviceUtil.getOrientation());
            jObject.putOpt("appid", pkName);
            jObject.putOpt("appname", appName);
            jObject.putOpt("appver", DeviceUtil.getVersionName());
            jObject.putOpt("ua", DeviceUtil.getUserAgent());
            jObject.putOpt("ts", System.currentTimeMillis());

            JSONObject imageObj = new JSONObject();
            imageObj.putOpt("width", imgWidth);
            imageObj.putOpt("height", imgHeight);
            jObject.put("image", imageObj);//图片请求宽高

		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jObject;
    }
    
}
