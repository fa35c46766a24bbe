/*
 * Carries per-video player settings: playback switches, button visibility, subtitle paths, speed
 * choices, progress and completion values, the course rule and the source lists. Each accessor
 * reads or writes one field with no checks, so unset booleans read false, ints 0 and references
 * null. VideoInitBean.isNeedSpeedBtn reads useNewRule, aloneSpeed and courseRule from here to
 * decide whether the speed control is usable. SourcesBean pairs one src string with a type string.
 */
package com.zxy.video.bean;

import java.util.List;

public class VideoJsonData {
    private boolean controls;
    private boolean autoplay;
    private int height;
    /**
     * Kept as text; nothing in this class parses it into a number.
     */
    private String start;
    private String courseId;
    private String attachmentId;
    private int orientionNum;// 横屏设置
    private String type;
    private String language;
    private boolean isVIPPreview;//VIP课程试读
    private boolean muted;
    private boolean playsinline;
    private boolean hasBarrage;//弹幕开关 否打开
    private String userid;
    private int skipStatus;//快进状态
    private int finishStatus;//拖拽状态
    private String muCompanyNameHeader;//水印
    private boolean showSetBtn;//设置按钮
    private boolean showShareBtn;//分享按钮
    private boolean showBarrageBtn;//弹幕开关按钮
    private String subtitlePath;//翻译文件
    private String webvttPath;//webvtt格式翻译文件
    /**
     * The getter returns the same list reference that was stored, and nothing here checks that
     * defaultSpeed appears in it.
     */
    private List<String> speedList;//切换列表
    private String defaultSpeed;//播放速度的title
    /**
     * Read only when useNewRule is true and the process rule's aloneSpeedSwitch is 1: 1 allows
     * changing speed, 2 forbids it, and any other value leaves the decision to playSpeedSwitch.
     */
    private int aloneSpeed;//独立的倍速选择规则
    /**
     * Chooses the branch in VideoInitBean.isNeedSpeedBtn: true reads the integer switches, false
     * reads the TIME_PLAY string of the process rule.
     */
    private boolean useNewRule;//是否使用新的规则
    /**
     * A long, so sizes above Integer.MAX_VALUE are held without overflow.
     */
    private long size;
    private String imgCover;
    /**
     * If this is null, or its processRule is null, isNeedSpeedBtn returns false before either rule
     * branch runs.
     */
    private VideoRule courseRule;
    private String m3u8tokenUrl;//m3u8token的url
    private String poster;
    private List<SourcesBean> sources;
    private List<VideoRatioData> sourcesList;
    /**
     * Held as a long with no unit conversion here; it reads 0 when never set.
     */
    private long totalTime;
    /**
     * Kept as a string, so a reader has to parse any position it holds.
     */
    private String completedLocation;
    private boolean ifOpenPreview;
    private boolean hidePipBtnFlag;
    private boolean disableDragProgress;
    private boolean isShowAudioIcon;
    private String needM3U8Token;
    private boolean cloudFileOpenFlag;

    public List<String> getSpeedList() {
        return speedList;
    }

    public void setSpeedList(List<String> speedList) {
        this.speedList = speedList;
    }

    public String getDefaultSpeed() {
        return defaultSpeed;
    }

    public void setDefaultSpeed(String defaultSpeed) {
        this.defaultSpeed = defaultSpeed;
    }

    public void setDisableDragProgress(boolean disableDragProgress) {
        this.disableDragProgress = disableDragProgress;
    }

    public boolean isShowBarrageBtn() {
        return showBarrageBtn;
    }

    /**
     * Returns the stored flag, which is false until setDisableDragProgress is called.
     */
    public boolean isDisableDragProgress() {
        return this.disableDragProgress;
    }

    public boolean isHidePipBtnFlag() {
        return hidePipBtnFlag;
    }

    public void setHidePipBtnFlag(boolean hidePipBtnFlag) {
        this.hidePipBtnFlag = hidePipBtnFlag;
    }

    /**
     * Paired with isIfOpenPreview; the field reads false until this is called.
     */
    public void setIfOpenPreview(boolean ifOpenPreview) {
        this.ifOpenPreview = ifOpenPreview;
    }

    public boolean isIfOpenPreview() {
        return ifOpenPreview;
    }


    public String getSubtitlePath() {
        return subtitlePath;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    public void setSkipStatus(int skipStatus) {
        this.skipStatus = skipStatus;
    }

    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }

    public int getSkipStatus() {
        return skipStatus;
    }

    public int getFinishStatus() {
        return finishStatus;
    }

    public String getMuCompanyNameHeader() {
        return muCompanyNameHeader;
    }

    public void setMuCompanyNameHeader(String msg) {
        muCompanyNameHeader = msg;
    }


    public boolean isShowSetBtn() {
        return showSetBtn;
    }

    public boolean isShowShareBtn() {
        return showShareBtn;
    }

    public void setShowSetBtn(boolean showSetBtn) {
        this.showSetBtn = showSetBtn;
    }

    public void setShowShareBtn(boolean showShareBtn) {
        this.showShareBtn = showShareBtn;
    }

    public void setWebvttPath(String webvttPath) {
        this.webvttPath = webvttPath;
    }

    public String getWebvttPath() {
        return webvttPath;
    }

    public void setAloneSpeed(int aloneSpeed) {
        this.aloneSpeed = aloneSpeed;
    }

    public int getAloneSpeed() {
        return aloneSpeed;
    }


    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public String getCompletedLocation() {
        return completedLocation;
    }

    public void setCompletedLocation(String completedLocation) {
        this.completedLocation = completedLocation;
    }

    public boolean isUseNewRule() {
        return useNewRule;
    }

    public void setUseNewRule(boolean useNewRule) {
        this.useNewRule = useNewRule;
    }

    public String getM3u8tokenUrl() {
        return m3u8tokenUrl;
    }

    public void setM3u8tokenUrl(String m3u8tokenUrl) {
        this.m3u8tokenUrl = m3u8tokenUrl;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getImgCover() {
        return imgCover;
    }

    public void setImgCover(String imgCover) {
        this.imgCover = imgCover;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public VideoRule getCourseRule() {
        return courseRule;
    }

    public void setCourseRule(VideoRule courseRule) {
        this.courseRule = courseRule;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }


    public List<SourcesBean> getSources() {
        return sources;
    }

    public void setSources(List<SourcesBean> sources) {
        this.sources = sources;
    }

    /**
     * The accessors follow bean naming for a boolean field that starts with "is", so the pair is
     * isShowAudioIcon and setShowAudioIcon.
     */
    public boolean isShowAudioIcon() {
        return isShowAudioIcon;
    }

    public void setShowAudioIcon(boolean showAudioIcon) {
        isShowAudioIcon = showAudioIcon;
    }


    /**
     * Static nested, so instances need no enclosing VideoJsonData and can be built on their own
     * for the sources list.
     */
    public static class SourcesBean {

        /**
         * Both fields stay null until set, and no check ties type to the value in src.
         */
        private String src;
        private String type;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
