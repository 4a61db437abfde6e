/*
 * Base class for every ad-type adapter. handleAd looks up the class registered for the ration's
 * typeKey, builds it through its public no-argument constructor, and hands it the manager and
 * ration before the subclass's initAdapter copies the manager's settings. The soft reference to
 * the manager is the state shared with subclasses. onSuccess resets the manager's rollover, while
 * onFailed asks the manager for the next ration and requests it, or calls doS2sMode when none is
 * left, passing a suffix chosen by the manager's concrete type.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;

import com.yd.base.manager.AdViewBannerManager;
import com.yd.base.manager.AdViewDrawVideoManager;
import com.yd.base.manager.AdViewIconManager;
import com.yd.base.manager.AdViewInterstitialManager;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewNativeManager;
import com.yd.base.manager.AdViewScreenManager;
import com.yd.base.manager.AdViewSpreadManager;
import com.yd.base.manager.AdViewVideoManager;
import com.yd.common.pojo.Ration;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 实现政策的基类。
 *
 */
public abstract class AdViewAdapter {

	/**
	 * This is a soft reference, so the adapter does not keep the manager alive. onFailed and
	 * onSuccess do nothing once the manager has been cleared.
	 */
	protected SoftReference<AdViewManager> adViewManagerReference;

    /** 政策 */
    protected Ration ration;

    /**
     * key and uuid are copied from the manager by each subclass's initAdapter; the subclasses that
     * fetch a listener look it up by this key.
     */
    protected String key;
    protected String uuid;

    /** 政策是否请求超时 */
    protected boolean isTimeout;

    /** 政策回调接口是否返回结果，用来判断是否重复执行结果返回。 */
    protected boolean isResultReturn;

    /**
     * Subclasses fill this by casting the Context given to initAdapter, so that Context must be an
     * Activity.
     */
    protected WeakReference<Activity> activityRef;

    public abstract void handle();

    /**
     * 初始化数据
     * @param adViewManager 广告管理类
     * @param ration 广告政策
     */
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {

    }

    /**
     * Must run before initAdapter, because the subclass implementations of initAdapter read the
     * manager back through adViewManagerReference.
     */
    protected void setParameters(AdViewManager adViewManager, Ration ration) {
        this.adViewManagerReference = new SoftReference<AdViewManager>(adViewManager);
        this.ration = ration;
    }

    /**
     * @param adViewManager 广告管理类
     * @param ration 广告政策
     */
    private static AdViewAdapter getAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        // A typeKey with no registered class yields null here, and handleAd then returns null.
        Class<? extends AdViewAdapter> adapterClass = AdViewAdRegistry.getInstance().adapterClassForAdType(ration.typeKey);

