/*
 * Models a course rule in two parts: processRule holds playback thresholds and speed switches, and
 * courseTime holds completion and duration limits. The doc comments show sample payloads, and
 * every value in them is kept here as a string except the two integer speed switches.
 * VideoInitBean.isNeedSpeedBtn reads TIME_PLAY, aloneSpeedSwitch and playSpeedSwitch from
 * processRule, while the other values are only stored and returned here.
 */
package com.zxy.video.bean;

public class VideoRule {


    /**
     * processRule : {"VIDEO_PALY_THRESHOLD":"1","VIDEO_PROCESS_THRESHOLD":"0.3","TIME_PLAY":"0"}
     * processRule : {"VIDEO_PALY_THRESHOLD":"","VIDEO_PROCESS_THRESHOLD":"","TIME_PLAY":"","aloneSpeedSwitch":0,"playSpeedSwitch":0}
     * courseTime : {"courseCompletionRules":"false","maximumLengthAvailable":"2880.0","maximumCumulativeLearningDuration":"0|0"}
     */

    private ProcessRuleBean processRule;
    /**
     * May be null; nothing in this class creates a default, so readers must check it before
     * calling its getters.
     */
    private CourseTimeBean courseTime;

    /**
     * Returns null when processRule was never set, and isNeedSpeedBtn then returns false.
     */
    public ProcessRuleBean getProcessRule() {
        return processRule;
    }

    public void setProcessRule(ProcessRuleBean processRule) {
        this.processRule = processRule;
    }

    public CourseTimeBean getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(CourseTimeBean courseTime) {
        this.courseTime = courseTime;
    }

    public static class ProcessRuleBean {
        /**
         * VIDEO_PALY_THRESHOLD : 1
         * VIDEO_PROCESS_THRESHOLD : 0.3
         * TIME_PLAY : 0
         */

        private String VIDEO_PALY_THRESHOLD;
        private String VIDEO_PROCESS_THRESHOLD;
        /**
         * The old-rule speed flag, kept as text: only "1" enables the speed button, so the sample
         * value "0" disables it.
         */
        private String TIME_PLAY;
        /**
         * Acts as a switch in isNeedSpeedBtn: only the value 1 lets the course-level aloneSpeed
         * decide, while 0, as in the second sample, skips that step.
         */
        private int aloneSpeedSwitch;
        /**
         * Under the new rule, 1 enables the speed button and any other value disables it.
         */
        private int playSpeedSwitch;

        public int getAloneSpeedSwitch() {
            return aloneSpeedSwitch;
        }

        public void setAloneSpeedSwitch(int aloneSpeedSwitch) {
            this.aloneSpeedSwitch = aloneSpeedSwitch;
        }

        public String getTIME_PLAY() {
            return TIME_PLAY;
        }

        public void setTIME_PLAY(String TIME_PLAY) {
            this.TIME_PLAY = TIME_PLAY;
        }

        public String getVIDEO_PALY_THRESHOLD() {
            return VIDEO_PALY_THRESHOLD;
        }

        public void setVIDEO_PALY_THRESHOLD(String VIDEO_PALY_THRESHOLD) {
            this.VIDEO_PALY_THRESHOLD = VIDEO_PALY_THRESHOLD;
        }

        public String getVIDEO_PROCESS_THRESHOLD() {
            return VIDEO_PROCESS_THRESHOLD;
        }

        public void setVIDEO_PROCESS_THRESHOLD(String VIDEO_PROCESS_THRESHOLD) {
            this.VIDEO_PROCESS_THRESHOLD = VIDEO_PROCESS_THRESHOLD;
        }

        public int getPlaySpeedSwitch() {
            return playSpeedSwitch;
        }

        public void setPlaySpeedSwitch(int playSpeedSwitch) {
            this.playSpeedSwitch = playSpeedSwitch;
        }
    }

    public static class CourseTimeBean {
        /**
         * courseCompletionRules : false
         * maximumLengthAvailable : 2880.0
         * maximumCumulativeLearningDuration : 0|0
         */

        private String courseCompletionRules;
        /**
         * The sample value "2880.0" is decimal text, so a reader must parse it as a floating-point
         * number, not an int.
         */
        private String maximumLengthAvailable;
        /**
         * The sample value "0|0" holds two parts joined by a pipe, so a reader must split it
         * before use.
         */
        private String maximumCumulativeLearningDuration;

        /**
         * The sample value is the text "false", not a boolean, so it must be compared as a string
         * or parsed first.
         */
        public String getCourseCompletionRules() {
            return courseCompletionRules;
        }

        public void setCourseCompletionRules(String courseCompletionRules) {
            this.courseCompletionRules = courseCompletionRules;
        }

        public String getMaximumLengthAvailable() {
            return maximumLengthAvailable;
        }

        public void setMaximumLengthAvailable(String maximumLengthAvailable) {
            this.maximumLengthAvailable = maximumLengthAvailable;
        }

        public String getMaximumCumulativeLearningDuration() {
            return maximumCumulativeLearningDuration;
        }

        public void setMaximumCumulativeLearningDuration(String maximumCumulativeLearningDuration) {
            this.maximumCumulativeLearningDuration = maximumCumulativeLearningDuration;
        }
    }
}
