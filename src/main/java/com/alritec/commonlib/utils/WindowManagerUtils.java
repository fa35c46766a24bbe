/*
 * Static helpers that change an Activity window's flags for full-screen with the screen kept on,
 * or undo it, and set how the soft keyboard affects the layout.
 */
package com.alritec.commonlib.utils;

import android.app.Activity;
import android.view.WindowManager;

public class WindowManagerUtils {
    public static boolean FULL_SCREEN = false;
    //防录屏(FLAG_SECURE)是否开启
    public static boolean isSecure = false;

    /**
     * Both flags are ORed into the window's current attributes, so other flags already set stay as
     * they are; setAttributes must then be called to apply the change.
     */
    public static void fullScreen(Activity activity) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.flags |=android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.flags |=android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Clears only the two flags that fullScreen sets, by ANDing with their complement, and leaves
     * all other flags unchanged.
     */
    public static void smallScreen(Activity activity) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.flags &=~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.flags &=~android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * The mode change is posted to the UI thread, so callers on any thread may use it; a mode
     * other than "0", "1" or "2" changes nothing.
     */
    public static void inputResize(Activity activity, String mode) {
        activity.runOnUiThread(() -> {
            switch (mode) {
                case "0":
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    break;
                case "1":
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    break;
                case "2":
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    break;
            }
        });
    }
}
