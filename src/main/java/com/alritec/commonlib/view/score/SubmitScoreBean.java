package com.alritec.commonlib.view.score;

/**
 * 提交评分的结果
 */
public class SubmitScoreBean {
    private int avgScore;

    public int getAvgScore() {
        return avgScore;
    }
}
