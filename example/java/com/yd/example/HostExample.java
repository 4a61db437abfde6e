/*
 * Drives both plug-in modules the way a hybrid-app host and its page would, inside an Activity
 * that Robolectric runs. run gives AdStandInServer two media, builds a UZWebView that carries the
 * face module's settings, and then makes each script call through call, which wraps the JSON
 * params in a fresh UZModuleContext. When a call asks for a screen, startRequested builds the
 * Activity named by the module's Intent, and camera and cameraImages invoke that screen's SDK
 * hooks by reflection. runUntil waits for asynchronous answers by pumping the main looper, and
 * printAnswers prints, per context, only the answers not printed before. The steps must run in
 * this order, because startRequested always takes the oldest Intent the host recorded.
 */
package com.yd.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.dorrobex.uzuibdface.UIBdFaceModule;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.yd.apicloud.YdApicloud;
import com.yd.standin.server.AdStandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The hybrid-app host's part and no more: inside an Activity that Robolectric hosts it creates both plug-in modules
 * for a stand-in web view, calls their script methods as a page's script would, starts the Activities they ask
 * for, plays the camera's part for the face screens, and prints each answer the modules send back. The ad module
 * talks to the local stand-in ad server.
 * <p>
 * Run: {@code mvn -B test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * The host Activity, set at the start of run before any helper uses it; modules start their
     * screens from it, so startRequested reads its recorded Intents.
     */
    private Activity mHost;
    /**
     * For each call context, how many of its answers have been printed. This lets a long-lived
     * context be printed in slices, e.g. the video load's first answer, and later the events that
     * follow showVideo.
     */
    private final Map<UZModuleContext, Integer> mPrinted = new HashMap<>();

    @Test
    public void run() throws Exception {
        // The ad module's calls go to this server, so it is started and given both media before
        // the first module call.
        AdStandInServer.start();
        AdStandInServer.setMedia("host-splash", new JSONObject("{\"ret\":0,\"uuid\":\"host-uuid\",\"adInfos\":[{"
                + "\"creative_type\":\"1\",\"ac_type\":\"0\",\"img_url\":\"http://static.sdkhost.example/ad-image.png\","
                + "\"click_url\":\"http://static.sdkhost.example/landing.html\"}]}"), null);
        // The network's name is the gdt adapters' registration prefix.
        AdStandInServer.setMedia("host-video", new JSONObject("{\"ret\":0,\"uuid\":\"host-uuid\",\"advertiser\":[{"
                + "\"advertiserId\":1,\"name\":\"广点通\",\"weight\":100,\"adplaces\":[{\"appId\":\"host-app\","
                + "\"adPlaceId\":\"host-place\",\"advertiserId\":\"1\",\"type\":5}]}]}"), null);

        // The page, and the feature settings the host was given for the face module.
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
        // Handed to the web view under the name UIBdFace, as the face module's entry in the host's
        // feature settings.
        Map<String, String> face = new HashMap<>();
        face.put("licenseID_android", "host-licence");
        face.put("licenseName_android", "host-licence.face-android");
        UZWebView webView = new UZWebView(mHost, Collections.singletonMap("UIBdFace", face));

        // The ad module: a splash, then a reward video.
        YdApicloud ad = new YdApicloud(webView);
        // call only prints and wraps the params; the module method on the next line does the work
        // and sends its answers into this context.
        UZModuleContext splash = call("showSplashAd", "{\"media_id\":\"host-splash\",\"channel_id\":\"host\"}");
        ad.jsmethod_showSplashAd(splash);
        // Starts the screen the splash call asked for. If it were skipped, that Intent would stay
        // queued and a later startRequested would take it instead of its own.
        startRequested();
        runUntil(() -> hasAnswer(splash, "onAdClose") || hasAnswer(splash, "onAdFailed"));
        printAnswers("showSplashAd", splash);

        // A call with no media_id, printed at once with no wait, so only answers sent during the
        // call itself show up; an empty list prints as answered nothing.
        UZModuleContext noId = call("loadRewardVideoAd", "{}");
        ad.jsmethod_loadRewardVideoAd(noId);
        printAnswers("loadRewardVideoAd", noId);

        UZModuleContext video = call("loadRewardVideoAd", "{\"media_id\":\"host-video\"}");
        ad.jsmethod_loadRewardVideoAd(video);
        // Waits only for the load's first answer; the context stays open, and the second
        // printAnswers on it shows only what came after.
        runUntil(() -> !video.getAnswers().isEmpty());
        printAnswers("loadRewardVideoAd", video);
        // showVideo gets its own context, but the wait and print below watch the load call's
        // context for the events that follow it.
        ad.jsmethod_showVideo(call("showVideo", "{}"));
        runUntil(() -> hasAnswer(video, "onAdClose") || hasAnswer(video, "onAdFailed"));
        printAnswers("loadRewardVideoAd (events after showVideo)", video);

        // The face module: settings, a liveness run, a detection run.
        UIBdFaceModule faceModule = new UIBdFaceModule(webView);
        UZModuleContext configuration = call("configuration", "{\"minFaceSize\":150,\"timeout\":15,\"sound\":false}");
        faceModule.jsmethod_configuration(configuration);
        printAnswers("configuration", configuration);

        // The statuses reported below run from an out-of-range pose, through eye and mouth
        // liveness, to Liveness_OK.
        UZModuleContext liveness = call("openLivenessView", "{\"actions\":[0,1],\"isByOrder\":true}");
        faceModule.jsmethod_openLivenessView(liveness);
        // setup has already taken the screen through create, start and resume, so its hooks can
        // take camera statuses straight away.
        Activity livenessScreen = startRequested();
        camera(livenessScreen, FaceStatusEnum.Detect_PitchOutOfUpMaxRange);
        camera(livenessScreen, FaceStatusEnum.Liveness_Eye);
        camera(livenessScreen, FaceStatusEnum.Liveness_Mouth);
        camera(livenessScreen, FaceStatusEnum.Liveness_OK);
        // LinkedHashMap keeps insertion order, so compileSaveImg and the printed line both see
        // Eye, Mouth, bestImage0 in that order.
        Map<String, String> images = new LinkedHashMap<>();
        images.put("Eye", "/sdcard/face/eye.jpg");
        images.put("Mouth", "/sdcard/face/mouth.jpg");
        images.put("bestImage0", "/sdcard/face/best.jpg");
        cameraImages(livenessScreen, images);
        printAnswers("openLivenessView", liveness);
        faceModule.jsmethod_closeLivenessView(call("closeLivenessView", "{}"));
        // isFinishing shows whether the close call finished the screen the module had started.
        print("closeLivenessView: liveness screen finishing " + livenessScreen.isFinishing());

        UZModuleContext detection = call("openDetectionView", "{}");
        faceModule.jsmethod_openDetectionView(detection);
        Activity detectionScreen = startRequested();
        camera(detectionScreen, FaceStatusEnum.Detect_ImageBlured);
        camera(detectionScreen, FaceStatusEnum.Detect_OccLeftEye);
        // The run ends on Error_Timeout instead of an OK status, so the answers printed next come
        // from a detection that did not succeed.
        camera(detectionScreen, FaceStatusEnum.Error_Timeout);
        printAnswers("openDetectionView", detection);
        faceModule.jsmethod_closeDetectionView(call("closeDetectionView", "{}"));
        print("closeDetectionView: detection screen finishing " + detectionScreen.isFinishing());
    }

    /**
     * Every script call gets a new context, so answers never mix between calls; malformed params
     * throw JSONException here and end the test.
     */
    private static UZModuleContext call(String method, String params) throws Exception {
        print("script calls " + method + "(" + params + ")");
        return new UZModuleContext(new JSONObject(params));
    }

    /** Starts the Activity a module asked the host for, as the system would. */
    private Activity startRequested() throws Exception {
        // Pops the oldest Intent the host Activity started; it is null when the module started
        // none, and getComponent then throws.
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        print("host starts " + intent.getComponent().getShortClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Plays the camera: the face SDK reports a status to its screen. */
    private static void camera(Activity screen, FaceStatusEnum status) throws Exception {
        print("camera reports " + status);
        // An empty string goes in as the status's second argument.
        hook(screen, "onRefreshView", FaceStatusEnum.class, String.class).invoke(screen, status, "");
    }

    /** Plays the camera: the face SDK hands its screen the images it saved. */
    private static void cameraImages(Activity screen, Map<String, String> images) throws Exception {
        print("camera saves images " + images);
        hook(screen, "compileSaveImg", Map.class).invoke(screen, images);
    }

    /** The screens' SDK hooks are protected: only the SDK calls them, so the camera's part reaches them this way. */
    private static Method hook(Activity screen, String name, Class<?>... types) throws Exception {
        // getDeclaredMethod searches only the screen's own class, not its superclasses, so the
        // concrete screen type must declare the hook.
        Method method = screen.getClass().getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method;
    }

    /**
     * True when any answer received so far has the key at the top level of its JSON.
     */
    private static boolean hasAnswer(UZModuleContext context, String key) {
        for (UZModuleContext.Answer answer : context.getAnswers()) {
            if (answer.getJson().has(key)) {
                return true;
            }
        }
        return false;
    }

    /** Prints the answers a call has sent since they were last printed. */
    private void printAnswers(String method, UZModuleContext context) {
        List<UZModuleContext.Answer> answers = context.getAnswers();
        // e.g. after the video load's first answer has been printed, from is 1, so the print after
        // showVideo starts at its second answer.
        int from = mPrinted.getOrDefault(context, 0);
        if (answers.size() == from) {
            print("  " + method + " answered nothing");
        }
        for (int i = from; i < answers.size(); i++) {
            print("  " + method + " answers " + answers.get(i));
        }
        // Records the full count even when nothing new came, so the next call prints only later
        // answers.
        mPrinted.put(context, answers.size());
    }

    private static void print(String line) {
        System.out.println("[HostExample] " + line);
    }

    /** Runs the main looper until the condition holds, or fifteen seconds have passed. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // A deadline, not a failure: after fifteen seconds the loop just returns, and run carries
        // on printing whatever arrived.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs the tasks due on the main looper; the short sleep gives other threads time
            // to post more work before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
