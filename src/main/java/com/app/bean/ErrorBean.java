/*
 * Error reply data holding a numeric code and a message string, with getters only.
 */
package com.app.bean;

/**
 * 接口错误信息
 */
public class ErrorBean {
    private int Code;
    private String Message;

    public int getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }
}
