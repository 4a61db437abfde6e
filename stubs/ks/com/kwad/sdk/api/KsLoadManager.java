package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the KS ad SDK's ad loader: only the members this project calls. Every load answers
 * on the main thread with the number of ads the scene asks for, or with a no-fill error after
 * KsAdSDK.failNextLoad().
 */
public class KsLoadManager {

    static final int ERROR_NO_FILL = 204;
    static final String MSG_NO_FILL = "no ad fill";

    KsLoadManager() {
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        if (KsAdSDK.takeFailNextLoad()) {
            KsAdSDK.post(() -> listener.onError(ERROR_NO_FILL, MSG_NO_FILL));
            return;
        }
        KsAdSDK.post(() -> {
            List<KsNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, scene.adNum); i++) {
                ads.add(new KsNativeAd(scene.posId, i));
            }
            listener.onNativeAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
        if (KsAdSDK.takeFailNextLoad()) {
            KsAdSDK.post(() -> listener.onError(ERROR_NO_FILL, MSG_NO_FILL));
            return;
        }
        KsAdSDK.post(() -> listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd())));
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> adList);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }
}
