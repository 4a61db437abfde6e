/*
 * Full-screen splash screen that loads one splash ad into its container and relays each ad event
 * to the module through the YdApiSplashListener singleton. Both ids arrive as intent extras
 * written by launch; an empty media id reports a failure and finishes before any SDK call. The
 * canJump flag, toggled by onPause, onResume and the ad's close callback, decides when the screen
 * may finish, so it does not close while another screen, such as a landing page, is in front.
 */
package com.yd.apicloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.yd.apicloud.callback.YdApiSplashListener;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.YdSpread;
import com.yd.ydsdk.manager.YdConfig;

public class YdSplashActivity extends Activity {
    private RelativeLayout mAdContainer;
    /**
     * False until the first onResume; true means the screen is visible and the next ad close may
     * finish it.
     */
    private boolean canJump = false;
    /**
     * Defaults to "" so a missing extra still fails the empty check in onCreate.
     */
    private String mMediaId = "";

    /**
     * Built in loadAd and released in onDestroy.
     */
    YdSpread mYdSpread;

    //启动参数在intent中的key
    interface ArgsKey {
        String CHANNEL_ID = "channel_id";
        String MEDIA_ID = "media_id";
    }

    public static void launch(Context context, String channelId, String mediaId) {
        Intent intent = new Intent(context, YdSplashActivity.class);
        intent.putExtra(ArgsKey.CHANNEL_ID, channelId);
        intent.putExtra(ArgsKey.MEDIA_ID, mediaId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yd_splash_activity);
        mAdContainer = findViewById(R.id.ll_container);

        // Either extra is null when launch was given null.
        String channelId = getIntent().getStringExtra(ArgsKey.CHANNEL_ID);
        String mediaId = getIntent().getStringExtra(ArgsKey.MEDIA_ID);

        if (!TextUtils.isEmpty(mediaId)) {
            mMediaId = mediaId;
        }

        if (TextUtils.isEmpty(mMediaId)) {
            YdApiSplashListener.getInstance().sendFailed(new YdError(400, "媒体位id不能为空"));
            finish();
            return;
        }
        // Runs only after the media id check, so a rejected launch never initialises the SDK.
        YdConfig.getInstance().init(this, channelId, true);
        loadAd();
    }

    private void loadAd() {
        mYdSpread = new YdSpread.Builder(this).
                setKey(mMediaId).
                setSkipOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping skip finishes at once, bypassing canJump.
                        doJump();
                    }
                }).
                setContainer(mAdContainer).
                setSpreadListener(new AdViewSpreadListener() {
                    @Override
                    public void onAdDisplay() {
                        YdApiSplashListener.getInstance().sendShow();
                    }

                    @Override
                    public void onAdClose() {
                        // Close is relayed first, then jumpToMain decides whether to finish now or
                        // wait for onResume.
                        YdApiSplashListener.getInstance().sendClose();
                        jumpToMain();
                    }

                    @Override
                    public void onAdClick(String clickUrl) {
                        YdApiSplashListener.getInstance().sendClick();
                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        YdApiSplashListener.getInstance().sendFailed(error);
                    }
                }).
                build();
        mYdSpread.requestSpread();
    }

    /**
     * 通过canJump控制开屏页面是否可以关闭：页面暂停（如打开了广告落地页）时不关闭，
     * 回到本页面后再关闭。
     */
    private void jumpToMain() {
        // Example: the ad closes while visible, onResume already set canJump true, so the screen
        // finishes now. The ad closes while a landing page is open, onPause had set false, this
        // sets true, and the next onResume finishes.
        if (canJump) {
            doJump();
        } else {
            canJump = true;
        }
    }

    private void doJump() {
        this.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mYdSpread != null) {
            // Null when onCreate returned early and loadAd never ran.
            mYdSpread.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A close arriving while hidden now only arms canJump instead of finishing.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If a close came while paused, finish on return; otherwise arm canJump so a later close
        // finishes at once.
        if (canJump) {
            doJump();
        }
        canJump = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //禁用返回键和Home键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the key, so it cannot dismiss the splash.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
