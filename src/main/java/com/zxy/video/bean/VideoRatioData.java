/*
 * Read-only quality source. setVideoPath matches def against the saved quality and plays that
 * entry's path.
 */
package com.zxy.video.bean;

/**
 * 一个清晰度的播放源. def为清晰度编号,4为纯音频
 */
public class VideoRatioData {
    private int id;
    private int def;
    private String path;
    private long size;

    public int getId() {
        return id;
    }

    public int getDef() {
        return def;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
