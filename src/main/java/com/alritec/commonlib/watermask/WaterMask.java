package com.alritec.commonlib.watermask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * 视频水印: 页面设置的水印文字和水印图片(本地路径),在视频上显示
 */
public class WaterMask {
    private static final float TEXT_ALPHA = 0.3f;
    private static final float IMG_ALPHA = 0.3f;
    private static final WaterMask instance = new WaterMask();
    private String text = "";
    private Bitmap bitmap;
    private String curPath = "";

    public static WaterMask getInsatance() {
        return instance;
    }

    public void init(String text, String imgPath, Context context) {
        this.text = text == null ? "" : text;
        bitmap = TextUtils.isEmpty(imgPath) ? null : BitmapFactory.decodeFile(imgPath);
    }

    /**
     * 页面当前的路径
     */
    public void setCurPath(String curPath) {
        this.curPath = curPath;
    }

    /**
     * 把水印交给视频显示;没有设置的水印不显示
     */
    public void videoDisplayOrNot(IWaterMask waterMask) {
        waterMask.textCallBack(text, TextUtils.isEmpty(text) ? 0 : TEXT_ALPHA);
        waterMask.imgCallBack(bitmap, bitmap == null ? 0 : IMG_ALPHA);
        waterMask.danmuCallBack(text, text, false, false);
    }
}
