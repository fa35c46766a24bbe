/*
 * Holds the NativeCachePlugin and CordovaInterface it is built with; it exposes no methods, so it
 * only keeps these references.
 */
package com.zxy.studentapp.business.db;

import com.veldetra.utils.NativeCachePlugin;

import org.apache.cordova.CordovaInterface;

/**
 * NativeCachePlugin的动作分发对象,页面暂无需要分发的动作
 */
public class NativeCacheController {
    private final NativeCachePlugin plugin;
    private final CordovaInterface cordova;

    public NativeCacheController(NativeCachePlugin plugin, CordovaInterface cordova) {
        this.plugin = plugin;
        this.cordova = cordova;
    }
}
