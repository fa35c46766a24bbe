package com.alritec.commonlib.watermask;

import android.graphics.Bitmap;

/**
 * 需要显示水印的视图
 */
public interface IWaterMask {

    void imgCallBack(Bitmap bitmap, float alpha);

    void textCallBack(String text, float alpha);

    /**
     * 滚动水印(danmu)与跑马灯水印(marquee)的内容及是否显示
     */
    void danmuCallBack(String danmuId, String marqueeId, boolean danmuShow, boolean marqueeShow);
}
