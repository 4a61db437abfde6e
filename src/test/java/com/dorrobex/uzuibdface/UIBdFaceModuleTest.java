/*
 * Robolectric tests of the face module's script methods. Each test builds the module on a web view
 * whose feature map holds the license ID and name, calls a jsmethod with a JSON context, then
 * either checks the face SDK's shared config or builds the launched capture Activity and drives
 * its hooks. The module sends its answers to the context given to the open call, and the tests
 * read them back in the order they were sent. The SDK manager is a process-wide singleton, so the
 * open calls in every test write to the same config.
 */
package com.dorrobex.uzuibdface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceEnvironment;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host creates the module for a page and calls its script methods; the test plays the camera's part by
 * calling the capture screens' hooks.
 */
@RunWith(RobolectricTestRunner.class)
public class UIBdFaceModuleTest {

    private Activity host;
    private UIBdFaceModule module;

    @Before
    public void createModule() {
        // A set-up host Activity is needed so started() can read the Intents the module launched,
        // through the host's shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> feature = new LinkedHashMap<>();
        feature.put("licenseID_android", "lic-test");
        feature.put("licenseName_android", "lic-test.face-android");
        // The feature map is keyed by the module name, and its license ID is already visible in
        // the SDK manager once the module is built, before any script call.
        module = new UIBdFaceModule(new UZWebView(host, Collections.singletonMap("UIBdFace", feature)));
    }

