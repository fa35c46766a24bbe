package com.aliyun.thumbnail;

import android.graphics.Bitmap;

/**
 * Stand-in for the Aliyun thumbnail result: the picture for a position.
 */
public class ThumbnailBitmapInfo {
    private final Bitmap thumbnailBitmap;

    public ThumbnailBitmapInfo(Bitmap thumbnailBitmap) {
        this.thumbnailBitmap = thumbnailBitmap;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }
}
