/*
 * Picks an ad channel by weight, hands it to a channel adapter built by AdViewAdapter.handleAd
 * and, when no adapter comes back, walks a rollover list of other channels before falling back to
 * a channel whose typeKey starts with "s2s_". Subclasses register a listener with setAdListener
 * under a key plus type suffix, and requestAd finds it again through getAdInterface so it can
 * report failures. The channel lists and all listener maps are static, so every manager shares
 * them, while each instance keeps its own adapter, listener and picked list for resume and
 * destroy. getRation fills the rollover list that the request methods later drain one entry at a
 * time.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.yd.base.adapter.AdViewAdapter;
import com.yd.base.adapter.AdViewNativeAdapter;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.interfaces.AdViewIconListener;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.interfaces.AdViewListener;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public abstract class AdViewManager {

    /**
     * requestAd passes this key, with the suffix it is given, to getAdInterface to find the
     * failure listener.
     */
    public String key;
    public String uuid;
    protected WeakReference<Context> contextRef;
    protected int maxTimeoutMs = 5000;
    protected Runnable mainScreenRunnable;
    protected Handler mainHandler;
    /**
     * Static and only ever appended to by getRation, so it gathers the channel lists of every pick
     * made by any manager; resetRollover copies it back into the rollover list.
     */
    protected static List<Ration> rationList;
    /**
     * Static and shared, so a non-s2s pick by any manager replaces the rollover channels another
     * manager may still be draining.
     */
    protected static List<Ration> rolloverList;
    /**
     * Checked in the request methods' catch blocks: once it is true, an exception no longer
     * produces an onAdFailed call.
     */
    public boolean isResultReturn = false;
    protected CommLayoutHelper commLayoutHelper;
    /**
     * One static map per ad type, keyed by key plus suffix. Each is null until the first
     * setAdListener call for its type creates it.
     */
    private static HashMap<String, AdViewBannerListener> bannerListenerList;
    private static HashMap<String, AdViewSpreadListener> spreadListenerList;
    private static HashMap<String, AdViewScreenListener> screenListenerList;
    private static HashMap<String, AdViewIconListener> iconListenerList;
    private static HashMap<String, AdViewNativeListener> nativeListenerList;
    private static HashMap<String, AdViewInterstitialListener> interstitialListenerList;
    private static HashMap<String, AdViewTemplateListener> templateListenerList;
    private static HashMap<String, AdViewVideoListener> videoListenerList;
    private static HashMap<String, AdViewDrawVideoListener> drawVideoListenerList;
    /**
     * The listener this manager registered and the channel list it picked from: destroy removes
     * only these from the shared maps and the rollover list.
     */
    private Object adListener;
    private List<Ration> pickedRations;
    /**
     * The adapter of the latest request. Each request or s2s call replaces it, and resume and
     * destroy act only on this one.
     */
    AdViewAdapter adViewAdapter;

    /**
     * Subclasses must set contextRef before any request, because every request path calls
     * contextRef.get().
     */
    protected AdViewManager() {

    }

    /**
     * Removes this manager's listener from the static maps and its channels from the rollover
     * list, leaving those of other managers. rationList is left as it is. Any exception is only
     * printed.
     */
    public void destroy() {
        try {
            //移除本实例的监听
            if (bannerListenerList != null) {
                // values().remove drops only the first entry whose value equals this listener, so
                // another manager's entries stay in place.
                bannerListenerList.values().remove(adListener);
            }
            if (spreadListenerList != null) {
                spreadListenerList.values().remove(adListener);
            }
            if (screenListenerList != null) {
                screenListenerList.values().remove(adListener);
            }
            if (iconListenerList != null) {
                iconListenerList.values().remove(adListener);
            }
            if (nativeListenerList != null) {
                nativeListenerList.values().remove(adListener);
            }
            if (interstitialListenerList != null) {
                interstitialListenerList.values().remove(adListener);
            }
            if (templateListenerList != null) {
                templateListenerList.values().remove(adListener);
            }
            if (videoListenerList != null) {
                videoListenerList.values().remove(adListener);
            }
            if (drawVideoListenerList != null) {
                drawVideoListenerList.values().remove(adListener);
            }
            // The list given to the last successful getRation is removed element by element, which
            // also drops equal channels that another manager's pick put there.
            if (rolloverList != null && pickedRations != null) {
                rolloverList.removeAll(pickedRations);
            }
            if (adViewAdapter != null) {
                adViewAdapter.destroy();
                // Cleared so that a later resume or destroy does not reach the destroyed adapter.
                adViewAdapter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before the first request or after destroy, since there is no adapter then.
     */
    public void resume() {
        if (adViewAdapter != null) {
            adViewAdapter.resume();
        }
    }

    /**
     * 给wal添加listener
     *
     * @param key
     * @param adViewAdInterface
     */
    protected void setAdListener(String key, String adType, Object adViewAdInterface) {

        // A suffix is appended only when the key does not already end in a known one: key "abc"
        // with "_banner" becomes "abc_banner", while "abc_banner" stays as it is. Only the local
        // copy changes.
        if (!TextUtils.isEmpty(adType) && (!key.endsWith("_banner")
                && !key.endsWith("_spread") && !key.endsWith("_screen") && !key.endsWith("_native")
                && !key.endsWith("_content") && !key.endsWith("_interstitial") && !key.endsWith("_template")
                && !key.endsWith("_video") && !key.endsWith("_draw_video") && !key.endsWith("_icon"))) {
            key += adType;
        }
        // Stored before the type is checked, so destroy will look for this listener even when the
        // suffix matches no map.
        this.adListener = adViewAdInterface;

        // put replaces any listener already stored under the same key, including one another
        // manager registered.
        if (adType.equals("_banner")) {
            if (bannerListenerList == null) {
                bannerListenerList = new HashMap<String, AdViewBannerListener>();
            }
            bannerListenerList.put(key, (AdViewBannerListener) adViewAdInterface);
        } else if (adType.equals("_spread")) {
            if (spreadListenerList == null) {
                spreadListenerList = new HashMap<String, AdViewSpreadListener>();
            }
            spreadListenerList.put(key, (AdViewSpreadListener) adViewAdInterface);
        } else if (adType.equals("_screen")) {
            if (screenListenerList == null) {
                screenListenerList = new HashMap<String, AdViewScreenListener>();
            }
            screenListenerList.put(key, (AdViewScreenListener) adViewAdInterface);
        } else if (adType.equals("_icon")) {
            if (iconListenerList == null) {
                iconListenerList = new HashMap<String, AdViewIconListener>();
            }
            iconListenerList.put(key, (AdViewIconListener) adViewAdInterface);
        } else if (adType.equals("_native")) {
            if (nativeListenerList == null) {
                nativeListenerList = new HashMap<String, AdViewNativeListener>();
            }
            nativeListenerList.put(key, (AdViewNativeListener) adViewAdInterface);
        } else if (adType.equals("_template")) {
            if (templateListenerList == null) {
                templateListenerList = new HashMap<String, AdViewTemplateListener>();
            }
            templateListenerList.put(key, (AdViewTemplateListener) adViewAdInterface);
        } else if (adType.equals("_interstitial")) {
            if (interstitialListenerList == null) {
                interstitialListenerList = new HashMap<String, AdViewInterstitialListener>();
            }
            interstitialListenerList.put(key, (AdViewInterstitialListener) adViewAdInterface);
        } else if (adType.equals("_video")) {
            if (videoListenerList == null) {
                videoListenerList = new HashMap<String, AdViewVideoListener>();
            }
            videoListenerList.put(key, (AdViewVideoListener) adViewAdInterface);
        } else if (adType.equals("_draw_video")) {
            if (drawVideoListenerList == null) {
                drawVideoListenerList = new HashMap<String, AdViewDrawVideoListener>();
            }
            drawVideoListenerList.put(key, (AdViewDrawVideoListener) adViewAdInterface);
        } else {
            // With an unknown suffix nothing is stored, so getAdInterface will return null for it.
            LogcatUtil.i("error suffix");
        }

    }

    /**
     * 获取广告监听
     *
     * @param key
     * @return
     */
    public Object getAdInterface(String key, String adType) {
        Object adViewAdInterface = null;
        // Builds the key exactly as setAdListener does. The two must stay in step or lookups miss
        // the registered listener.
        if (!TextUtils.isEmpty(adType) && (!key.endsWith("_banner")
                && !key.endsWith("_spread") && !key.endsWith("_screen") && !key.endsWith("_native")
                && !key.endsWith("_content") && !key.endsWith("_interstitial") && !key.endsWith("_template")
                && !key.endsWith("_video") && !key.endsWith("_draw_video") && !key.endsWith("_icon"))) {
            key += adType;
        }

        if (adType.equals("_banner")) {
            adViewAdInterface = bannerListenerList.get(key);
        } else if (adType.equals("_spread")) {
            adViewAdInterface = spreadListenerList.get(key);
        } else if (adType.equals("_screen")) {
            adViewAdInterface = screenListenerList.get(key);
        } else if (adType.equals("_icon")) {
            adViewAdInterface = iconListenerList.get(key);
        } else if (adType.equals("_native")) {
            adViewAdInterface = nativeListenerList.get(key);
        } else if (adType.equals("_template")) {
            adViewAdInterface = templateListenerList.get(key);
        } else if (adType.equals("_interstitial")) {
            adViewAdInterface = interstitialListenerList.get(key);
        } else if (adType.equals("_video")) {
            adViewAdInterface = videoListenerList.get(key);
        } else if (adType.equals("_draw_video")) {
            adViewAdInterface = drawVideoListenerList.get(key);
        } else {
            // An unknown suffix leaves the result null.
            LogcatUtil.i("error suffix");
        }
        return adViewAdInterface;
    }


    /**
     * 按权重随机选取渠道
     *
     * @param rationList
     * @return
     */
    synchronized Ration getRation(List<Ration> rationList) {
        double r;
        Ration ration;
        Random random = new Random();

        boolean foundRation = false;

        // r is uniform in [0, 100), and the weights are summed in list order until the sum reaches
        // r. With weights 30, 50, 20 and r = 65, the running sum is 30 and then 80, so the second
        // channel is picked. With weights summing under 100, such as 30 and 20, any r above 50
        // matches nothing.
        r = random.nextDouble() * 100;
        double s = 0;
        Iterator<Ration> it = rationList.iterator();
        // Placeholder that stays the result only when the list is empty.
        ration = new Ration();

        while (it.hasNext()) {
            ration = it.next();
            s += ration.weight;
            if (s >= r) {
                foundRation = true;
                break;
            }
        }

        // No channel matched. Builds an s2s channel whose typeKey and single adplace take their
        // type from the first adplace of the last channel iterated. Without such an adplace (an
        // empty list, or a last channel with none) that channel is returned as picked, below.
        if (!foundRation && ration.adplaces != null && ration.adplaces.size() > 0) {
            Ration s2sRation = new Ration();
            s2sRation.name = "s2s";
            s2sRation.type = 1;
            s2sRation.typeKey = "s2s_" + ration.adplaces.get(0).type;

            List<AdPlace> adplaceList = new ArrayList<AdPlace>();
            AdPlace adplace = new AdPlace();
            adplace.type = ration.adplaces.get(0).type;
            adplaceList.add(adplace);
            s2sRation.adplaces = adplaceList;
            ration = s2sRation;
        } else {
            // 存储渠道集合, 以便滚压使用
            if (AdViewManager.rationList == null) {
                AdViewManager.rationList = new ArrayList<Ration>();
            }
            // Appended rather than replaced, so repeated picks add the same channels again.
            AdViewManager.rationList.addAll(rationList);

            if (rolloverList == null) {
                rolloverList = new ArrayList<Ration>();
            }
            // The rollover list is rebuilt on every pick but the s2s one. It keeps only the
            // channels whose advertiserId differs from the chosen one (compared with !=), so the
            // same advertiser is not retried.
            rolloverList.clear();
            // Kept so destroy can remove these channels from the rollover list.
            pickedRations = rationList;

            // If the chosen advertiserId is 5 and the list holds ids 5, 7, 9, the rollover list
            // becomes the channels with 7 and 9, in list order.
            for (Ration r2 : rationList) {
                if (ration.advertiserId != r2.advertiserId) {
                    rolloverList.add(r2);
                }
            }
        }

        return ration;
    }

    /**
     * 获取滚动渠道
     *
     * @return
     */
    public synchronized Ration getRollover() {
        // Returns null when the list is missing or empty. That null is what makes the request
        // methods stop rolling over.
        Ration ration = null;
        if (rolloverList != null && rolloverList.size() != 0) {
            for (Ration r : rolloverList) {
                LogcatUtil.d("YdSDK-Manager", "getRollover，rolloverList item: " + (r!=null? r.typeKey : ""));
            }
            // Takes and removes the head only, so channels are retried in the order getRation
            // added them.
            Iterator<Ration> it = rolloverList.iterator();
            while (it.hasNext()) {
                ration = it.next();
                it.remove();
                break;
            }
        }
        return ration;
    }

    /**
     * 重置滚动列表
     */
    public synchronized void resetRollover() {
        // Does nothing until getRation has created the list. The refill includes the previously
        // chosen advertiser and any duplicates that piled up in rationList.
        if (rolloverList != null) {
            rolloverList.clear();
            if (rationList != null) {
                rolloverList.addAll(rationList);
            }
        }
    }

    /**
     * 执行广告请求
     */
    public void requestAd(Ration ration, String suffix) {
        AdViewListener adViewListener = null;
        try {
            // The listener must have been registered with setAdListener under the same key and
            // suffix, or this is null and failures go unreported.
            adViewListener = (AdViewListener) getAdInterface(key, suffix);
            // A null channel is reported as a failure at once, and no adapter is built.
            if (ration == null) {
                if (adViewListener != null) {
                    adViewListener.onAdFailed(new YdError("未能获取到渠道"));
                }
                return;
            }
            // 创建对应渠道的实例并执行请求
            adViewAdapter = AdViewAdapter.handleAd(contextRef.get(), this, ration);
            if (adViewAdapter != null) {
                LogcatUtil.d("YdSDK", "执行广告请求对象的handle方法: 【" + adViewAdapter.toString() + "】");
                adViewAdapter.handle();
            } else {
                LogcatUtil.d("YdSDK", "没有找到广告请求对象");
                // Each recursive call takes one entry out of the rollover list, so the chain ends
                // once the list runs dry.
                Ration newRation = getRollover();
                if (newRation != null) {
                    LogcatUtil.d("YdSDK", "请求其他广告对象: " + newRation);
                    requestAd(newRation, suffix);
                } else {
                    LogcatUtil.d("YdSDK", "没有其他渠道，则请求自投广告");
                    // With nothing left to roll over to, the request falls to the type-keyed s2s
                    // channel built in doS2sMode.
                    doS2sMode(suffix);
                }
            }
        } catch (Throwable e) {
            LogcatUtil.e("YdSDK", "发生异常：" + e.toString());
            // The request ends here, so the caller is told unless a result already reached it.
            if (adViewListener != null && !isResultReturn) {
                adViewListener.onAdFailed(new YdError(e.toString()));
            }
        }
    }

    /**
     * 执行广告请求
     */
    public void requestNativeAd(Ration ration, AdViewNativeListener nativeListener) {
        // Works like requestAd, except that the listener is passed in by the caller rather than
        // looked up by key.
        try {
            if (ration == null) {
                if (nativeListener != null) {
                    nativeListener.onAdFailed(new YdError("未能获取到渠道"));
                }
                return;
            }
            // 创建对应渠道的实例并执行请求
            adViewAdapter = AdViewAdapter.handleAd(contextRef.get(), this, ration);
            if (adViewAdapter != null) {
                // Native adapters get the caller's listener directly. Other adapters are started
                // with the plain handle and receive no listener here.
                if (adViewAdapter instanceof AdViewNativeAdapter) {
                    ((AdViewNativeAdapter) adViewAdapter).handle(nativeListener);
                } else {
                    adViewAdapter.handle();
                }
            } else {
                // Rolls over as requestAd does, but the last fallback is doS2sNative, which hands
                // on the listener.
                Ration newRation = getRollover();
                if (newRation != null) {
                    requestNativeAd(newRation, nativeListener);
                } else {
                    doS2sNative(nativeListener);
                }
            }
        } catch (Throwable e) {
            LogcatUtil.w("Caught an exception in adapter: " + e.toString());
            if (nativeListener != null && !isResultReturn) {
                nativeListener.onAdFailed(new YdError(e.toString()));
            }
        }
    }

    /**
     * 执行广告请求
     */
    public void requestTemplateAd(Ration ration, AdViewTemplateListener templateListener) {
        // Works like requestNativeAd, but for template adapters and their listener.
        try {
            if (ration == null) {
                if (templateListener != null) {
                    templateListener.onAdFailed(new YdError("未能获取到渠道"));
                }
                return;
            }
            // 创建对应渠道的实例并执行请求
            adViewAdapter = AdViewAdapter.handleAd(contextRef.get(), this, ration);
            if (adViewAdapter != null) {
                if (adViewAdapter instanceof AdViewTemplateAdapter) {
                    ((AdViewTemplateAdapter) adViewAdapter).handle(templateListener);
                } else {
                    adViewAdapter.handle();
                }
            } else {
                Ration newRation = getRollover();
                if (newRation != null) {
                    requestTemplateAd(newRation, templateListener);
                } else {
                    // The template fallback uses its own key in doS2sTemplate, not the one
                    // doS2sMode gives "_template".
                    doS2sTemplate(templateListener);
                }
            }
        } catch (Throwable e) {
            LogcatUtil.w("Caught an exception in adapter: " + e.toString());
            if (templateListener != null && !isResultReturn) {
                templateListener.onAdFailed(new YdError(e.toString()));
            }
        }
    }

    /**
     * Maps the suffix to a typeKey: "_native" and "_template" share one key, and an unlisted
     * suffix leaves typeKey unset.
     */
    public void doS2sMode(String adType) {
        Ration ration = new Ration();
        switch (adType) {
            case "_spread":
                ration.typeKey = "s2s_7";
                break;
            case "_screen":
                ration.typeKey = "s2s_99";
                break;
            case "_banner":
                ration.typeKey = "s2s_1";
                break;
            case "_icon":
                ration.typeKey = "s2s_8";
                break;
            case "_native":
            case "_template":
                ration.typeKey = "s2s_3";
                break;
            case "_interstitial":
                ration.typeKey = "s2s_2";
                break;

            case "_video":
                ration.typeKey = "s2s_5";
                break;
            case "_draw_video":
                ration.typeKey = "s2s_12";
                break;
        }
        // The adapter is started with the plain handle, so any result reaches the caller only
        // through the adapter itself.
        adViewAdapter = AdViewAdapter.handleAd(contextRef.get(), this, ration);
        if (adViewAdapter != null) {
            adViewAdapter.handle();
        }
    }

    /**
     * Always builds the same native channel, and passes the listener only if the adapter built is
     * a native adapter.
     */
    void doS2sNative(AdViewNativeListener nativeListener) {
        Ration ration = new Ration();
        ration.typeKey = "s2s_3";
        adViewAdapter = AdViewAdapter.handleAd(contextRef.get(), this, ration);
        if (adViewAdapter != null && adViewAdapter instanceof AdViewNativeAdapter) {
            ((AdViewNativeAdapter) adViewAdapter).handle(nativeListener);
        }
    }

    /**
     * Like doS2sNative, but builds the template channel and needs a template adapter before the
     * listener is passed on.
     */
    void doS2sTemplate(AdViewTemplateListener templateListener) {
        Ration ration = new Ration();
        ration.typeKey = "s2s_10";
        adViewAdapter = AdViewAdapter.handleAd(contextRef.get(), this, ration);
        if (adViewAdapter != null && adViewAdapter instanceof AdViewTemplateAdapter) {
            ((AdViewTemplateAdapter) adViewAdapter).handle(templateListener);
        }
    }
}