        if (adapterClass != null) {
            return getNetworkAdapter(context, adapterClass, adViewManager, ration);
        } else {
            return null;
        }
    }

    /**
     * 初始化获得实现政策的对象（通过java的反射实现）
     * @param adapterClass 政策所对应的适配器
     * @param adViewManager 广告管理类
     * @param ration 广告政策
     */
    private static AdViewAdapter getNetworkAdapter(Context context, Class<? extends AdViewAdapter> adapterClass,
            AdViewManager adViewManager, Ration ration) {
        AdViewAdapter adViewAdapter = null;

        try {
            // The adapter needs a public no-argument constructor; without one
            // NoSuchMethodException is caught and null is returned.
            Constructor<? extends AdViewAdapter> constructor = adapterClass.getConstructor();
            adViewAdapter = constructor.newInstance();

            // Order matters: setParameters fills the manager reference that the initAdapter
            // overrides dereference.
            adViewAdapter.setParameters(adViewManager, ration);
            adViewAdapter.initAdapter(context, adViewManager, ration);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        // Null when construction failed. Runtime exceptions thrown by setParameters or initAdapter
        // are not caught here and reach the caller.
        return adViewAdapter;
    }

    /**
     * 执行政策
     * @param adViewManager 广告管理类
     * @param ration 广告政策
     */
    public static AdViewAdapter handleAd(Context context, AdViewManager adViewManager, Ration ration) {
        // Only builds and initialises the adapter; handle() is not called here.
        return getAdapter(context, adViewManager, ration);
    }

    /**
     * 不同广告处理各自不同的失败打底
     */
    public void onFailed() {
        LogcatUtil.d("YdSDK-Adapter", "onFailed，开始走打底");
        // If the manager has been collected, no fallback is attempted.
        AdViewManager adViewManager = adViewManagerReference.get();

        if (adViewManager != null) {
            // A null result means there is no further ration, which sends control to the doS2sMode
            // branch below.
            Ration nextRation = adViewManager.getRollover();

            /*
             * 如果有打底政策（当前政策不是最后一个政策）
             */
            if (nextRation != null) {
            	LogcatUtil.d("YdSDK-Adapter", "onFailed，走其他广告主的打底， " + adViewManager + ", nextRation :" + nextRation.typeKey);
            	// The suffix strings match the ones subclasses pass to getAdInterface; for
            	// example, an AdViewBannerManager retries with "_banner". A manager of any other
            	// type gets no request.
            	if (adViewManager instanceof AdViewSpreadManager) {
            		adViewManager.requestAd(nextRation, "_spread");
                } else if (adViewManager instanceof AdViewScreenManager) {
                	adViewManager.requestAd(nextRation, "_screen");
                } else if (adViewManager instanceof AdViewBannerManager) {
                	adViewManager.requestAd(nextRation, "_banner");
                } else if (adViewManager instanceof AdViewIconManager) {
                	adViewManager.requestAd(nextRation, "_icon");
                } else if (adViewManager instanceof AdViewInterstitialManager) {
                	adViewManager.requestAd(nextRation, "_interstitial");
                } else if (adViewManager instanceof AdViewNativeManager) {
                	adViewManager.requestAd(nextRation, "_native");
                } else if (adViewManager instanceof AdViewVideoManager) {
                	adViewManager.requestAd(nextRation, "_video");
                } else if (adViewManager instanceof AdViewDrawVideoManager) {
                	adViewManager.requestAd(nextRation, "_draw_video");
                }
            } else {
            	LogcatUtil.d("YdSDK-Adapter", "onFailed，走自投的打底");
            	// Uses the same type-to-suffix mapping as above, now handed to doS2sMode.
            	if (adViewManager instanceof AdViewSpreadManager) {
            		adViewManager.doS2sMode("_spread");
                } else if (adViewManager instanceof AdViewScreenManager) {
                	adViewManager.doS2sMode("_screen");
                } else if (adViewManager instanceof AdViewBannerManager) {
                	adViewManager.doS2sMode("_banner");
                } else if (adViewManager instanceof AdViewIconManager) {
                	adViewManager.doS2sMode("_icon");
                } else if (adViewManager instanceof AdViewInterstitialManager) {
                	adViewManager.doS2sMode("_interstitial");
                } else if (adViewManager instanceof AdViewNativeManager) {
                	adViewManager.doS2sMode("_native");
                } else if (adViewManager instanceof AdViewVideoManager) {
                	adViewManager.doS2sMode("_video");
                } else if (adViewManager instanceof AdViewDrawVideoManager) {
                	adViewManager.doS2sMode("_draw_video");
                }
            }
        }
    }

    /**
     * 政策回调接口调用成功走此方法
     */
    protected void onSuccess() {
        // The flag is marked even if the manager has been collected; the rollover is reset only
        // while the manager is still reachable.
        isResultReturn = true;

        if (adViewManagerReference != null && adViewManagerReference.get() != null) {
            adViewManagerReference.get().resetRollover();
        }
    }

    public void destroy() {
        // AdViewScreenAdapter's override calls this before it stops its countdown timer.
        isTimeout = false;
    }

    public void resume() {
    }

    public void pause() {
    }

    /**
     * 请求超时
     */
    public void requestTimeout() {
        // Only sets the flag; subclasses decide what isTimeout changes.
        isTimeout = true;
    }
}
