/*
 * Callback receiving the progress so far against a total.
 */
package com.zxy.studentapp.business.media.impl;

/**
 * 上传进度
 */
public interface UploadProgressImpl {

    void progressCallback(long progress, long total);
}
