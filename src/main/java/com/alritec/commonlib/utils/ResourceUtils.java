package com.alritec.commonlib.utils;

import android.content.Context;

public class ResourceUtils {

    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }
}
