/*
 * Uploads a list of local files one by one through a reactive chain and reports all results
 * together. For each path, a subclass builds an UploadBean in preProceser. The map step then posts
 * it with HttpConWrapper unless it is marked skip, and nextProceser may post-process it before the
 * subscriber collects its result string. Subclasses supply the four hooks and use videoAciton,
 * isVideo and getContentType as shared helpers.
 */
package com.zxy.studentapp.business.media.uploader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kanade.recorder.tools.DeleteBusiness;
import com.alritec.commonlib.utils.MediaUtils;
import com.zxy.studentapp.business.media.bean.UploadBean;
import com.zxy.studentapp.business.media.impl.UploadBusinessImpl;
import com.zxy.studentapp.business.media.impl.UploadProgressImpl;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.Utils;
import com.zxy.studentapp.business.media.util.UploadUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descrption 上传文件的父类
 */
public abstract class BaseUploader implements UploadBusinessImpl {
    /**
     * Target URL passed to every HttpConWrapper this uploader creates.
     */
    private String mUrl;
    /**
     * Handler on the main looper, for subclasses that must post work to the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    public BaseUploader(String url, Activity activity) {
        mUrl = url;
    }


    @Override
    public void upload(ArrayList<String> filePaths, UploadProgressImpl callback) {
        // Captured before the chain starts so the subscriber knows when the last result has
        // arrived; with an empty list the count never matches and uploadResult is never called.
        int total = filePaths.size();
        List<String> uploadResultLit = new ArrayList<>();
        // flatMap lets beans come out in completion order rather than input order, so results are
        // collected in arrival order.
        Observable.fromIterable(filePaths).subscribeOn(Schedulers.io()).flatMap(filePath -> Observable.create(emitter -> preProceser(filePath, emitter))).map(uploadBean -> {
            if (!uploadBean.isSkip()) {
                // upload blocks until the response is read; a skipped bean keeps whatever result
                // preProceser stored on it.
                String uploadResult = new HttpConWrapper(mUrl, uploadBean.getHashMap(), getContentType(uploadBean.getOriginPath())).upload(callback);
                uploadBean.setUploadResult(UploadUtils.addOriginPath(uploadResult, uploadBean.getOriginPath()));
            }
            return uploadBean;
        }).flatMap(uploadResult -> Observable.create(emitter -> nextProceser(uploadResult, emitter))).observeOn(AndroidSchedulers.mainThread()).subscribe(uploadBean -> {
            uploadResultLit.add(uploadBean.getUploadResult());
            uploadCompleted();
            // For example, with three paths uploadResult fires once, after the third bean arrives.
            if (uploadResultLit.size() == total) {
                uploadResult(uploadResultLit);
            }
        });
    }

    //上传开始之前
    protected abstract void preProceser(String path, ObservableEmitter<UploadBean> emitter);

    //下一步处理
    protected abstract void nextProceser(UploadBean uploadBean, ObservableEmitter<UploadBean> emitter);

    //上传结果
    protected abstract void uploadResult(List<String> uploadList);

    //上传完成
    protected abstract void uploadCompleted();


    /**
     * 处理上传视频的逻辑
     * 1. 截取视频封面
     * 2. 删除视频文件
     */
    protected void videoAciton(UploadBean uploadBean, ArrayList<String> imgList,
                               ObservableEmitter<UploadBean> emitter, Activity activity) {
        // Runs after the upload, since nextProceser follows the map step, so the original file is
        // deleted only once it has been sent.
        MediaUtils.saveVideoCover(uploadBean.getOriginPath(), activity)
                .subscribe(imgPath -> {
                    if (!TextUtils.isEmpty(imgPath)) {
                        imgList.add(imgPath);
                    }
                    // Deletion happens only on the success path; on error the bean is still
                    // emitted so the chain continues, but the file stays and no cover is added.
                    DeleteBusiness.getIntance().startDelete(uploadBean.getOriginPath());
                    emitter.onNext(uploadBean);
                }, throwable -> emitter.onNext(uploadBean));
    }

    /**
     * 判断是否是视频类型
     */
    protected boolean isVideo(String path) {
        // Compares the text after the last dot, so "clip.MP4" matches; a path with no dot compares
        // the whole path.
        return path.substring(path.lastIndexOf(".") + 1).equalsIgnoreCase("mp4");
    }


    /**
     * 获取MediaType
     */
    protected String getContentType(String filePath) {
        return Utils.getUploadType(filePath);
    }

}
