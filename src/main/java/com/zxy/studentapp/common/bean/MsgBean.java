/*
 * Generic holder pairing an integer code with a payload of any type; it has setters only.
 */
package com.zxy.studentapp.common.bean;

/**
 * 发给页面的消息: {"code":..,"data":..}
 */
public class MsgBean<T> {
    private int code;
    private T data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }
}
