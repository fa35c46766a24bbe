/*
 * Defines the subtitle engine contract: a path is set, the engine is bound to a VideoModule to
 * follow playback, and start, pause, resume, stop, reset and destroy drive it; results arrive
 * through two listeners, one given the parsed list once prepared, the other given the current
 * subtitle or null.
 */
package com.zxy.video.subtitle;

import com.zxy.video.impl.VideoModule;
import com.zxy.video.subtitle.model.Subtitle;

import java.util.List;

/**
 * 字幕引擎: 加载字幕文件,跟随播放进度给出当前字幕
 */
public interface SubtitleEngine {

    void setSubtitlePath(String path);

    void reset();

    void start();

    void pause();

    void resume();

    void stop();

    void destroy();

    void bindToVideoModule(VideoModule videoModule);

    void setOnSubtitlePreparedListener(OnSubtitlePreparedListener listener);

    void setOnSubtitleChangeListener(OnSubtitleChangeListener listener);

    interface OnSubtitlePreparedListener {
        void onSubtitlePrepared(List<Subtitle> subtitles);
    }

    interface OnSubtitleChangeListener {
        /**
         * @param subtitle 当前位置的字幕,没有时为null
         */
        void onSubtitleChanged(Subtitle subtitle);
    }
}
