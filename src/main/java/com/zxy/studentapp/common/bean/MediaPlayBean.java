/*
 * Serializable carrier of course, SCORM and media values. Most getters swap a value that
 * StringUtils.isEmpty reports as empty for a default, so readers get "" for identifiers, URL and
 * type, "0" for suspend data, total time and video time, "00:00:00" for time, and a string
 * resource for the title. getCourse_id and getMediaSize return the stored value as it is.
 */
package com.zxy.studentapp.common.bean;

import android.content.Context;

import com.alritec.commonlib.utils.ResourceUtils;
import com.alritec.commonlib.utils.StringUtils;
import com.zxy.studentapp.R;

import java.io.Serializable;

/**
 * 跳转播放页面需要传递的参数，做个实体类
 *
 */
public class MediaPlayBean implements Serializable {

    /**
     * 序列化
     */
    private static final long serialVersionUID = 1L;

    //课程id
    private String course_id;

    //SCOMrid
    private String scorm_id;

    //课程未见id
    private String item_id;

    //课程播放地址
    private String mideaUrl;

    private String suspenddata;

    //当前需要播放的文件名称
    private String mediaTitle;

    //判断当前播放视频的类型是本地还是服务器
    private String urlType;

    private String lesson_status;

    private String registerId;
    // CSS运行下原课程orscorm播放总时间
    private String totalTime;
    // 视频播放位置
    private String vedioTime;

    private String time;

    /**
     * Plain int, 0 until setMediaSize is called.
     */
    private int mediaSize;

    public String getCourse_id() {
        // Returns the field unchanged, unlike the other string getters, so it can still be null.
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getScorm_id() {
        return StringUtils.isEmpty(scorm_id)?"":scorm_id;
    }

    public void setScorm_id(String scorm_id) {
        this.scorm_id = scorm_id;
    }

    public String getItem_id() {
        return StringUtils.isEmpty(item_id)?"":item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getMideaUrl() {
        return StringUtils.isEmpty(mideaUrl)?"":mideaUrl;
    }

    public void setMideaUrl(String mideaUrl) {
        this.mideaUrl = mideaUrl;
    }

    public String getSuspenddata() {
        // Defaults to "0" rather than "", so callers parsing it as a number get zero when no
        // suspend data was set.
        return StringUtils.isEmpty(suspenddata)?"0":suspenddata;
    }

    public void setSuspenddata(String suspenddata) {
        this.suspenddata = suspenddata;
    }

    public String getMediaTitle(Context context) {

       // Needs a Context only to load the fallback title R.string.common_pause_no when mediaTitle
       // is empty.
       return StringUtils.isEmpty(mediaTitle)? ResourceUtils.getString(context, R.string.common_pause_no):mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public String getUrlType() {
        return StringUtils.isEmpty(urlType)?"":urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getTime() {
        // An unset time reads as "00:00:00", an hours, minutes and seconds form.
        return StringUtils.isEmpty(time)?"00:00:00":time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(int mediaSize) {
        this.mediaSize = mediaSize;
    }

    public String getLesson_status() {
        return StringUtils.isEmpty(lesson_status)?"":lesson_status;
    }

    public void setLesson_status(String lesson_status) {
        this.lesson_status = lesson_status;
    }

    public String getRegisterId() {
        return StringUtils.isEmpty(registerId)?"":registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public String getTotalTime() {
        // Like getVedioTime, falls back to "0" so a numeric parse of an unset value yields zero.
        return StringUtils.isEmpty(totalTime)?"0":totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getVedioTime() {
        return StringUtils.isEmpty(vedioTime)?"0":vedioTime;
    }

    public void setVedioTime(String vedioTime) {
        this.vedioTime = vedioTime;
    }
}
