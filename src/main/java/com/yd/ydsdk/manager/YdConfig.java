/*
 * Sets up the ad SDK on init: it stores the channel id, initializes ConfigLib, sets the debug log
 * flag, registers ad-network adapters into the AdViewAdRegistry singleton and then calls
 * YdConfigImpl.init3Sdk. An adapter group is tried only when its third-party SDK's marker class
 * can be loaded, and each adapter inside a group needs its own class too, so a host app can bundle
 * any subset of networks. Each adapter has its own try block, so a missing adapter does not keep
 * the others in its group from registering. Exceptions from the whole sequence are caught, so init
 * does not throw them to the caller.
 */
package com.yd.ydsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.common.util.CommonUtil;
import com.yd.config.ConfigLib;
import com.yd.config.utils.LogcatUtil;
import com.yd.gdt.GdtBannerAdapter;
import com.yd.gdt.GdtDrawVideoAdapter;
import com.yd.gdt.GdtInterstitialAdapter;
import com.yd.gdt.GdtNativeAdapter;
import com.yd.gdt.GdtScreenAdapter;
import com.yd.gdt.GdtSpreadAdapter;
import com.yd.gdt.GdtTemplateAdapter;
import com.yd.gdt.GdtVideoAdapter;
import com.yd.hl.HLDrawVideoAdapter;
import com.yd.hl.HLSpreadAdapter;
import com.yd.hl.HLTemplateAdapter;
import com.yd.hl.HLVideoAdapter;
import com.yd.ks.KSNativeAdapter;
import com.yd.ks.KSVideoAdapter;
import com.yd.ow.OWVideoAdapter;
import com.yd.s2s.S2SBannerAdapter;
import com.yd.s2s.S2SIconAdapter;
import com.yd.s2s.S2SInterstitialAdapter;
import com.yd.s2s.S2SNativeAdapter;
import com.yd.s2s.S2SRewardVideoAdapter;
import com.yd.s2s.S2SScreenAdapter;
import com.yd.s2s.S2SSplashAdapter;
import com.yd.s2s.S2STemplateAdapter;
import com.yd.sb.SBSpreadAdapter;
import com.yd.sb.SBVideoAdapter;
import com.yd.ta.TaInterstitialAdapter;
import com.yd.tt.TtBannerAdapter;
import com.yd.tt.TtDrawVideoAdapter;
import com.yd.tt.TtFullVideoAdapter;
import com.yd.tt.TtInterstitialAdapter;
import com.yd.tt.TtNativeAdapter;
import com.yd.tt.TtSpreadAdapter;
import com.yd.tt.TtTemplateAdapter;
import com.yd.tt.TtVideoAdapter;

public class YdConfig {
    private static YdConfig sInstance;

    /**
     * Creates the shared instance lazily on the first call and returns that same instance
     * afterwards.
     */
    public static YdConfig getInstance() {
        if (sInstance == null) {
            synchronized (YdConfig.class) {
                sInstance = new YdConfig();
            }
        }
        return sInstance;
    }

    /**
     * Same as init(context, "", false): empty channel id, debug logging off.
     */
    public void init(Context context) {
        init(context, "", false);
    }

    public void init(Context context, String channelId) {
        init(context, channelId, false);
    }

