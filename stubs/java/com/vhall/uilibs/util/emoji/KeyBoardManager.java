package com.vhall.uilibs.util.emoji;

import android.content.Context;
import android.content.res.Resources;

/**
 * Stand-in for the Vhall UI library's keyboard helper: whether the device shows a navigation bar.
 */
public class KeyBoardManager {

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }
}