    /**
     * JSON parse failures become AssertionError, so a malformed literal fails the test and test
     * methods need no throws clause.
     */
    private static UZModuleContext context(String json) {
        try {
            return new UZModuleContext(new JSONObject(json));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The Activity the module asked for, created as the system would. */
    private <T extends Activity> T started(Class<T> type) {
        // The next started Intent is taken off the shadow's queue, so each launch is checked once,
        // and the check fails if the host launched a different Activity first.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building the screen from the module's own Intent gives it the extras the module put
        // there.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void licenceAndConfigurationReachTheSdkAtTheNextOpen() {
        assertEquals("lic-test", FaceSDKManager.getInstance().getLicenseID());

        // configuration only stores the options; they are checked after the open call below, which
        // is when they reach the SDK config. Only pitch is given in the angle object, so yaw is
        // expected to keep 10.
        module.jsmethod_configuration(context("{\"minFaceSize\":120,\"eulurAngle\":{\"pitch\":15},"
                + "\"timeout\":20,\"sound\":false}"));
        module.jsmethod_openLivenessView(context("{\"actions\":[0,2],\"isByOrder\":false}"));
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        assertEquals(120, config.getMinFaceSize());
        assertEquals(15, config.getHeadPitchValue());
        assertEquals(10, config.getHeadYawValue());
        assertFalse(config.isSound());
        // The timeout is given in seconds and kept in milliseconds: 20 becomes 20000.
        assertEquals(20000, FaceEnvironment.TIME_MODULE);
        // Action codes become liveness types in the order given, 0 as Eye and 2 as HeadRight, and
        // isByOrder false makes the order random.
        assertEquals(Arrays.asList(LivenessTypeEnum.Eye, LivenessTypeEnum.HeadRight), config.getLivenessTypeList());
        assertTrue(config.isLivenessRandom());
        // Takes this launch off the queue so it cannot be mistaken for a later one.
        started(UZFaceLivenessActivity.class);

        // Without actions the random count applies.
        module.jsmethod_openLivenessView(context("{\"numOfLiveness\":2}"));
        // The config fetched before the second open is asserted again, so the open changes the
        // shared SDK config object in place.
        assertEquals(2, config.getLivenessRandomCount());
        assertFalse(config.isLivenessRandom());
    }

    @Test
    public void livenessRunAnswersStatusesAndImagesThenEnds() {
        // Later callbacks from the screen are sent to this same context, so they are read from it.
        UZModuleContext context = context("{\"actions\":[0]}");
        module.jsmethod_openLivenessView(context);
        UZFaceLivenessActivity screen = started(UZFaceLivenessActivity.class);

        // Liveness_Eye answers status 20, Detect_DataNotReady answers nothing and
        // Error_LivenessTimeout answers 6; with the image answer that gives three answers.
        screen.onRefreshView(FaceStatusEnum.Liveness_Eye, "blink");
        screen.onRefreshView(FaceStatusEnum.Detect_DataNotReady, "");
        screen.onRefreshView(FaceStatusEnum.Error_LivenessTimeout, "");
        Map<String, String> images = new LinkedHashMap<>();
        images.put("Eye", "/data/eye.jpg");
        images.put("bestImage0", "/data/best.jpg");
        // Eye becomes liveEyePath, and the bestImage entry becomes the one element of
        // bestImagePaths.
        screen.compileSaveImg(images);
        List<UZModuleContext.Answer> answers = context.getAnswers();
        assertEquals(3, answers.size());
        assertEquals(20, answers.get(0).getJson().optInt("status"));
        assertEquals(6, answers.get(1).getJson().optInt("status"));
        JSONObject saved = answers.get(2).getJson();
        // The default of -1 makes a missing status fail instead of reading as 0.
        assertEquals(0, saved.optInt("status", -1));
        assertEquals("/data/eye.jpg", saved.optString("liveEyePath"));
        assertEquals(1, saved.optJSONArray("bestImagePaths").length());
        assertEquals("/data/best.jpg", saved.optJSONArray("bestImagePaths").optString(0));
        assertTrue(answers.get(2).isSuccess());
        // The image answer is a success but not the last, so the context can still be answered
        // when the run completes.
        assertFalse(answers.get(2).isLast());

        // Completion with OK ends the run by finishing the screen.
        screen.onLivenessCompletion(FaceStatusEnum.OK, "", null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void detectionRunAnswersStatusesAndCloseFinishesBothScreens() {
        // A liveness screen is opened first so that each close call can be checked against its own
        // screen while both are open.
        module.jsmethod_openLivenessView(context("{}"));
        UZFaceLivenessActivity liveness = started(UZFaceLivenessActivity.class);
        UZModuleContext context = context("{}");
        module.jsmethod_openDetectionView(context);
        UZFaceDetectActivity detection = started(UZFaceDetectActivity.class);

        // Detect_OccNose answers status 12 on the detection context, its only answer.
        detection.onRefreshView(FaceStatusEnum.Detect_OccNose, "");
        assertEquals(1, context.getAnswers().size());
        assertEquals(12, context.getAnswers().get(0).getJson().optInt("status"));

        module.jsmethod_closeDetectionView(context("{}"));
        assertTrue(detection.isFinishing());
        module.jsmethod_closeLivenessView(context("{}"));
        assertTrue(liveness.isFinishing());
    }

    @Test
    public void headTurnImageKeepsTheEyeImageOnBothScreens() {
        Map<String, String> images = new LinkedHashMap<>();
        images.put("Eye", "/data/eye.jpg");
        images.put("HeadLeftOrRight", "/data/turn.jpg");
        // Both screens get the same image map, with HeadLeftOrRight in place of a bestImage entry,
        // and each must still give the Eye image as liveEyePath.
        UZModuleContext liveness = context("{\"actions\":[0,6]}");
        module.jsmethod_openLivenessView(liveness);
        started(UZFaceLivenessActivity.class).compileSaveImg(images);
        UZModuleContext detection = context("{}");
        module.jsmethod_openDetectionView(detection);
        started(UZFaceDetectActivity.class).compileSaveImg(images);

        // Each context's first answer is its image answer, since no status was reported before
        // compileSaveImg.
        for (UZModuleContext context : Arrays.asList(liveness, detection)) {
            JSONObject saved = context.getAnswers().get(0).getJson();
            assertEquals("/data/eye.jpg", saved.optString("liveEyePath"));
            assertEquals("/data/turn.jpg", saved.optJSONArray("bestImagePaths").optString(0));
        }
    }
}
