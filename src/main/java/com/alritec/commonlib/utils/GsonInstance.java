package com.alritec.commonlib.utils;

import com.google.gson.Gson;

/**
 * 全局共用的Gson
 */
public class GsonInstance {
    private static final Gson gson = new Gson();

    public static Gson getIntance() {
        return gson;
    }
}
