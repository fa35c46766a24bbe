package com.aliyun.player.nativeclass;

/**
 * Stand-in for the Aliyun player's media description: the length of the media.
 */
public class MediaInfo {
    private final long duration;

    public MediaInfo(long duration) {
        this.duration = duration;
    }
}
