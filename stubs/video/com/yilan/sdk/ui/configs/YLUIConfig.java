package com.yilan.sdk.ui.configs;

/**
 * Stand-in for the video SDK's UI config: only the members this project calls. It keeps what it is
 * given, so a run can read it back.
 */
public class YLUIConfig {

    private static YLUIConfig instance;

    private boolean littleLikeShow;
    private boolean littleShareShow;
    private CommentConfig.CommentType littleComment;
    private CommentConfig.CommentType videoComment;
    private boolean videoLikeShow;
    private boolean videoShareShow;
    private boolean followAvailable;
    private boolean followChannelAvailable;
    private boolean feedAvatarClickable;
    private boolean feedPlayAuto;

    public static YLUIConfig getInstance() {
        if (instance == null) {
            instance = new YLUIConfig();
        }
        return instance;
    }

    public YLUIConfig littleLikeShow(boolean littleLikeShow) {
        this.littleLikeShow = littleLikeShow;
        return this;
    }

    public YLUIConfig littleShareShow(boolean littleShareShow) {
        this.littleShareShow = littleShareShow;
        return this;
    }

    public YLUIConfig littleComment(CommentConfig.CommentType littleComment) {
        this.littleComment = littleComment;
        return this;
    }

    public YLUIConfig videoComment(CommentConfig.CommentType videoComment) {
        this.videoComment = videoComment;
        return this;
    }

    public YLUIConfig videoLikeShow(boolean videoLikeShow) {
        this.videoLikeShow = videoLikeShow;
        return this;
    }

    public YLUIConfig videoShareShow(boolean videoShareShow) {
        this.videoShareShow = videoShareShow;
        return this;
    }

    public YLUIConfig followAvailable(boolean followAvailable) {
        this.followAvailable = followAvailable;
        return this;
    }

    public YLUIConfig followChannelAvailable(boolean followChannelAvailable) {
        this.followChannelAvailable = followChannelAvailable;
        return this;
    }

    public YLUIConfig feedAvatarClickable(boolean feedAvatarClickable) {
        this.feedAvatarClickable = feedAvatarClickable;
        return this;
    }

    public YLUIConfig feedPlayAuto(boolean feedPlayAuto) {
        this.feedPlayAuto = feedPlayAuto;
        return this;
    }

    public boolean isLittleLikeShow() {
        return littleLikeShow;
    }

    public boolean isLittleShareShow() {
        return littleShareShow;
    }

    public CommentConfig.CommentType getLittleComment() {
        return littleComment;
    }

    public CommentConfig.CommentType getVideoComment() {
        return videoComment;
    }

    public boolean isVideoLikeShow() {
        return videoLikeShow;
    }

    public boolean isVideoShareShow() {
        return videoShareShow;
    }

    public boolean isFollowAvailable() {
        return followAvailable;
    }

    public boolean isFollowChannelAvailable() {
        return followChannelAvailable;
    }

    public boolean isFeedAvatarClickable() {
        return feedAvatarClickable;
    }

    public boolean isFeedPlayAuto() {
        return feedPlayAuto;
    }
}
