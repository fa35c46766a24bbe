/*
 * Holds one subtitle time point as a mutable count of milliseconds.
 */
package com.zxy.video.subtitle.model;

/**
 * 字幕的时间点
 */
public class Time {
    public long mseconds;

    public Time(long mseconds) {
        this.mseconds = mseconds;
    }
}
