package com.alritec.commonlib.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * 调整页面内容区域(content的第一个子view)的大小与位置
 */
public class ResizeContentViewListener {
    private static ResizeContentViewListener instance;
    private final Activity activity;
    private final View contentView;

    private ResizeContentViewListener(Activity activity) {
        this.activity = activity;
        contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static synchronized ResizeContentViewListener getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new ResizeContentViewListener(activity);
        }
        return instance;
    }

    /**
     * 沉浸式时内容下移一个状态栏的高度,否则不留空
     */
    public void statusHeightAdjust(boolean adjust) {
        contentView.setPadding(0, adjust ? PhoneUtils.getStatusBarHeight(activity) : 0, 0, 0);
    }

    /**
     * 内容恢复为默认高度(填满)
     */
    public void normalHeight() {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        contentView.setLayoutParams(params);
    }

    /**
     * 内容高度为可见区域的高度(除去导航栏)
     */
    public void firstResizeForNavigation() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        if (visible.height() > 0) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            params.height = visible.bottom;
            contentView.setLayoutParams(params);
        }
    }
}
