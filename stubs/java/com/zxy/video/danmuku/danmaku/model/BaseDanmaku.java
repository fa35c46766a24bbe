package com.zxy.video.danmuku.danmaku.model;

/**
 * Stand-in for the bundled danmaku renderer (not rebuilt): one danmaku item and its show time.
 */
public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;

    public final int type;
    public CharSequence text;
    public int padding;
    public int num;
    public String askTime;
    public String id;
    public boolean isHighlight;
    public int priority;
    public boolean isLive;
    public float textSize;
    public int textColor;
    public int borderColor;
    public int textShadowColor;
    public int underlineColor;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
