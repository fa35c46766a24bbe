package com.zxy.video.subtitle.model;

/**
 * 区域信息
 */
public class Region {
}
