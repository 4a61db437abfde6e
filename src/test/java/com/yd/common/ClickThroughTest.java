/*
 * Loads an own banner ad whose action type and URLs come from each test, clicks its first child
 * view, and checks what the click starts: an H5 page, a deep link, an APK download and install, a
 * bare click-URL fetch, or a task page. clickOwnAd sets the media, waits for the view and clears
 * the last-click state before clicking; the tests then read the started intents through
 * Robolectric's shadows and the requests AdStandInServer recorded.
 */
package com.yd.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.yd.ServerTestBase;
import com.yd.activity.TaskPageActivity;
import com.yd.common.h5.YdH5Activity;
import com.yd.common.util.CommonUtil;
import com.yd.standin.server.AdStandInServer;
import com.yd.ydsdk.YdBanner;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Clicks on an own banner ad, one action type (ac_type) a test.
 */
public class ClickThroughTest extends ServerTestBase {

    /**
     * Landing page used both as click_url and as the URL the H5 activity is expected to receive.
     */
    private static final String PAGE = "http://static.sdkhost.example/landing.html";

    /** Loads an own banner ad with the given ad fields (JSON members) and clicks it. */
    private void clickOwnAd(String key, String adFields) throws Exception {
        // creative_type 1 with an img_url gives an image banner; adFields are spliced into the
        // same ad object.
        AdStandInServer.setMedia(key, json("{\"ret\":0,\"uuid\":\"u-click\",\"adInfos\":[{\"creative_type\":\"1\","
                + "\"img_url\":\"http://static.sdkhost.example/b.png\"," + adFields + "}]}"), null);
        // Cleared so views.get(0) is the view of this request when a test calls clickOwnAd more
        // than once.
        views.clear();
        new YdBanner.Builder(activity).setKey(key).setBannerListener(bannerListener).build().requestBanner();
        await(() -> !views.isEmpty());
        // Clears the previous click so this click is not dropped as coming too soon after another
        // one.
        forgetLastClick();
        ((ViewGroup) views.get(0)).getChildAt(0).performClick();
    }

    private static void awaitRequest(String path) throws InterruptedException {
        // Waits up to 5000 for the request and fails with the path in the message if none arrives.
        assertNotNull("no request to " + path, AdStandInServer.awaitRecord(path, 5000));
    }

    @Test
    public void h5AdOpensLandingPage() throws Exception {
        clickOwnAd("click-h5", "\"ac_type\":\"0\",\"click_url\":\"" + PAGE + "\","
                + "\"click_notice_urls\":[\"http://static.sdkhost.example/notice/click\"]");

        // The event holds the ad's click_url.
        assertEquals(List.of("received", "click " + PAGE), events);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YdH5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PAGE, intent.getStringExtra("url"));
        // The click notice URL is fetched after the click.
        awaitRequest("/notice/click");

        // A second click straight after is dropped.
        ((ViewGroup) views.get(0)).getChildAt(0).performClick();
        // The event count stays at two and no activity starts, so the second click was ignored.
        assertEquals(2, events.size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deepLinkAdOpensAppAndReportsIt() throws Exception {
        // ac_type 6 with a deep_url: the click opens the deep link, and its notice URL is
        // reported.
        clickOwnAd("click-deep", "\"ac_type\":\"6\",\"click_url\":\"" + PAGE + "\",\"deep_url\":\"ydapp://open/item?id=7\","
                + "\"deeplink_notice_urls\":[\"http://static.sdkhost.example/notice/deeplink\"]");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The intent's data is exactly the deep_url of the ad.
        assertEquals(Uri.parse("ydapp://open/item?id=7"), intent.getData());
        awaitRequest("/notice/deeplink");
    }

    @Test
    public void downloadAdFetchesApkAndOpensInstaller() throws Exception {
        // ac_type 1 downloads click_url; the apk name comes from app_package.
        clickOwnAd("click-download", "\"ac_type\":\"1\",\"click_url\":\"http://static.sdkhost.example/game.apk\","
                + "\"app_package\":\"com.example.game\","
                + "\"download_start_notice_urls\":[\"http://static.sdkhost.example/notice/download-start\"],"
                + "\"download_notice_urls\":[\"http://static.sdkhost.example/notice/downloaded\"]");

        // The start notice is fetched, then the apk itself from the server.
        awaitRequest("/notice/download-start");
        awaitRequest("/game.apk");
        Intent[] install = new Intent[1];
        // The installer is started from the application, not the activity; the array lets the
        // lambda hand the intent out.
        await(() -> (install[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // Saved as app_package plus ".apk".
        assertEquals("com.example.game.apk", apk.getName());
        // The saved file holds exactly the body the server sent for the apk path.
        assertArrayEquals("{}".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(apk.toPath()));
        awaitRequest("/notice/downloaded");
    }

    @Test
    public void miniProgramAdWithoutWeChatOnlyFetchesClickUrl() throws Exception {
        // ac_type 7 with mini-program fields.
        clickOwnAd("click-mini", "\"ac_type\":\"7\",\"click_url\":\"http://static.sdkhost.example/mini-click\","
                + "\"wxAppId\":\"wx-1\",\"miniProgramOriginId\":\"gh_1\",\"miniPath\":\"pages/index\"");

        awaitRequest("/mini-click");
        // Only the click URL is fetched and no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void taskAdsOpenTheirTaskPageForKnownUser() throws Exception {
        // Static fields the task page intent copies into its extras; set before any click.
        CommonUtil.channelId = "task-chan";
        CommonUtil.vuid = "task-user";
        // Pairs of ac_type and the page name its task page receives: 8 gives money, 10 sign_in, 11
        // luck.
        String[][] pages = {{"8", "money"}, {"10", "sign_in"}, {"11", "luck"}};
        for (String[] page : pages) {
            String key = "click-task-" + page[0];
            clickOwnAd(key, "\"ac_type\":\"" + page[0] + "\",\"click_url\":\"" + PAGE + "\"");

            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(TaskPageActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(page[1], intent.getStringExtra("page"));
            // The marker extra is the media key of the clicked ad.
            assertEquals(key, intent.getStringExtra("marker"));
            assertEquals("task-chan", intent.getStringExtra("channel_id"));
            assertEquals("task-user", intent.getStringExtra("vuid"));
        }
    }
}
