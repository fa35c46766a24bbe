/*
 * Playback engine contract. ZXYVideoPlayer calls setCurrentPath and setVideoSpeed before
 * load(surface), plays through start, pause and seekTo, and checks playerIdinited before release
 * when switching videos. It reads duration, position and size for progress and layout.
 */
package com.zxy.video.impl;

import android.view.SurfaceView;

import com.aliyun.player.nativeclass.MediaInfo;
import com.zxy.video.bean.VideoSize;

/**
 * 播放内核: ZXYVideoPlayer通过它播放
 */
public interface VideoModule {

    void setCurrentPath(String path);

    void load(SurfaceView surfaceView);

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void setDisplay(SurfaceView surfaceView);

    boolean playerIdinited();

    void setVideoSpeed(String videoSpeed);

    void setVideoSpeedPlay(String videoSpeed);

    void setSurfaceDestroy(boolean isDestroyed);

    int getCurrentVideoWidth();

    int getCurrentVideoHeight();

    void zoomScreen(boolean isZoom);

    void setReferer(String userAgent);

    MediaInfo getMediaInfo();

    long getDuration();

    void seekTo(long cur);

    boolean isPlaying();

    void setVolume(float left, float right);

    float getVolume();

    VideoSize getVideoSize();

    long getCurrentPosition();
}
