package com.zxy.video.danmuku.danmaku.model.android;

import com.zxy.video.danmuku.danmaku.model.BaseDanmaku;
import com.zxy.video.danmuku.danmaku.model.IDanmakus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the danmaku renderer's list of items.
 */
public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    public Danmakus() {
    }

    public Danmakus(Collection<BaseDanmaku> items) {
        this.items.addAll(items);
    }

    @Override
    public Collection<BaseDanmaku> getCollection() {
        return items;
    }
}
