/*
 * Tests SDK start-up against the local ad server: adapter registration, third-party settings
 * reaching the stats and video SDKs, and the daily device report. Before each test the server is
 * reset and a fresh Activity built, but init is left to the test, so each test can set the
 * server's third-party answer before init. The test then runs the main looper through await until
 * server records or SDK state show the result.
 */
package com.yd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.baidu.mobstat.StatService;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.gdt.GdtSpreadAdapter;
import com.yd.hl.HLSpreadAdapter;
import com.yd.ks.KSVideoAdapter;
import com.yd.s2s.S2SSplashAdapter;
import com.yd.sb.SBSpreadAdapter;
import com.yd.standin.server.AdStandInServer;
import com.yd.standin.server.Record;
import com.yd.tt.TtSpreadAdapter;
import com.yd.ydsdk.manager.YdConfig;
import com.yilan.sdk.ui.YLUIInit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class InitTest extends ServerTestBase {

    /** The server's settings are in place before the app starts, so each test inits by itself. */
    @Before
    @Override
    public void initSdk() {
        AdStandInServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void adaptersOfEveryPresentNetworkAreRegistered() {
        // Adapters are registered during init under the network's name plus a format code: 7 for
        // the spread adapters, 5 for the video one.
        YdConfig.getInstance().init(activity);
        AdViewAdRegistry registry = AdViewAdRegistry.getInstance();
        assertEquals(GdtSpreadAdapter.class, registry.adapterClassForAdType("广点通_7"));
        assertEquals(TtSpreadAdapter.class, registry.adapterClassForAdType("头条_7"));
        assertEquals(HLSpreadAdapter.class, registry.adapterClassForAdType("汇量_7"));
        assertEquals(KSVideoAdapter.class, registry.adapterClassForAdType("快手_5"));
        assertEquals(SBSpreadAdapter.class, registry.adapterClassForAdType("sigmob_7"));
        assertEquals(S2SSplashAdapter.class, registry.adapterClassForAdType("s2s_7"));
    }

    @Test
    public void thirdPartySettingsReachStatsAndVideoSdks() throws Exception {
        // app_id and channel go to the stats SDK and the yilanhaotu key and token to the video
        // SDK; crash_switch and upload_switch are off, so no further reports are expected.
        AdStandInServer.setThirdConfigure(json("{\"code\":200,\"data\":{\"app_id\":\"stats-app\",\"channel\":\"stats-chan\","
                + "\"crash_switch\":0,\"upload_switch\":0,\"yilanhaotu\":{\"key\":\"yl-key\",\"token\":\"yl-token\"}}}"));
        Application application = activity.getApplication();
        // The request carries the channel given to init, while the stats SDK gets the channel from
        // the answer; the two differ on purpose so each can be told apart.
        YdConfig.getInstance().init(application, "init-chan");

        // The answer is handled asynchronously, so the test waits for the stats key before
        // checking the rest.
        await(() -> "stats-app".equals(StatService.getAppKey()));
        assertEquals("stats-chan", StatService.getAppChannel());
        YLUIInit video = YLUIInit.getInstance();
        assertSame(application, video.getApplication());
        assertEquals("yl-key", video.getAccessKey());
        assertEquals("yl-token", video.getAccessToken());
        assertTrue(video.isBuilt());
        Record request = AdStandInServer.awaitRecord("/task/thirdConfigure", 0);
        assertEquals("init-chan", request.data.optString("channel"));
    }

    @Test
    public void uploadSwitchReportsTheDeviceActiveOnceADay() {
        // Only upload_switch is on, so the one extra request to expect is the device report.
        AdStandInServer.setThirdConfigure(json("{\"code\":200,\"data\":{\"app_id\":\"\",\"channel\":\"\","
                + "\"crash_switch\":0,\"upload_switch\":1}}"));
        YdConfig.getInstance().init(activity, "dau-chan");
        await(() -> fetched("/log/newDau") == 1);
        // The report carries the channel given to init.
        assertEquals("dau-chan", AdStandInServer.records().stream().filter(r -> r.path.equals("/log/newDau"))
                .findFirst().get().data.optString("channel"));

        // A second init on the same day fetches the config again, and its answer again has
        // upload_switch on, yet the report must not be sent a second time.
        YdConfig.getInstance().init(activity, "dau-chan");
        await(() -> fetched("/task/thirdConfigure") == 2);
        // Half a second of main-looper time for the second answer to be handled.
        long handled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > handled);
        // Still one report after the second answer was handled, which is what the half-second wait
        // ensures.
        assertEquals(1, fetched("/log/newDau"));
    }
}
