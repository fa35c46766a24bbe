/*
 * Read-only holder for one AI danmu entry: id, content, a count, the ask time as text and a
 * highlight flag. It has only getters.
 */
package com.zxy.video.bean;

/**
 * 一条AI弹幕(问答)
 */
public class AiDanmuBean {
    private String id;
    private String content;
    private int num;
    private String askTime;
    private boolean highlight;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getNum() {
        return num;
    }

    public String getAskTime() {
        return askTime;
    }

    public boolean isHighlight() {
        return highlight;
    }
}
