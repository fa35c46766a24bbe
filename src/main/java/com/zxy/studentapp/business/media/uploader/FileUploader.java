/*
 * Uploads shared files, first asking the server by MD5 whether each file is already stored so it
 * can be skipped. preProceser hashes the file and calls keyurl with the hash. It then emits either
 * a skip bean holding the stored attachments as JSON, or a bean with the multipart fields for the
 * base class to post. After upload, video files go through videoAciton, which saves their cover
 * into imgList and deletes the original. All results are sent to the JavaScript side as one list
 * string.
 */
package com.zxy.studentapp.business.media.uploader;

import android.app.Activity;
import android.content.Context;

import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.MediaUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.bean.FileKeyResultBean;
import com.zxy.studentapp.business.media.bean.UploadBean;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.impl.UploadBusinessImpl;
import com.zxy.studentapp.business.media.impl.UploadProgressImpl;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.LoadingWindow;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Descrption 文件分享上传类
 */
public class FileUploader extends BaseUploader {
    /**
     * Prefix for the lookup request; the file's MD5 is appended directly to it.
     */
    private String keyurl;
    private MediaController mediaController;
    private UploadBusinessImpl uploadBusiness;
    private ArrayList<String> imgList = new ArrayList<>();
    private LoadingWindow loadingWindow = null;
    /**
     * Counts finished files; increased by uploadCompleted.
     */
    private int taskCount = 0;

    public FileUploader(String url, String keyurl, String attachUrl, MediaController mediaController) {
        super(url, mediaController.cordovaPlugin.cordova.getActivity());
        this.keyurl = keyurl;
        this.mediaController = mediaController;
        uploadBusiness = new ImgUploader(attachUrl, mediaController);

    }

    @Override
    public void upload(ArrayList<String> filePaths, UploadProgressImpl callback) {
        super.upload(filePaths, callback);
    }

    @Override
    protected void nextProceser(UploadBean uploadBean, ObservableEmitter<UploadBean> emitter) {
        if (isVideo(uploadBean.getOriginPath())) {
            videoAciton(uploadBean, imgList, emitter, mediaController.cordovaPlugin.cordova.getActivity());
        } else {
            emitter.onNext(uploadBean);
        }
    }

    @Override
    protected void preProceser(String path, ObservableEmitter<UploadBean> emitter) {
        // A failure in hashing, the request or parsing lands in the error handler below.
        MediaUtils.getFileMd5(path).subscribe(fileMd5 -> {
            Activity activity = mediaController.cordovaPlugin.cordova.getActivity();
            String result = HttpUtils.getInsatance(activity).syncGetRequest(keyurl + fileMd5).body().string();
            FileKeyResultBean fileKeyResultBean = GsonInstance.getIntance().fromJson(result, FileKeyResultBean.class);
            // Non-null attachments mean the server already has this file; the stored attachments
            // become the result, and skip stops the base class from posting it.
            if (fileKeyResultBean.getAttachments() != null) {
                String json = GsonInstance.getIntance().toJson(fileKeyResultBean.getAttachments());
                UploadBean uploadBean = new UploadBean();
                uploadBean.setOriginPath(path);
                uploadBean.setUploadResult(json);
                uploadBean.setSkip(true);
                emitter.onNext(uploadBean);
            } else {
                UploadBean uploadBean = new UploadBean();
                uploadBean.setOriginPath(path);
                HashMap<String, String> params = new HashMap<>();
                // The "file" entry names the local file to stream; HttpConWrapper sends it as the
                // file part and leaves it out of the text fields.
                params.put("file", path);
                params.put("fileSize", String.valueOf(new File(path).length()));
                // Key returned by the lookup for this upload.
                params.put("fileKey", fileKeyResultBean.getFileKey());
                params.put("fileOrder", "1");
                params.put("flag", "2");
                params.put("fileName", new File(path).getName());
                params.put("contentType", getContentType(uploadBean.getOriginPath()));
                uploadBean.setHashMap(params);
                emitter.onNext(uploadBean);
            }
        }, throwable -> {
            Context activity = mediaController.cordovaPlugin.cordova.getActivity();
            // The bean is still emitted so the base class count reaches the total; it is marked
            // skip and carries no result.
            ToastUtils.showInMainLooper(activity.getString(R.string.file_upload_error), activity);
            UploadBean uploadBean = new UploadBean();
            uploadBean.setOriginPath(path);
            uploadBean.setSkip(true);
            emitter.onNext(uploadBean);
        });
    }


    @Override
    protected void uploadResult(List<String> uploadList) {
        handler.post(() -> {

        });
        // List.toString joins the entries in the form "[a, b]".
        mediaController.sendMsgToJs(uploadList.toString());
    }


    //上传完成
    @Override
    protected void uploadCompleted() {
        taskCount++;
    }
}
