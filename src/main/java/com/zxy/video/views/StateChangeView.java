/*
 * Centered status text that is added to the VideoView on construction; setText updates it and
 * remove detaches it. Nothing adds the TextView back after remove, so a new instance is needed to
 * show text again.
 */
package com.zxy.video.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 手势操作时在视频中间显示的状态文字(进度、倍速等)
 */
public class StateChangeView {
    private final VideoView root;
    private final TextView textView;

    public StateChangeView(Context context, VideoView root) {
        this.root = root;
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0x99000000);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        root.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void remove() {
        root.removeView(textView);
    }
}
