package com.vhall.uilibs.util.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Vhall UI library's handler: a main-thread handler.
 */
public class WeakHandler extends Handler {

    public WeakHandler() {
        super(Looper.getMainLooper());
    }
}
