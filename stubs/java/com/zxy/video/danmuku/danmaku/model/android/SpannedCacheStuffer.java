package com.zxy.video.danmuku.danmaku.model.android;

/**
 * Stand-in for the danmaku renderer's spanned-text drawing cache: the stand-in view draws the
 * text directly, so there is nothing to cache.
 */
public class SpannedCacheStuffer {
}
