/*
 * Tests YdApicloud, the host-script module, against the local ad server. Each script call takes a
 * UZModuleContext, and the module's callbacks come back as answers on that context, which
 * answers() turns into strings for exact comparison. Splash calls launch YdSplashActivity, which
 * the test builds from the launched Intent; video calls load through the routed network and play
 * when showVideo is called.
 */
package com.yd.apicloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.yd.ServerTestBase;
import com.yd.standin.server.AdStandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YdApicloudTest extends ServerTestBase {

    private YdApicloud module() {
        // A fresh module over the test's Activity, whose shadow holds the Intents the module
        // starts.
        return new YdApicloud(new UZWebView(activity, Collections.emptyMap()));
    }

    /** Each answer as "success {...}" or "error {...}", oldest first. */
    private static List<String> answers(UZModuleContext context) {
        List<String> list = new ArrayList<>();
        for (UZModuleContext.Answer answer : context.getAnswers()) {
            // The JSON's own text is used, so key order and escaping must match the expected
            // strings exactly.
            list.add((answer.isSuccess() ? "success " : "error ") + answer.getJson());
        }
        return list;
    }

    /** The splash Activity the module asked for, created as the system would. */
    private YdSplashActivity startedSplash() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YdSplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(YdSplashActivity.class, intent).setup().get();
    }

    @Test
    public void splashAnswersShowThenCloseAndFinishes() {
        // The config answer carries the ad itself in adInfos, and no own-ads answer is given.
        AdStandInServer.setMedia("host-splash",
                json("{\"ret\":0,\"uuid\":\"u-h1\",\"adInfos\":[" + IMAGE_AD + "]}"), null);
        UZModuleContext context = new UZModuleContext(json("{\"media_id\":\"host-splash\",\"channel_id\":\"ch\"}"));
        module().jsmethod_showSplashAd(context);
        YdSplashActivity splash = startedSplash();
        // Waits for the close answer, then checks that show came first and nothing else was sent.
        await(() -> answers(context).contains("success {\"onAdClose\":\"\"}"));
        assertEquals("[success {\"onAdShow\":\"\"}, success {\"onAdClose\":\"\"}]", answers(context).toString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void emptyMediaIdIsRefused() {
        UZModuleContext video = new UZModuleContext(json("{\"media_id\":\"\"}"));
        module().jsmethod_loadRewardVideoAd(video);
        // The video call refuses the empty id at once, with a single error answer marked last.
        assertEquals("[error {\"onAdFailed\":\"媒体位ID不能为空\"}]", answers(video).toString());
        assertTrue(video.getAnswers().get(0).isLast());

        // The splash call leaves the check to its Activity, which answers through the relay and ends.
        UZModuleContext splashContext = new UZModuleContext(json("{}"));
        module().jsmethod_showSplashAd(splashContext);
        YdSplashActivity splash = startedSplash();
        // The splash message differs from the video one only in the letter case of its ID.
        assertEquals("[error {\"onAdFailed\":\"媒体位id不能为空\"}]", answers(splashContext).toString());
        assertTrue(splash.isFinishing());
        // No media config was fetched, so the splash was refused before any request.
        assertTrue(AdStandInServer.records().stream().noneMatch(r -> r.path.endsWith("/mediaconfig/v/3")));
    }

    @Test
    public void loadedVideoPlaysOnShowAndAnswersTheLoadingContext() {
        // Format 5 with one network, which gets weight 100.
        route("host-video", 5, null, GDT);
        YdApicloud module = module();
        UZModuleContext load = new UZModuleContext(json("{\"media_id\":\"host-video\"}"));
        UZModuleContext show = new UZModuleContext(json("{}"));

        // Nothing is loaded yet: showVideo only logs.
        module.jsmethod_showVideo(show);
        module.jsmethod_loadRewardVideoAd(load);
        await(() -> answers(load).contains("success {\"onVideoPrepared\":\"\"}"));
        // Only the prepared answer: the early showVideo sent nothing to either context.
        assertEquals(1, answers(load).size());

        module.jsmethod_showVideo(show);
        await(() -> answers(load).contains("success {\"onAdClose\":\"\"}"));
        assertEquals("[success {\"onVideoPrepared\":\"\"}, success {\"onAdShow\":\"\"}, "
                + "success {\"onVideoReward\":\"\"}, success {\"onVideoCompleted\":\"\"}, success {\"onAdClose\":\"\"}]",
                answers(load).toString());
        // Every answer of the play, close included, is sent to the load context, and close is not
        // marked last; the show context gets none.
        assertFalse(load.getAnswers().get(4).isLast());
        assertTrue(show.getAnswers().isEmpty());
    }
}
