package com.alritec.commonlib.utils.permission;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 申请权限时在屏幕顶部说明权限用途,说明文字由页面给出
 */
public class PermissionTextDialog {
    public static final PermissionTextDialog INSTANCE = new PermissionTextDialog();
    private String text = "";
    private Dialog dialog;

    public void addText(String text) {
        this.text = text == null ? "" : text;
    }

    /**
     * 有说明文字时显示
     */
    public void checkAndShowText(Activity activity) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        activity.runOnUiThread(() -> {
            dismiss();
            TextView textView = new TextView(activity);
            textView.setText(text);
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundColor(Color.WHITE);
            int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(textView);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.show();
        });
    }

    /**
     * 关闭说明并清除文字
     */
    public void removeText() {
        text = "";
        dismiss();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
