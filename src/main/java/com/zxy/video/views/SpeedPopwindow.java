/*
 * Popup that its constructor builds and shows at once: a title, then one row per speed, taken from
 * the VideoView's options or from DEFAULT_SPEEDS when that list is null or empty. Each row shows
 * the normalized speed; a tap passes it to the VideoView's onSpeedSet with false and dismisses the
 * popup. The VideoView is found by R.id.video_ijk under parent, so parent must contain it and its
 * init bean must be loaded before construction.
 */
package com.zxy.video.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zxy.videolib.R;

import java.util.List;

/**
 * 第一次使用倍速时弹出的倍速选择框,选中的倍速交给页面上的播放器(R.id.video_ijk)
 */
public class SpeedPopwindow extends PopupWindow {

    public SpeedPopwindow(Context context, View parent) {
        super(context);
        VideoView videoView = parent.findViewById(R.id.video_ijk);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xee000000);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView title = new TextView(context);
        title.setText(R.string.speed_title);
        title.setTextColor(Color.WHITE);
        title.setPadding(padding, padding, padding, padding);
        content.addView(title);
        List<String> speeds = videoView.getVideoInitBean().getOptions().getSpeedList();
        // Entries are normalized for display and on click, so "1.5" and "1.5x" in the page list
        // both appear and apply as "1.5x".
        for (String speed : speeds == null || speeds.isEmpty() ? SpeedChoiceView.DEFAULT_SPEEDS : speeds) {
            TextView item = new TextView(context);
            item.setText(SpeedChoiceView.normalize(speed));
            item.setTextColor(Color.WHITE);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> {
                videoView.onSpeedSet(SpeedChoiceView.normalize(speed), false);
                dismiss();
            });
            content.addView(item);
        }
        setContentView(content);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // The popup is shown during construction, so creating an instance is enough to display it.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
