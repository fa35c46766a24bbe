package com.alritec.commonlib.view;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击: 距上次有效点击不足500ms的点击交给onFastClick
 */
public abstract class CustomClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 500;
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public void onClick(View view) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onSingleClick(view);
        } else {
            onFastClick(view);
        }
    }

    protected abstract void onSingleClick(View view);

    protected abstract void onFastClick(View view);
}
