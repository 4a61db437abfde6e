/*
 * Tests YdVideo reward videos against AdStandInServer under Robolectric. An own video opens
 * S2SRewardVideoActivity, plays, rewards and closes, with its start, end and close notices
 * fetched. Other cases cover a GDT no-fill falling back to the own video, a missing video URL, a
 * playback error, resuming at the stopped position, and lifecycle callbacks left behind after
 * destroy. Playback is driven by hand: preparedPlayer gives a prepared MediaPlayer, and the tests
 * call the VideoView listeners captured by ShadowVideoView.
 */
package com.yd.ydsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.qq.e.comm.StandIn;
import com.yd.ServerTestBase;
import com.yd.s2s.sdk.R;
import com.yd.s2s.sdk.ad.video.reward.S2SRewardVideoActivity;
import com.yd.standin.server.AdStandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

public class VideoTest extends ServerTestBase {

    private static final String VIDEO = "http://static.sdkhost.example/v.mp4";
    /**
     * One own video ad with start, end and close notice URLs; VIDEO must be the data source
     * registered in preparedPlayer.
     */
    private static final String OWN_VIDEO = "{\"ret\":\"0\",\"adInfos\":[{\"creative_type\":\"2\",\"ad_type\":\"2\","
            + "\"ac_type\":\"0\",\"title\":\"t\",\"description\":\"d\",\"img_url\":\"http://static.sdkhost.example/v.png\","
            + "\"video_url\":\"" + VIDEO + "\",\"skip\":0,\"skip_time\":5000,\"button\":\"Go\","
            + "\"click_url\":\"http://static.sdkhost.example/v.html\","
            + "\"playing_start_notice_urls\":[\"http://static.sdkhost.example/notice/start\"],"
            + "\"playing_end_notice_urls\":[\"http://static.sdkhost.example/notice/end\"],"
            + "\"playing_close_notice_urls\":[\"http://static.sdkhost.example/notice/close\"]}]}";

    /** A player that has the served video prepared, as VideoView hands it to its listeners. */
    private static MediaPlayer preparedPlayer() throws Exception {
        // MediaInfo(3000, 0) registers a 3000 ms duration and no preparation delay for VIDEO, so
        // the player returned reports a duration of 3000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(VIDEO);
        player.prepare();
        return player;
    }

    @Test
    public void ownVideoScreenPlaysRewardsAndCloses() throws Exception {
        AdStandInServer.setMedia("video-own", json("{\"ret\":0,\"uuid\":\"u-v1\"}"), json(OWN_VIDEO));
        preparedVideo("video-own").show();
        // events.get(0) is the prepared event recorded by preparedVideo, so show is at index 1.
        assertEquals("show", events.get(1));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(S2SRewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives the activity built from the started intent through create, start and
        // resume, so its VideoView and listeners exist.
        S2SRewardVideoActivity screen = Robolectric.buildActivity(S2SRewardVideoActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.s2s_activity_reward_video_videoview));
        assertEquals(VIDEO, video.getVideoPath());

        MediaPlayer player = preparedPlayer();
        // The duration is copied from the player, and the prepared listener is called the way
        // VideoView would call it; the START state that follows comes from the activity starting
        // playback.
        video.setDuration(player.getDuration());
        video.getOnPreparedListener().onPrepared(player);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Completion adds completed and then reward, after the prepared and show events from
        // loading and showing.
        video.getOnCompletionListener().onCompletion(player);
        assertEquals(Arrays.asList("prepared", "show", "completed", "reward"), events);

        // The close click adds close at index 4 and finishes the screen, and the three playback
        // notices must each be fetched once.
        screen.findViewById(R.id.s2s_activity_reward_video_close_imageview).performClick();
        assertEquals("close", events.get(4));
        assertTrue(screen.isFinishing());
        await(() -> fetched("/notice/start") == 1 && fetched("/notice/end") == 1
                && fetched("/notice/close") == 1);
    }

    @Test
    public void networkNoFillFallsBackToOwnVideo() throws Exception {
        route("video-fallback", 5, json(OWN_VIDEO), GDT);
        StandIn.failNextLoad();
        preparedVideo("video-fallback");
        // The own-ad request to /yd3/mview/v/3 must be on record, and the report with code 2015004
        // is awaited after it.
        assertTrue(AdStandInServer.awaitRecord("/yd3/mview/v/3", 0) != null);
        await(() -> errorReported("2015004"));
    }

    @Test
    public void ownVideoWithoutVideoUrlFailsToLoad() {
        // The same own video with its video URL taken out; the only event must be failed 0.
        AdStandInServer.setMedia("video-no-url", json("{\"ret\":0,\"uuid\":\"u-v2\"}"), json(OWN_VIDEO.replace(VIDEO, "")));
        requestVideo("video-no-url");
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed 0"), events);
    }

    /** Loads and shows the own video under the key, then opens its screen. */
    private ActivityController<S2SRewardVideoActivity> ownVideoScreen(String key) {
        // Returns the screen already set up, after the prepared and show events, so callers can
        // drive its lifecycle.
        AdStandInServer.setMedia(key, json("{\"ret\":0,\"uuid\":\"u-" + key + "\"}"), json(OWN_VIDEO));
        preparedVideo(key).show();
        return Robolectric.buildActivity(S2SRewardVideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    @Test
    public void ownVideoPlaybackErrorIsHandledWithoutReward() throws Exception {
        VideoView view = ownVideoScreen("video-error").get().findViewById(R.id.s2s_activity_reward_video_videoview);
        // Handled (true), so VideoView does not end the failed playback in the completion listener.
        assertTrue(shadowOf(view).getOnErrorListener().onError(preparedPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        // The error adds failed 1, with no completed or reward event.
        assertEquals(Arrays.asList("prepared", "show", "failed 1"), events);
    }

    @Test
    public void ownVideoGoesOnWhereTheScreenStopped() throws Exception {
        ActivityController<S2SRewardVideoActivity> screen = ownVideoScreen("video-return");
        VideoView view = screen.get().findViewById(R.id.s2s_activity_reward_video_videoview);
        MediaPlayer player = preparedPlayer();
        shadowOf(view).setDuration(player.getDuration());
        // The video is prepared with the 3000 ms player, so the seek to 1200 below lies inside it.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        // Playback has reached 1.2 s when the screen stops.
        view.seekTo(1200);
        screen.pause().stop();
        // The player went with the surface; on return VideoView prepares the video again.
        view.seekTo(0);
        screen.restart().start().resume();
        // The view was reset to 0, so the 1200 asserted after this prepare can only be restored by
        // the activity.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        assertEquals(1200, view.getCurrentPosition());
    }

    @Test
    public void repeatedRequestsLeaveNoLifecycleCallbackAfterDestroy() {
        // Reads Application's private list of registered lifecycle callbacks. The live list is
        // held, so a later size read sees registrations and removals made after this line.
        List<?> callbacks = ReflectionHelpers.getField(activity.getApplication(), "mActivityLifecycleCallbacks");
        int before = callbacks.size();
        AdStandInServer.setMedia("video-again", json("{\"ret\":0,\"uuid\":\"u-v2\"}"), json(OWN_VIDEO));
        // Two requests on one YdVideo, with events awaited to 2. After destroy, the callback count
        // must be back where it was before the first request.
        YdVideo video = preparedVideo("video-again");
        video.requestRewardVideo();
        await(() -> events.size() == 2);
        video.destroy();
        assertEquals(before, callbacks.size());
    }
}
