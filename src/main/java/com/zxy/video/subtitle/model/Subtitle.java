/*
 * One subtitle entry: its start and end times, style, region and text.
 */
package com.zxy.video.subtitle.model;

public class Subtitle {

    public Time start;
    public Time end;
    public Style style;
    public Region region;
    public String content = "";
}
