/*
 * Holds a reference to the FileTransfer plugin it is constructed with.
 */
package com.zxy.studentapp.business.filetransfer;

import com.veldetra.utils.FileTransfer;

/**
 * 原生文件传输插件的动作分发对象,页面暂无需要分发的动作
 */
public class FTController {
    private final FileTransfer plugin;

    public FTController(FileTransfer plugin) {
        this.plugin = plugin;
    }
}
