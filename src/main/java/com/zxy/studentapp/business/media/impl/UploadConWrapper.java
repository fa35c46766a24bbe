/*
 * Contract for one upload that can be interrupted and reports progress through UploadProgressImpl.
 */
package com.zxy.studentapp.business.media.impl;

/**
 * 一次文件上传
 */
public interface UploadConWrapper {

    /**
     * @return 服务器的响应内容,失败时为null,中断时为""
     */
    String upload(UploadProgressImpl callback);

    void interrupt();
}
