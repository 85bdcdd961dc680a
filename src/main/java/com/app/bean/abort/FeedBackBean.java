/*
 * Carries one Content string; with default Gson its JSON key is "Content".
 */
package com.app.bean.abort;

public class FeedBackBean {
    private String Content;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
