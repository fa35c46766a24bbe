package com.alritec.commonlib.utils;

import android.content.Context;

import com.alritec.commonlib.http.HttpUtils;
import com.zxy.studentapp.business.db.dao.UploadDownloadInfoDao;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * 加密文件的下载记录: 有后台地址后把记下的下载信息提交给后台,提交成功的记录删除
 */
public class FileEncryptUtils {
    private static final String UPLOAD_DOWNLOAD_INFO_URL = "file/download-info";

    public static void uploadDownloadInfo(Context context, UploadDownloadInfoDao dao) {
        for (Map.Entry<Long, String> record : dao.getAll().entrySet()) {
            Map<String, String> form = new HashMap<>();
            form.put("info", record.getValue());
            HttpUtils.getInsatance(context).simplePostRequest(UPLOAD_DOWNLOAD_INFO_URL, form, new HttpUtils.HttpCallback() {
                @Override
                public void sucCallback(Response response) throws IOException {
                    if (response.isSuccessful()) {
                        dao.delete(record.getKey());
                    }
                }

                @Override
                public void failedCallback(String msg) {
                }
            });
        }
    }
}
