/*
 * Uploads videos, then uploads the cover images taken from them. Each video is posted with only a
 * file field. Afterwards videoAciton saves its cover into imgList and deletes the local video.
 * Once all video results are sent to the JavaScript side, the collected covers go through an
 * ImgUploader built with the image URL.
 */
package com.zxy.studentapp.business.media.uploader;

import com.zxy.studentapp.business.media.bean.UploadBean;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.impl.UploadBusinessImpl;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Descrption 视频上传进行业务逻辑处理子类
 */
public class VideoUploader extends BaseUploader {
    private MediaController mediaController;
    private UploadBusinessImpl uploadBusiness;
    /**
     * Filled by videoAciton as each video finishes; read once by uploadResult.
     */
    private ArrayList<String> imgList = new ArrayList<>();

    public VideoUploader(String url,String imgUrl, MediaController mediaController) {
        super(url, mediaController.cordovaPlugin.cordova.getActivity());
        this.mediaController = mediaController;
        uploadBusiness = new ImgUploader(imgUrl, mediaController);
    }


    @Override
    protected void nextProceser(UploadBean uploadBean, ObservableEmitter<UploadBean> emitter) {
        videoAciton(uploadBean, imgList, emitter, mediaController.cordovaPlugin.cordova.getActivity());
    }

    @Override
    protected void preProceser(String path, ObservableEmitter<UploadBean> emitter) {
        mediaController.sendMsgToJs("1");
        HashMap<String, String> params = new HashMap<>();
        params.put("file", path);
        UploadBean uploadBean = new UploadBean();
        uploadBean.setOriginPath(path);
        uploadBean.setHashMap(params);
        emitter.onNext(uploadBean);
    }

    @Override
    protected void uploadResult(List<String> uploadList) {
        mediaController.sendMsgToJs(uploadList.toString());
        // The inner ImgUploader reports its own progress and results to the JavaScript side, so
        // the progress callback here does nothing.
        uploadBusiness.upload(imgList, (progress, total) -> {
            
        });
    }

    @Override
    protected void uploadCompleted() {

    }

}
