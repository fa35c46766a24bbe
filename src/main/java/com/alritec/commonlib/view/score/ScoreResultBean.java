package com.alritec.commonlib.view.score;

/**
 * 查询评分的结果
 */
public class ScoreResultBean {
    private int score;

    public int getScore() {
        return score;
    }
}
