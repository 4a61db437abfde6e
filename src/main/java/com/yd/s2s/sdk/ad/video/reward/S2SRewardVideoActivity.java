/*
 * Plays the ad held by S2SRewardVideoADManager full screen and drives the reward flow. onCreate
 * inflates the layout, and initDatas then either sets up the VideoView or reports an error and
 * closes after two seconds. The prepared listener starts playback together with a once-a-second
 * countdown on mDurationCountdownHandler. The completion listener shows the end page, reports
 * completion to the caller and opens end_html when the ad has one. mVideoPosition and
 * mIsVideoCompleted link the lifecycle methods with these listeners. Because the back key is
 * consumed, the screen closes through the close buttons or after an error.
 */
package com.yd.s2s.sdk.ad.video.reward;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.yd.common.h5.YdH5Activity;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.s2s.sdk.R;

/**
 * @描述：  激励视频展示Activity
 *
 */
public class S2SRewardVideoActivity extends Activity implements View.OnClickListener{

    private VideoView mVideoView;// 广告视频播放器
    private ImageView mCloseImageView;// 关闭按钮
    private TextView mSkipTextView; // 跳过视频按钮
    private TextView mDurationCountdownTextView; // 视频即将完成倒计时
    private RelativeLayout mADImgContainerRelativeLayout; // 视频广告信息容器
    private RelativeLayout mFinishContainerRelativeLayout;// 视频结束页容器
    /**
     * Created with the activity on the main thread, so its runnables may touch views. The start
     * and pause methods clear all of its messages, so at most one countdown loop runs.
     */
    private Handler mDurationCountdownHandler = new Handler();// 视频结束倒计时handler
    /**
     * Set only by the completion listener. The prepared listener checks it, so a re-prepare after
     * the video ended neither restarts playback nor hides the end page, and the skip check uses it
     * to keep skip hidden.
     */
    private boolean mIsVideoCompleted = false;// 视频是否播放完整
    /**
     * Where playback stood when the screen stopped. VideoView releases the player with its surface
     * and prepares the video again on return, so prepare resumes from here.
     */
    private int mVideoPosition = 0;
    /**
     * Stays null when the manager had no ready ad, and the close handler still passes it to the
     * report.
     */
    private AdInfoPoJo mAdInfoPoJo;// 广告信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s2s_activity_reward_video);
        // Views must be bound before initDatas, because the setup code uses them directly.
        initViews();
        initDatas();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mVideoView != null){
            // On return the VideoView prepares again, and the prepared listener seeks to this
            // value.
            mVideoPosition = mVideoView.getCurrentPosition();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mVideoView != null){
            // Releases the player so that no listener fires into the finished activity.
            mVideoView.stopPlayback();
            mVideoView.suspend();
        }
        // Drops any pending countdown tick so that it cannot run after destroy.
        pauseDurationCountdown();
    }

    /**
     * 按键点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the user can dismiss the ad only through a close button,
        // which is also what reports onClose.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        mVideoView = findViewById(R.id.s2s_activity_reward_video_videoview);
        mCloseImageView = findViewById(R.id.s2s_activity_reward_video_close_imageview);
        mSkipTextView = findViewById(R.id.s2s_activity_reward_video_skip_textview);
        mDurationCountdownTextView = findViewById(R.id.s2s_activity_reward_video_duration_countdown_textview);
        mADImgContainerRelativeLayout = findViewById(R.id.s2s_activity_reward_video_adinfo_container_relativelayout);
        mFinishContainerRelativeLayout = findViewById(R.id.s2s_activity_reward_video_finish_container_relativelayout);
        // Only these three listeners are set here; the end page's go and close buttons are bound
        // in initVideoView, and only when an ad exists.
        mSkipTextView.setOnClickListener(this);
        mCloseImageView.setOnClickListener(this);
        mADImgContainerRelativeLayout.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // isReady requires a stored ad with a non-empty video_url, which is the same test init
        // used before it reported onLoad.
        if(S2SRewardVideoADManager.getInstance().isReady()){
            initVideoView();
        } else {
            // Code 0 marks the not-ready case; the empty screen then stays up for two seconds
            // before it closes.
            S2SRewardVideoADManager.getInstance().onError(0, "视频还没有准备好");
            finishDelayed();
        }
    }

    /**
     * 初始化视频播放器
     */
    private void initVideoView() {
        // A hidden MediaController leaves the viewer no pause or seek controls.
        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.GONE);
        mVideoView.setMediaController(mediaController);
        // Both overlays stay hidden until the prepared or completion listener chooses one of them.
        mADImgContainerRelativeLayout.setVisibility(View.GONE);
        mFinishContainerRelativeLayout.setVisibility(View.GONE);

        mAdInfoPoJo = S2SRewardVideoADManager.getInstance().getAdInfoPoJo();
        // With no ad, nothing below is set up and the screen stays blank until it is closed.
        if(mVideoView != null && mAdInfoPoJo != null){
            // 设置视频播放地址
            if(!TextUtils.isEmpty(mAdInfoPoJo.video_url)){
                mVideoView.setVideoPath(mAdInfoPoJo.video_url);
                // 视频准备完毕
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if(!mIsVideoCompleted) {// 播放未结束
                            // The first tick shows the full length; for example, 15000 ms shows
                            // 15.
                            setDurationCountdown(mp.getDuration());
                            // A second prepare, after the screen stopped, goes on where it stopped.
                            if(mVideoPosition > 0){
                                mVideoView.seekTo(mVideoPosition);
                            }
                            startVideo();
                            // 切换资源控件
                            mDurationCountdownTextView.setVisibility(View.GONE);
                            mCloseImageView.setVisibility(View.GONE);
                            mSkipTextView.setVisibility(View.GONE);
                            mADImgContainerRelativeLayout.setVisibility(View.VISIBLE);
                            mFinishContainerRelativeLayout.setVisibility(View.GONE);
                            // 视频上报 | 开始播放 (only the first time)
                            if(mVideoPosition == 0){
                                // The start report uses the player's duration in milliseconds.
                                CommReportHelper.getInstance().reportVideoStart(mAdInfoPoJo, mVideoView.getDuration());
                            }
                        }
                    }
                });
                // 视频完成
                mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // 切换资源控件
                        mCloseImageView.setVisibility(View.VISIBLE);
                        mSkipTextView.setVisibility(View.GONE);
                        mFinishContainerRelativeLayout.setVisibility(View.VISIBLE);
                        mADImgContainerRelativeLayout.setVisibility(View.GONE);
                        // Set before the callbacks below, so a later prepare or countdown tick
                        // sees the finished state.
                        mIsVideoCompleted = true;

                        // This is the caller's signal that the video played through to the end; a
                        // skip never reaches it.
                        S2SRewardVideoADManager.getInstance().onComplete();
                        CommReportHelper.getInstance().reportVideoEnd(mAdInfoPoJo, mVideoView.getDuration());
                        // 如果有落地页，播放完成后跳转落地页
                        if(mAdInfoPoJo != null && !TextUtils.isEmpty(mAdInfoPoJo.end_html)){
                            // 视频上报 | 点击
                            CommReportHelper.getInstance().reportClick(mAdInfoPoJo);
                            YdH5Activity.launch(S2SRewardVideoActivity.this, mAdInfoPoJo.end_html);
                        }
                    }
                });
                // 播放出错
                mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // The player's what value becomes the error code, and extra is shown in
                        // the message.
                        S2SRewardVideoADManager.getInstance().onError(what, "视频播放失败(" + extra+")");
                        // The close button appears so the user can leave, since the back key is
                        // consumed.
                        mCloseImageView.setVisibility(View.VISIBLE);
                        // Returning true marks the error handled: VideoView's default handling would
                        // otherwise end in the completion listener, i.e. reward and end page.
                        return true;
                    }
                });
            }
            // 视频view上面logo图
            ImageView logoImageView = findViewById(R.id.s2s_activity_reward_video_adinfo_logo_imageview);
            // 广告描述标题
            TextView titleTextView = findViewById(R.id.s2s_activity_reward_video_adinfo_title_textview);
            // 广告描述文字
            TextView descTextView = findViewById(R.id.s2s_activity_reward_video_adinfo_desc_textview);
            // 广告点击按钮
            TextView goButton = findViewById(R.id.s2s_activity_reward_video_adinfo_button);
            // 视频播放完成页logo图
            ImageView logoFinishImageView = findViewById(R.id.s2s_activity_reward_video_finish_logo_imageview);
            // 广告描述标题
            TextView titleFinishTextView = findViewById(R.id.s2s_activity_reward_video_finish_title_textview);
            // 广告描述文字
            TextView descFinishTextView = findViewById(R.id.s2s_activity_reward_video_finish_desc_textview);
            // 广告点击按钮
            TextView goFinishButton = findViewById(R.id.s2s_activity_reward_video_finish_button);
            // 关闭按钮
            ImageView closeFinishButton = findViewById(R.id.s2s_activity_reward_video_finish_close_imageview);
            // 广告顶部图片
            String logoUrl = null;
            // The logo falls back to img_url; when both are empty, both logo views are hidden.
            if(!TextUtils.isEmpty(mAdInfoPoJo.logo_icon)){
                logoUrl = mAdInfoPoJo.logo_icon;
            } else if(!TextUtils.isEmpty(mAdInfoPoJo.img_url)){
                logoUrl = mAdInfoPoJo.img_url;
            }
            if(!TextUtils.isEmpty(logoUrl)){
                Glide.with(this).load(logoUrl).into(logoImageView);
                logoImageView.setVisibility(View.VISIBLE);
                Glide.with(this).load(logoUrl).into(logoFinishImageView);
                logoFinishImageView.setVisibility(View.VISIBLE);
            } else {
                logoImageView.setVisibility(View.GONE);
                logoFinishImageView.setVisibility(View.GONE);
            }
            // 广告描述标题
            titleTextView.setText(mAdInfoPoJo.title);
            // The overlay and the end page show the same title, description and button text.
            titleFinishTextView.setText(mAdInfoPoJo.title);
            // 广告描述文字
            descTextView.setText(mAdInfoPoJo.description);
            descFinishTextView.setText(mAdInfoPoJo.description);
            // 广告点击按钮
            String button = mAdInfoPoJo.button;
            if(TextUtils.isEmpty(button)){
                // Text used when the ad gives no button label.
                button = "查看详情";
            }
            goButton.setText(button);
            goFinishButton.setText(button);
            // 按钮点击事件绑定
            goFinishButton.setOnClickListener(this);
            closeFinishButton.setOnClickListener(this);
        }
    }

    /**
     * 开始播放
     */
    private void startVideo(){
        if(mVideoView != null){
            mVideoView.start();
            // The countdown starts with playback and is restarted on every prepare.
            startDurationCountdown();
        }
    }

    /**
     * 视频播放倒计时
     */
    private void startDurationCountdown() {
        if(mDurationCountdownHandler != null){
            // Clearing first keeps repeated starts from stacking several loops.
            mDurationCountdownHandler.removeCallbacksAndMessages(null);
            mDurationCountdownHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mVideoView != null){
                        // Remaining milliseconds; for example, duration 30000 at position 12500
                        // gives 17500, shown as 17.
                        long time = mVideoView.getDuration() - mVideoView.getCurrentPosition();
                        setDurationCountdown(time);
                        // 允许跳过且播放超过skip_time后，显示'跳过'
                        if (mAdInfoPoJo != null && mAdInfoPoJo.skip == 0
                                && mVideoView.getCurrentPosition() > mAdInfoPoJo.skip_time
                                && !mIsVideoCompleted) {
                            mSkipTextView.setVisibility(View.VISIBLE);
                        }
                        // The loop reposts every 1000 ms while time remains; at zero or below it
                        // stops and shows the close button.
                        if (time > 0) {
                            mDurationCountdownHandler.postDelayed(this, 1000);
                        } else {
                            // 倒计时完成 | 隐藏资源控件
                            mDurationCountdownTextView.setVisibility(View.GONE);
                            mCloseImageView.setVisibility(View.VISIBLE);
                            mSkipTextView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * 暂停播放倒计时
     */
    private void pauseDurationCountdown() {
        if(mDurationCountdownHandler != null){
            mDurationCountdownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置视频播放倒计时
     */
    private void setDurationCountdown(long time){
        if(time < 0){
            // Negative values are clamped so that the text never shows a minus sign.
            time = 0;
        }
        if(mDurationCountdownTextView != null){
            // 设置视频完成倒计时：剩余几秒；显示视频倒计时
            mDurationCountdownTextView.setText(String.valueOf(time/ 1000));
            mDurationCountdownTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 出错后等待2s移除当前Activity
     */
    private void finishDelayed(){
        // The delay leaves the error state on screen for 2000 ms before the activity closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },2000);
    }

    @Override
    public void onClick(View v) {
        // Both close icons take this branch, which reports the close, tells the listener and
        // finishes.
        if(v.getId() == R.id.s2s_activity_reward_video_close_imageview || v.getId() == R.id.s2s_activity_reward_video_finish_close_imageview){ // 点击关闭按钮
            // 视频上报 | 关闭
            CommReportHelper.getInstance().reportVideoClose(mAdInfoPoJo, mVideoView.getDuration());

            S2SRewardVideoADManager.getInstance().onClose();
            finish();
        } else if(v.getId() == R.id.s2s_activity_reward_video_skip_textview) { // 点击跳过
            int duration = mVideoView.getDuration(); // read first: it is -1 once playback stops
            // Stopping here does not run the completion listener, so a skip shows no end page and
            // gives no onComplete; the user then taps close.
            mVideoView.stopPlayback(); // 停止播放视频
            // 隐藏资源控件
            mDurationCountdownTextView.setVisibility(View.GONE);
            mCloseImageView.setVisibility(View.VISIBLE);
            mSkipTextView.setVisibility(View.GONE);

            // 视频上报 | 跳过
            CommReportHelper.getInstance().reportVideoSkip(mAdInfoPoJo, duration);
        } else if(v.getId() == R.id.s2s_activity_reward_video_adinfo_container_relativelayout || v.getId() == R.id.s2s_activity_reward_video_finish_button) { // 点击广告详情页
            // The info overlay and the end-page button both count as an ad click through the
            // manager.
            S2SRewardVideoADManager.getInstance().onClick();
        }
    }
  
}
