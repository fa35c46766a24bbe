package com.zxy.video.danmuku.danmaku.model.android;

import com.zxy.video.danmuku.danmaku.model.BaseDanmaku;

import java.util.HashMap;

/**
 * Stand-in for the danmaku renderer's settings and item factory. The stand-in view uses the
 * scroll speed factor, the text scale and the maximum lines of scrolling items.
 */
public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public int maximumLines = Integer.MAX_VALUE;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float value) {
        // This setter, like setDuplicateMergingEnabled, setCacheStuffer and preventOverlapping,
        // only returns this in this stub, while the real context applies the setting to drawing.
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(SpannedCacheStuffer stuffer, Object proxy) {
        return this;
    }

    public DanmakuContext setMaximumLines(HashMap<Integer, Integer> maxLines) {
        Integer lines = maxLines == null ? null : maxLines.get(BaseDanmaku.TYPE_SCROLL_RL);
        maximumLines = lines == null ? Integer.MAX_VALUE : lines;
        return this;
    }

    public DanmakuContext preventOverlapping(HashMap<Integer, Boolean> overlapping) {
        return this;
    }

    public static class DanmakuFactory {
        public BaseDanmaku createDanmaku(int type) {
            return new BaseDanmaku(type);
        }
    }
}
