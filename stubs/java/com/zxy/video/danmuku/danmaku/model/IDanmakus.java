package com.zxy.video.danmuku.danmaku.model;

import java.util.Collection;

/**
 * Stand-in for the danmaku renderer's item collection.
 */
public interface IDanmakus {
    Collection<BaseDanmaku> getCollection();
}
