/*
 * Bundles what a player needs to start one video: option data, the list of selectable sources, two
 * host addresses and several flags. judgeContainAudio prunes entries from sourceList in place and
 * records in containAudio whether it removed any, so isContainAudio reflects the list only after
 * that call. isNeedSpeedBtn walks options down to the course process rule, then uses either the
 * newer integer switches or the older TIME_PLAY string, depending on useNewRule. The other members
 * only store and return values.
 */
package com.zxy.video.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoInitBean {

    private VideoJsonData options;
    /**
     * Holds the same list object passed to setSourceList, and judgeContainAudio clears and refills
     * it, so the caller's list changes too.
     */
    private List<VideoRatioData> sourceList;
    private String hostUrl;//主地址
    private String cdnHostUrl;//默认地址
    private boolean routeFlag;//播放规则是否能执行

    private boolean courseRouteFlag;//如果是课程，无提示语
    private boolean containAudio;

    private String videoCurrentUrl;
    private boolean alivideoflag;//是否为阿里点播视频
    private boolean isFirstUse;//是否第一次打开

    public boolean isAlivideoflag() {
        return alivideoflag;
    }

    public void setAlivideoflag(boolean alivideoflag) {
        this.alivideoflag = alivideoflag;
    }

    public String getVideoCurrentUrl() {
        return videoCurrentUrl;
    }

    public void setVideoCurrentUrl(String videoCurrentUrl) {
        this.videoCurrentUrl = videoCurrentUrl;
    }

    public boolean isFirstUse() {
        return isFirstUse;
    }

    public void setFirstUse(boolean firstUse) {
        isFirstUse = firstUse;
    }

    public boolean isContainAudio() {
        return containAudio;
    }

    public void setContainAudio(boolean containAudio) {
        this.containAudio = containAudio;
    }

    /**
     * 判断列表中是否包含纯音频的选项
     * 且删除列表中的同时，不显示在列表中
     */
    public void judgeContainAudio() {

        // Reset first so that a repeat call reflects only the current list; a null or empty list
        // leaves it false.
        containAudio = false;
        if (sourceList != null && sourceList.size() > 0) {
            List<VideoRatioData> newVideoList = new ArrayList<>();
            for (VideoRatioData value : sourceList) {
                // A null entry also falls to the else branch, so it is dropped and counted like a
                // def 4 entry. Example: defs [1, 4, 2] become [1, 2] with containAudio true.
                if (value != null && value.getDef() != 4) {
                    newVideoList.add(value);
                } else {
                    containAudio = true;
                }
            }
            // If every entry was filtered out, the list is kept as it is rather than emptied: a
            // list of only [4] stays [4], while containAudio still becomes true.
            if (newVideoList.size() > 0) {
                sourceList.clear();
                sourceList.addAll(newVideoList);
            }
        }

    }

    public boolean isRouteFlag() {
        return routeFlag;
    }

    public void setRouteFlag(boolean routeFlag) {
        this.routeFlag = routeFlag;
    }

    public boolean isCourseRouteFlag() {
        return courseRouteFlag;
    }

    public void setCourseRouteFlag(boolean courseRouteFlag) {
        this.courseRouteFlag = courseRouteFlag;
    }


    public VideoJsonData getOptions() {
        return options;
    }

    public void setOptions(VideoJsonData options) {
        this.options = options;
    }

    public List<VideoRatioData> getSourceList() {
        return sourceList;
    }

    public void setSourceList(List<VideoRatioData> sourceList) {
        this.sourceList = sourceList;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public String getCdnHostUrl() {
        return cdnHostUrl;
    }

    public void setCdnHostUrl(String cdnHostUrl) {
        this.cdnHostUrl = cdnHostUrl;
    }

    /**
     * 是否可以倍速播放 true 代表可以展示按钮  false 则不能点击
     *
     * @return true代表按钮可以用  false按钮不可用
     */
    public boolean isNeedSpeedBtn() {
        if (getOptions() == null) return false;
        if (getOptions().getCourseRule() == null) return false;
        if (getOptions().getCourseRule().getProcessRule() == null) return false;

        if (getOptions().isUseNewRule()) {//切换到新版
            // The per-course aloneSpeed decides only when this switch is 1 and aloneSpeed is 1 or
            // 2; any other aloneSpeed, such as 0, falls through to playSpeedSwitch.
            if (getOptions().getCourseRule().getProcessRule().getAloneSpeedSwitch() == 1) {//新版独立
                if (getOptions().getAloneSpeed() == 1) {//为1允许倍速
                    return true;
                } else if (getOptions().getAloneSpeed() == 2) {//不允许倍速
                    return false;
                }
            }
            return getOptions().getCourseRule().getProcessRule().getPlaySpeedSwitch() == 1 ? true : false;
        } else {
            // Old rule: only the exact string "1" enables the button, so null, empty or "0" all
            // give false.
            String TIME_PLAY = getOptions().getCourseRule().getProcessRule().getTIME_PLAY();
            if (TextUtils.isEmpty(TIME_PLAY)) return false;
            if ("1".equals(TIME_PLAY)) return true;
            return false;
        }
    }

}
