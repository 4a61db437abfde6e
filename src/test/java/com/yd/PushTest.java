/*
 * Tests how YdPush routes a push. Type 999 opens the news H5 page with its URL and ids and stores
 * the channel and user in EmConfig; other types open the money task page, but only when a user is
 * known. Each test checks the Intent the base Activity was asked to start.
 */
package com.yd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yd.activity.TaskPageActivity;
import com.yd.common.util.CommonUtil;
import com.yd.em.EmConfig;
import com.yd.em.h5.EmH5Activity;
import com.yd.ydsdk.YdPush;

import org.junit.Test;

public class PushTest extends ServerTestBase {

    @Test
    public void newsPushOpensNewsPageWithItsUrl() {
        // Type 999 is the news case: the URL, location, category and news ids become Intent
        // extras, while the channel and user go to EmConfig.
        new YdPush.Builder(activity).setChannelId("push-chan").setUserId("push-user").setYdType(999)
                .setUrl("http://static.sdkhost.example/news.html").setLocationId("loc-1").setCatId("cat-1")
                .setNewsId("news-1").build().jump();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmH5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://static.sdkhost.example/news.html", intent.getStringExtra("url"));
        assertEquals("loc-1", intent.getStringExtra("location_id"));
        assertEquals("cat-1", intent.getStringExtra("cat_id"));
        assertEquals("news-1", intent.getStringExtra("news_id"));
        assertEquals("push-chan", EmConfig.channelId);
        assertEquals("push-user", EmConfig.userId);
    }

    @Test
    public void otherPushOpensMoneyTaskOnlyForKnownUser() {
        // Clearing the stored vuid means the first push has no user from either source, so it must
        // start nothing.
        CommonUtil.vuid = "";
        new YdPush.Builder(activity).setChannelId("push-chan").setYdType(1).build().jump();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // This push sets no channel, yet the extras carry the first push's channel, so the channel
        // set by the earlier build persists.
        new YdPush.Builder(activity).setUserId("push-user").setYdType(1).build().jump();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("money", intent.getStringExtra("page"));
        assertEquals("push", intent.getStringExtra("marker"));
        assertEquals("push-chan", intent.getStringExtra("channel_id"));
        assertEquals("push-user", intent.getStringExtra("vuid"));
    }
}
