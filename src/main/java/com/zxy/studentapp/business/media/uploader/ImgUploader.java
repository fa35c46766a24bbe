/*
 * Uploads images after checking each one against a 5 MiB size limit, asking the server for a
 * "300,300" cut. A file that passes the check is sent with the base class's multipart POST. The
 * JavaScript side gets "1" before and after each upload, and the result list at the end.
 */
package com.zxy.studentapp.business.media.uploader;

import com.alritec.commonlib.utils.MediaUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.bean.UploadBean;
import com.zxy.studentapp.business.media.controller.MediaController;

import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.List;

/**
 * @Descrption 图片上传进行业务逻辑处理子类
 */
public class ImgUploader extends BaseUploader {
    private MediaController mediaController;

    public ImgUploader(String url, MediaController mediaController) {
        super(url, mediaController.cordovaPlugin.cordova.getActivity());
        this.mediaController = mediaController;
    }

    @Override
    protected void nextProceser(UploadBean uploadBean, ObservableEmitter<UploadBean> emitter) {
        //因为图片后续没有处理，故直接发射uploadBean
        emitter.onNext(uploadBean);
    }

    @Override
    protected void preProceser(String path, ObservableEmitter<UploadBean> emitter) {
        //1. 检查图片是否支持该限制
        MediaUtils.isLimitFile(path, 5 * 1024 * 1024).subscribe(isLimit -> {
            if (isLimit) {
                // Only a file that passes the check gets this message and a bean.
                mediaController.sendMsgToJs("1");
                HashMap<String, String> params = new HashMap<>();
                params.put("cutSize", "300,300");
                params.put("file", path);
                UploadBean uploadBean = new UploadBean();
                uploadBean.setHashMap(params);
                uploadBean.setOriginPath(path);
                emitter.onNext(uploadBean);
            } else {
                // Nothing is emitted here, so this file produces no result.
                ToastUtils.showInMainLooper(mediaController.cordovaPlugin.cordova.getActivity().getString(R.string.limit_img_tip), mediaController.cordovaPlugin.cordova.getActivity());
            }
        });
    }

    @Override
    protected void uploadCompleted() {
        mediaController.sendMsgToJs("1");
    }

    @Override
    protected void uploadResult(List<String> uploadList) {
        mediaController.sendMsgToJs(uploadList.toString());
    }
}
