package com.zxy.video.danmuku.danmaku.model;

/**
 * Stand-in for the danmaku renderer's clock: the current danmaku time in milliseconds.
 */
public class DanmakuTimer {
    public long currMillisecond;
}