    /**
     * An exception from any step ends initConfig there and is printed; for example, if ConfigLib
     * initialization throws, no adapters are registered and init3Sdk is not called.
     */
    public void init(Context context, String channelId, boolean isDebug) {
        try{
            initConfig(context, channelId, isDebug);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In each group the outer Class.forName probes the third-party SDK, and on failure skips the
     * whole group. The inner Class.forName probes the adapter, after which load registers it.
     * Failures in the OW, KS and SB groups are logged through LogcatUtil, and the rest are ignored
     * silently. Only the TT spread, banner, native and template adapters also receive the context.
     */
    private void loadAdapters(AdViewAdRegistry registry, Context context) {
        // OneWay视频
        try {
            Class.forName("mobi.oneway.export.Ad.OnewaySdk");
            try {
                Class.forName("com.yd.ow.OWVideoAdapter");
                OWVideoAdapter.load(registry);
            } catch (Exception e) {
                LogcatUtil.e("YdSDK-YdConfig", "OW Not Found " + "com.yd.ow.OWVideoAdapter" +  ": " + e.getMessage());
            }
        } catch (Exception e) {
            LogcatUtil.e("YdSDK-YdConfig", "OW Not Found " + "com.yd.ow.OWVideoAdapter" +  ": " + e.getMessage());
        }
        // 快手激励视频、原生信息流广告
        try {
            // The KS video and native adapters are tried independently, so either one can register
            // without the other.
            Class.forName("com.kwad.sdk.api.KsAdSDK");
            try {
                Class.forName("com.yd.ks.KSVideoAdapter");
                KSVideoAdapter.load(registry);
            } catch (Exception e) {
                LogcatUtil.e("YdSDK-YdConfig", "KS Not Found " + "com.yd.ks.KSVideoAdapter" +  ": " + e.getMessage());
            }
            try {
                Class.forName("com.yd.ks.KSNativeAdapter");
                KSNativeAdapter.load(registry);
            } catch (Exception e) {
                LogcatUtil.e("YdSDK-YdConfig", "KS Not Found " + "com.yd.ks.KSNativeAdapter" +  ": " + e.getMessage());
            }
        } catch (Exception e) {
            LogcatUtil.e("YdSDK-YdConfig", "KS Not Found " + "com.kwad.sdk.api.KsAdSDK" +  ": " + e.getMessage());
        }
        // The TA SDK probe, the adapter probe and the load share one try, so a failure in any of
        // them skips TA silently.
        try {
            Class.forName("com.lechuan.midunovel.nativead.Ad");
            Class.forName("com.yd.ta.TaInterstitialAdapter");
            // 加载TA插屏广告
            TaInterstitialAdapter.load(registry);
        } catch (Exception e) {

        }
        // 广点通
        try {
            // Eight GDT adapters (spread, screen, banner, native, interstitial, template, video,
            // draw video) are registered one by one once the GDT splash class is present.
            Class.forName("com.qq.e.ads.splash.SplashAD");
            // 加载GDT开屏广告
            try {
                Class.forName("com.yd.gdt.GdtSpreadAdapter");
                GdtSpreadAdapter.load(registry);
            } catch (Exception e) {

            }
            // 加载GDT进屏广告
            try {
                Class.forName("com.yd.gdt.GdtScreenAdapter");
                GdtScreenAdapter.load(registry);
            } catch (Exception e) {

            }
            // 加载GDT横幅广告
            try {
                Class.forName("com.yd.gdt.GdtBannerAdapter");
                GdtBannerAdapter.load(registry);
            } catch (Exception e) {

            }
            // 加载GDT信息流广告
            try {
                Class.forName("com.yd.gdt.GdtNativeAdapter");
                GdtNativeAdapter.load(registry);
            } catch (Exception e) {

            }
            // 加载GDT插屏广告
            try {
                Class.forName("com.yd.gdt.GdtInterstitialAdapter");
                GdtInterstitialAdapter.load(registry);
            } catch (Exception e) {

            }
            // 加载GDT信息流模板广告
            try {
                Class.forName("com.yd.gdt.GdtTemplateAdapter");
                GdtTemplateAdapter.load(registry);
            } catch (Exception e) {

            }
            // 加载GDT激励视频广告
            try {
                Class.forName("com.yd.gdt.GdtVideoAdapter");
                GdtVideoAdapter.load(registry);
            } catch (Exception e) {

            }
            // 加载GDT激励视频信息流广告
            try {
                Class.forName("com.yd.gdt.GdtDrawVideoAdapter");
                GdtDrawVideoAdapter.load(registry);
            } catch (Exception e) {

            }
        } catch (Exception e) {

        }
        // 头条
        try {
            // Eight TT adapters are registered when the TT SDK class loads; the last block in this
            // group only probes an SH class and registers nothing.
            Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            // 加载TT开屏广告
            try {
                Class.forName("com.yd.tt.TtSpreadAdapter");
                TtSpreadAdapter.load(registry, context);
            } catch (Exception e) {

            }
            // 加载TT横幅广告
            try {
                Class.forName("com.yd.tt.TtBannerAdapter");
                TtBannerAdapter.load(registry, context);
            } catch (Exception e) {

            }
            // 加载TT信息流广告
            try {
                Class.forName("com.yd.tt.TtNativeAdapter");
                TtNativeAdapter.load(registry, context);
            } catch (Exception e) {

            }
            // 加载TT信息流模板广告
            try {
                Class.forName("com.yd.tt.TtTemplateAdapter");
                TtTemplateAdapter.load(registry, context);
            } catch (Exception e) {

            }
            // 加载TT插屏广告
            try {
                Class.forName("com.yd.tt.TtInterstitialAdapter");
                TtInterstitialAdapter.load(registry);
            } catch (Exception e) {

            }
            // 加载TT激励视频广告
            try {
                Class.forName("com.yd.tt.TtVideoAdapter");
                TtVideoAdapter.load(registry);
            } catch (Exception e) {

            }
            // 加载TT信息流模板视频广告
            try {
                Class.forName("com.yd.tt.TtDrawVideoAdapter");
                TtDrawVideoAdapter.load(registry);
            } catch (Exception e) {

            }
            // 加载TT全屏视频广告
            try {
                Class.forName("com.yd.tt.TtFullVideoAdapter");
                TtFullVideoAdapter.load(registry);
            } catch (Exception e) {

            }
            // 仅查找SH激励视频适配器类
            try {
                // The lookup result is discarded and no load call follows, so nothing is added to
                // the registry here.
                Class.forName("com.yd.sh.ShVideoAdapter");
            } catch (Exception e) {

            }
        } catch (Exception e) {

        }
        // mintegral
        try {
            // Four HL adapters (spread, template, video, draw video) are registered when the
            // mintegral SDK class loads.
            Class.forName("com.mintegral.msdk.MIntegralSDK");
            // 加载HL开屏广告
            try {
                Class.forName("com.yd.hl.HLSpreadAdapter");
                HLSpreadAdapter.load(registry);
            } catch (Exception e) {

            }
            // 加载HL信息流模板广告
            try {
                Class.forName("com.yd.hl.HLTemplateAdapter");
                HLTemplateAdapter.load(registry);
            } catch (Exception e) {

            }
            // 加载HL激励视频广告
            try {
                Class.forName("com.yd.hl.HLVideoAdapter");
                HLVideoAdapter.load(registry);
            } catch (Exception e) {

            }
            // 加载HL激励视频信息流广告
            try {
                Class.forName("com.yd.hl.HLDrawVideoAdapter");
                HLDrawVideoAdapter.load(registry);
            } catch (Exception e) {

            }
        } catch (Exception e) {

        }
        // sigmob
        try {
            // The SB video and spread adapters are each tried separately, and any failure,
            // including a missing sigmob SDK, is logged.
            Class.forName("com.sigmob.windad.WindAds");
            try {
                Class.forName("com.yd.sb.SBVideoAdapter");
                SBVideoAdapter.load(registry);
            } catch (Exception e) {
                LogcatUtil.e("YdSDK-YdConfig", "SB Not Found " + "com.yd.sb.SBVideoAdapter" +  ": " + e.getMessage());
            }
            try {
                Class.forName("com.yd.sb.SBSpreadAdapter");
                SBSpreadAdapter.load(registry);
            } catch (Exception e) {
                LogcatUtil.e("YdSDK-YdConfig", "SB Not Found " + "com.yd.sb.SBSpreadAdapter" +  ": " + e.getMessage());
            }
        } catch (Exception e) {
            LogcatUtil.e("YdSDK-YdConfig", "SB Not Found " + "com.sigmob.windad.WindAds" +  ": " + e.getMessage());
        }
        // 自有广告加载
        try {
            // The S2S adapters have no third-party SDK probe, so each is registered whenever its
            // own class is present; this is the last group, and it runs even if every network
            // group above was skipped.
            Class.forName("com.yd.s2s.S2SSplashAdapter");
            S2SSplashAdapter.load(registry);
        } catch (Exception e) {

        }
        try {
            Class.forName("com.yd.s2s.S2SScreenAdapter");
            S2SScreenAdapter.load(registry);
        } catch (Exception e) {

        }
        try {
            Class.forName("com.yd.s2s.S2SBannerAdapter");
            S2SBannerAdapter.load(registry);
        } catch (Exception e) {

        }
        try {
            Class.forName("com.yd.s2s.S2SIconAdapter");
            S2SIconAdapter.load(registry);
        } catch (Exception e) {

        }
        try {
            Class.forName("com.yd.s2s.S2SNativeAdapter");
            S2SNativeAdapter.load(registry);
        } catch (Exception e) {

        }
        try {
            Class.forName("com.yd.s2s.S2SInterstitialAdapter");
            S2SInterstitialAdapter.load(registry);
        } catch (Exception e) {

        }
        try {
            Class.forName("com.yd.s2s.S2SRewardVideoAdapter");
            S2SRewardVideoAdapter.load(registry);
        } catch (Exception e) {

        }
        try {
            Class.forName("com.yd.s2s.S2STemplateAdapter");
            S2STemplateAdapter.load(registry);
        } catch (Exception e) {

        }
    }

    private void initConfig(Context context, String channelId, boolean isDebug) {
        // Null or empty becomes "". This overwrites any channel id set earlier through
        // YdVideo.Builder.setChannelId, so a later init without a channel clears it.
        CommonUtil.channelId = TextUtils.isEmpty(channelId)? "" :channelId;
        // ConfigLib is initialized before any adapter is loaded, and a throw here stops the
        // remaining steps.
        ConfigLib.getInstance().initConfig(context);
        LogcatUtil.isDebug = isDebug;
        // Registration uses the process-wide registry singleton and the context given to init.
        loadAdapters(AdViewAdRegistry.getInstance(), context);
        // Runs only after every adapter group has been attempted.
        YdConfigImpl.getInstance().init3Sdk(context);
    }
}
