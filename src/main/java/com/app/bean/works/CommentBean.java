/*
 * One comment on a works item: text, author and Intime, on top of the fields BaseModle supplies.
 */
package com.app.bean.works;

import com.app.bean.BaseModle;
import com.app.bean.user.UserInfoBean;

/**
 * 作品评论
 */
public class CommentBean extends BaseModle {

    //评论内容
    private String Content;

    private UserInfoBean Author;
    /**
     * As an int, Intime holds values only up to 2,147,483,647.
     */
    private int Intime;

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public UserInfoBean getAuthor() {
        return Author;
    }

    public void setAuthor(UserInfoBean Author) {
        this.Author = Author;
    }

    public int getIntime() {
        return Intime;
    }

    public void setIntime(int Intime) {
        this.Intime = Intime;
    }
}
