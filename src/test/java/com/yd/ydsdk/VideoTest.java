package com.yd.ydsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.qq.e.comm.StandIn;
import com.yd.ServerTestBase;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.config.exception.YdError;
import com.yd.s2s.sdk.R;
import com.yd.s2s.sdk.ad.video.reward.S2SRewardVideoActivity;
import com.yd.standin.server.AdStandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoTest extends ServerTestBase {

    private static final String VIDEO = "http://static.sdkhost.example/v.mp4";
    private static final String OWN_VIDEO = "{\"ret\":\"0\",\"adInfos\":[{\"creative_type\":\"2\",\"ad_type\":\"2\","
            + "\"ac_type\":\"0\",\"title\":\"t\",\"description\":\"d\",\"img_url\":\"http://static.sdkhost.example/v.png\","
            + "\"video_url\":\"" + VIDEO + "\",\"skip\":0,\"skip_time\":5000,\"button\":\"Go\","
            + "\"click_url\":\"http://static.sdkhost.example/v.html\","
            + "\"playing_start_notice_urls\":[\"http://static.sdkhost.example/notice/start\"],"
            + "\"playing_end_notice_urls\":[\"http://static.sdkhost.example/notice/end\"],"
            + "\"playing_close_notice_urls\":[\"http://static.sdkhost.example/notice/close\"]}]}";

    private final List<String> events = new ArrayList<>();

    private final AdViewVideoListener listener = new AdViewVideoListener() {
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onAdClose() { events.add("close"); }
        @Override public void onVideoPrepared() { events.add("prepared"); }
        @Override public void onVideoReward() { events.add("reward"); }
        @Override public void onVideoCompleted() { events.add("completed"); }
        @Override public void onAdClick(String url) { events.add("click"); }
        @Override public void onSkipVideo() { events.add("skip"); }
        @Override public void onAdFailed(YdError error) { events.add("failed " + error.getCode()); }
    };

    private YdVideo request(String key) {
        YdVideo video = new YdVideo.Builder(activity).setKey(key).setVideoListener(listener).build();
        video.requestRewardVideo();
        await(() -> !events.isEmpty());
        assertEquals("prepared", events.get(0));
        assertTrue(video.isReady());
        return video;
    }

    private static String gdtVideoConfig(String uuid) {
        return "{\"ret\":0,\"uuid\":\"" + uuid + "\",\"advertiser\":[{\"advertiserId\":1,\"name\":\"广点通\","
                + "\"weight\":100,\"adplaces\":[{\"appId\":\"a\",\"adPlaceId\":\"p\",\"advertiserId\":\"1\",\"type\":5}]}]}";
    }

    /** A player that has the served video prepared, as VideoView hands it to its listeners. */
    private static MediaPlayer preparedPlayer() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(VIDEO);
        player.prepare();
        return player;
    }

    @Test
    public void ownVideoScreenPlaysRewardsAndCloses() throws Exception {
        AdStandInServer.setMedia("video-own", json("{\"ret\":0,\"uuid\":\"u-v1\"}"), json(OWN_VIDEO));
        request("video-own").show();
        assertEquals("show", events.get(1));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(S2SRewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        S2SRewardVideoActivity screen = Robolectric.buildActivity(S2SRewardVideoActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.s2s_activity_reward_video_videoview));
        assertEquals(VIDEO, video.getVideoPath());

        MediaPlayer player = preparedPlayer();
        video.setDuration(player.getDuration());
        video.getOnPreparedListener().onPrepared(player);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(player);
        assertEquals(Arrays.asList("prepared", "show", "completed", "reward"), events);

        screen.findViewById(R.id.s2s_activity_reward_video_close_imageview).performClick();
        assertEquals("close", events.get(4));
        assertTrue(screen.isFinishing());
        await(() -> fetched("/notice/start") == 1 && fetched("/notice/end") == 1
                && fetched("/notice/close") == 1);
    }

    @Test
    public void networkVideoPlaysThrough() {
        AdStandInServer.setMedia("video-gdt", json(gdtVideoConfig("u-v2")), null);
        request("video-gdt").show();
        await(() -> events.contains("close"));
        assertTrue(events.containsAll(Arrays.asList("show", "reward", "completed")));
        assertEquals("close", events.get(events.size() - 1));
    }

    @Test
    public void networkNoFillFallsBackToOwnVideo() throws Exception {
        AdStandInServer.setMedia("video-fallback", json(gdtVideoConfig("u-v3")), json(OWN_VIDEO));
        StandIn.failNextLoad();
        request("video-fallback");
        assertTrue(AdStandInServer.awaitRecord("/yd3/mview/v/3", 0) != null);
        await(() -> errorReported("2015004"));
    }
}
