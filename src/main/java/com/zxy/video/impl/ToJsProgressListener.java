/*
 * Callback contract through which the player reports playback progress, state changes and user
 * actions such as full screen, chapters, subtitles and danmu clicks, and passes messages on to the
 * JavaScript side.
 */
package com.zxy.video.impl;

import java.util.HashMap;

/**
 * 播放进度监听
 */

public interface ToJsProgressListener {

    void onProgressCallback(long progress, long current);//播放进度更新

    void onPrepare();//播放准备
    void onStart();//开始播放
    void onPlaying(); //播放中
    void onPause();//暂停播放
    void onComplete();//播放完毕
    void onPlay();

    void fullScreen(int isfullscreen); //全屏

    void videoProgressFlush();

    void showDirectory();

    void showSubtitle();

    void videoChangeAudio();

    void clickChapter();

    void skipTips();

    void videoBack();

    void danmuClick(String flag);

    /**
     * Sends a numeric flag together with a map payload; the overload below carries a string
     * instead.
     */
    void sendToJS(int flag, HashMap hashMap);

    void sendToJS(int flag, String str);

    void sendMsgToJs(int videoProgress, String stokenBack);
    void videoTipTimeout(int tipTimeSecond); //结束视频按钮提示


    void onLastTimeData();
}
