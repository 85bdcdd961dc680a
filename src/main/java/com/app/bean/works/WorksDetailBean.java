/*
 * Extends the list entry with collection and like flags and the comment list. Default Gson reads
 * the keys "IsCollection" and "isLike" with their differing case, and Comments stays null when the
 * JSON lacks it.
 */
package com.app.bean.works;

import java.util.List;

/**
 * 作品详情
 */
public class WorksDetailBean extends WorksListBean {

    //是否收藏
    private boolean IsCollection;
    //是否点赞
    private boolean isLike;
    //评论列表
    private List<CommentBean> Comments;

    public boolean isCollection() {
        return IsCollection;
    }

    public void setCollection(boolean collection) {
        IsCollection = collection;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public List<CommentBean> getComments() {
        return Comments;
    }

    public void setComments(List<CommentBean> comments) {
        Comments = comments;
    }
}
