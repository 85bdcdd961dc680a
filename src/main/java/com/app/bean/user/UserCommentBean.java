/*
 * A comment together with its author, its text, the works it belongs to and an Intime value. All
 * fields map to JSON keys spelled exactly as declared, and any object key missing from the JSON
 * stays null.
 */
package com.app.bean.user;

import com.app.bean.BaseModle;
import com.app.bean.works.WorksListBean;

/**
 * 用户评论实体
 */
public class UserCommentBean extends BaseModle {

    private UserInfoBean Author;

    private String Content;

    private WorksListBean Works;
    /**
     * Unlike CommentBean, Intime is a long here, so it can hold values beyond the int range.
     */
    private long Intime;

    public long getIntime() {
        return Intime;
    }

    public void setIntime(long intime) {
        Intime = intime;
    }

    public WorksListBean getWorks() {
        return Works;
    }

    public void setWorks(WorksListBean works) {
        Works = works;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public UserInfoBean getAuthor() {
        return Author;
    }

    public void setAuthor(UserInfoBean author) {
        Author = author;
    }


}
