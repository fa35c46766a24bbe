package com.zxy.video.subtitle.model;

/**
 * 样式信息
 */
public class Style {
}
