/*
 * One lazily made instance is returned by getInstance and by every setter, so chained calls all
 * act on it.
 */
package com.yilan.sdk.ui.configs;

/**
 * Stand-in for the video SDK's UI config: only the members this project calls. The video screens it
 * configures are not part of the stand-in, so each setting is taken and dropped.
 */
public class YLUIConfig {

    private static YLUIConfig instance;

    public static YLUIConfig getInstance() {
        if (instance == null) {
            instance = new YLUIConfig();
        }
        return instance;
    }

    public YLUIConfig littleLikeShow(boolean littleLikeShow) {
        return this;
    }

    public YLUIConfig littleShareShow(boolean littleShareShow) {
        return this;
    }

    public YLUIConfig littleComment(CommentConfig.CommentType littleComment) {
        return this;
    }

    public YLUIConfig videoComment(CommentConfig.CommentType videoComment) {
        return this;
    }

    public YLUIConfig videoLikeShow(boolean videoLikeShow) {
        return this;
    }

    public YLUIConfig videoShareShow(boolean videoShareShow) {
        return this;
    }

    public YLUIConfig followAvailable(boolean followAvailable) {
        return this;
    }

    public YLUIConfig followChannelAvailable(boolean followChannelAvailable) {
        return this;
    }

    public YLUIConfig feedAvatarClickable(boolean feedAvatarClickable) {
        return this;
    }

    public YLUIConfig feedPlayAuto(boolean feedPlayAuto) {
        return this;
    }

}
