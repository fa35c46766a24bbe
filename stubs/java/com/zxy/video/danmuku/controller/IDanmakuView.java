package com.zxy.video.danmuku.controller;

import com.zxy.video.danmuku.danmaku.model.IDanmakus;

/**
 * Stand-in for the danmaku renderer's view interface: its click listener.
 */
public interface IDanmakuView {

    interface OnDanmakuClickListener {
        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onDanmakuLongClick(IDanmakus danmakus);

        boolean onViewClick(IDanmakuView view);
    }
}
