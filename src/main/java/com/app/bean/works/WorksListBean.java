/*
 * One entry of the works list, read-only through getters. It inherits the ID from BaseModle and
 * carries title, content, group, publish time and four counters, plus the author, the video object
 * and a picture list.
 */
package com.app.bean.works;

import com.app.bean.BaseModle;
import com.app.bean.user.UserInfoBean;

import java.util.List;

/**
 * 作品列表项
 */
public class WorksListBean extends BaseModle {
    private String Title;
    private String Content;
    //作品分组
    private int Type;
    //发布时间，单位秒
    private long Intime;
    private int LikeCount;
    //浏览数
    private int View;
    private int CommentCount;
    private int ShareCount;
    /**
     * The author reuses UserInfoBean, so it also carries the author's own ID.
     */
    private UserInfoBean Author;
    private WorkVedioBean Video;
    private List<String> Pictures;

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public int getType() {
        return Type;
    }

    public long getIntime() {
        return Intime;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public int getView() {
        return View;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public int getShareCount() {
        return ShareCount;
    }

    public UserInfoBean getAuthor() {
        return Author;
    }

    public WorkVedioBean getVideo() {
        return Video;
    }

    public List<String> getPictures() {
        return Pictures;
    }
}
