/*
 * Mutable width and height pair returned by the video engine; both stay 0 until set.
 */
package com.zxy.video.bean;

/**
 * 视频的宽高(像素)
 */
public class VideoSize {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
