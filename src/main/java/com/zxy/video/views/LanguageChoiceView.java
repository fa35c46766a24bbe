/*
 * Stores the VideoView and Context passed at construction and does nothing else with them.
 */
package com.zxy.video.views;

import android.content.Context;

/**
 * 字幕语言选择面板,播放器暂未使用
 */
public class LanguageChoiceView {
    private final VideoView root;
    private final Context mContext;

    public LanguageChoiceView(VideoView root, Context mContext) {
        this.root = root;
        this.mContext = mContext;
    }
}
