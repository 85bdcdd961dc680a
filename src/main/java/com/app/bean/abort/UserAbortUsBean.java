/*
 * Read-only holder of one content string, exposed only through its getter.
 */
package com.app.bean.abort;

/**
 * 关于我们、用户协议
 */
public class UserAbortUsBean {
    private String Content;

    public String getContent() {
        return Content;
    }
}
