/*
 * Shows brightness and volume percentages as centered text boxes over the activity's content view
 * while a gesture adjusts them. The shared show helper creates each box on first use, adds it once
 * to android.R.id.content, and afterwards reuses it: it updates the text, makes the box visible
 * and brings it to the front. The dismiss methods only hide the box. The view that show returns is
 * stored back into the field, and that is how later calls find it.
 */
package com.zxy.video.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zxy.videolib.R;

/**
 * 手势调节亮度和音量时显示的提示框
 */
public class GestureDialogManager {
    private final Activity activity;
    private TextView brightnessDialog;
    private TextView volumeDialog;

    public GestureDialogManager(Activity activity) {
        this.activity = activity;
    }

    public void showBrightnessDialog(int percent) {
        // For example, percent 40 gives the brightness label, a space and "40%".
        brightnessDialog = show(brightnessDialog, activity.getString(R.string.gesture_brightness) + " " + percent + "%");
    }

    public void showVolumeDialog(int percent) {
        volumeDialog = show(volumeDialog, activity.getString(R.string.gesture_volume) + " " + percent + "%");
    }

    public void dismissBrightnessDialog() {
        dismiss(brightnessDialog);
    }

    public void dismissVolumeDialog() {
        dismiss(volumeDialog);
    }

    /**
     * Returns the given view when it is non-null, or a new one; callers must keep the result, or
     * the next call adds another view.
     */
    private TextView show(TextView dialog, String text) {
        if (dialog == null) {
            dialog = new TextView(activity);
            dialog.setTextColor(Color.WHITE);
            dialog.setBackgroundColor(0xcc000000);
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            dialog.setPadding(padding, padding, padding, padding);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(dialog, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        dialog.setText(text);
        dialog.setVisibility(View.VISIBLE);
        dialog.bringToFront();
        return dialog;
    }

    /**
     * The field is null when the matching show was never called, so dismissing first does nothing.
     */
    private void dismiss(TextView dialog) {
        if (dialog != null) {
            dialog.setVisibility(View.GONE);
        }
    }
}
