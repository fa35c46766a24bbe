/*
 * Small padded white-on-dark label telling the user a quick note was added; a tap runs a callback
 * supplied with the time.
 */
package com.zxy.video.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.zxy.videolib.R;

/**
 * 快速笔记添加后的提示,点击查看笔记
 */
public class QuickNoteNoticeView extends TextView {

    public QuickNoteNoticeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xcc000000);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * "$"处为笔记的时间点
     */
    public void setTime(String time, Runnable onClick) {
        // Every "$" in the resource string is replaced with time, so the string decides where the
        // time appears.
        setText(getContext().getString(R.string.quick_note_notice).replace("$", time));
        // Each call replaces the click listener, so only the latest onClick runs.
        setOnClickListener(v -> onClick.run());
    }
}
