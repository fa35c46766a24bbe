/*
 * Vertical preview shown while seeking: a full-width, 90dp-high image built in code above a white
 * time label. Callers set the bitmap and time text and switch visibility with the show and hide
 * methods. Only the two-argument constructor is defined, which is the one layout XML inflation
 * uses.
 */
package com.zxy.video.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 拖动进度时显示的缩略图和时间
 */
public class ThumbnailView extends LinearLayout {
    private final ImageView imageView;
    private final TextView timeView;

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 90dp in pixels: at density 3.0 the image is 270px tall.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (90 * context.getResources().getDisplayMetrics().density)));
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setThumbnailPicture(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setTime(String time) {
        timeView.setText(time);
    }

    public void showThumbnailView() {
        setVisibility(VISIBLE);
    }

    public void hideThumbnailView() {
        setVisibility(GONE);
    }
}
