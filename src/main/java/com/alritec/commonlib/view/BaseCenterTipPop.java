package com.alritec.commonlib.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritec.commonlib.R;

/**
 * 居中的提示框: texts[0]为提示内容,texts[1]、texts[2]为左右两个按钮.点击按钮后关闭,
 * 并把"0"(左)或"1"(右)交给回调
 */
public class BaseCenterTipPop extends PopupWindow {

    public interface ActionCallback {
        void onAction(String action);
    }

    public BaseCenterTipPop(Activity activity, String[] texts, ActionCallback callback) {
        super(LayoutInflater.from(activity).inflate(R.layout.base_center_tip_pop, null), -1, -1, true);
        View content = getContentView();
        ((TextView) content.findViewById(R.id.tip_content)).setText(texts[0]);
        TextView left = content.findViewById(R.id.tip_left);
        TextView right = content.findViewById(R.id.tip_right);
        left.setText(texts[1]);
        right.setText(texts[2]);
        left.setOnClickListener(v -> {
            dismiss();
            callback.onAction("0");
        });
        right.setOnClickListener(v -> {
            dismiss();
            callback.onAction("1");
        });
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
