/*
 * Popup that shows the details of a tapped danmaku. init stores the VideoView used as the anchor.
 * setData fills a formatted string from the danmaku's text, num and askTime, sizes it for the
 * orientation and shows it centered over that anchor. init must run before setData, because
 * setData shows the popup over root.
 */
package com.zxy.video.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zxy.video.danmuku.danmaku.model.BaseDanmaku;
import com.zxy.videolib.R;

/**
 * 点击AI弹幕后显示的弹幕详情
 */
public class AIDanmuOnClickView extends PopupWindow {
    private final TextView content;
    private VideoView root;

    public AIDanmuOnClickView(Context context) {
        super(context);
        content = new TextView(context);
        content.setTextColor(Color.WHITE);
        content.setBackgroundColor(0xee000000);
        // 12dp converted to pixels: at density 2.0 this is 24px on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        setContentView(content);
        // -2 equals LayoutParams.WRAP_CONTENT, so the popup takes the size of the text.
        setWidth(-2);
        setHeight(-2);
        // A background drawable is set so that touches outside the popup can dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void init(VideoView root) {
        this.root = root;
    }

    public void setData(BaseDanmaku danmaku, boolean isPortrait) {
        content.setText(content.getContext().getString(R.string.ai_danmu_detail, danmaku.text, danmaku.num, danmaku.askTime));
        // The text is 12sp in portrait and 16sp in landscape.
        content.setTextSize(isPortrait ? 12 : 16);
        showAtLocation(root, Gravity.CENTER, 0, 0);
    }
}
