package com.yilan.sdk.ui.configs;

/**
 * Stand-in for the video SDK's comment config: only the member this project uses.
 */
public class CommentConfig {

    public enum CommentType {
        DISMISS_COMMENT
    }
}
