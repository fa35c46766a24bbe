package com.alritec.commonlib.view.score;

/**
 * 评分业务的信息,由页面以json给出
 */
public class ScoreBusiBean {
    private String id;
    //0: PUT到postScoreUrl/id; 1,2: POST到postScoreUrl
    private int type;
    private int businessType;
    private String getScoreUrl;
    private String postScoreUrl;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getBusinessType() {
        return businessType;
    }

    public String getGetScoreUrl() {
        return getScoreUrl;
    }

    public String getPostScoreUrl() {
        return postScoreUrl;
    }
}
