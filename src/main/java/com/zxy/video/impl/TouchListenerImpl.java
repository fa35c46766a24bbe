/*
 * Gesture callbacks for the player control layer. Booleans give direction, and horizontal drags
 * report steps and then an end.
 */
package com.zxy.video.impl;

/**
 * 播放器控制层上识别出的手势
 */
public interface TouchListenerImpl {

    void rightVerticalScroll(boolean isAdd);

    void leftVerticalScroll(boolean isAdd);

    void horizontalScroll(boolean isAdd);

    /**
     * 横向拖动结束
     */
    void horizontalScrolled(boolean end);

    /**
     * 不允许拖动进度时的横向滑动
     */
    void horizontalScrollQuit();

    void rightLongPress();

    void leftLongPress();

    void zoomScreen(boolean isAdd);

    void doubleTip();

    void gestureStart();

    void gestureEnd();
}
