/*
 * Body for posting a comment. WorksID stays 0 until it is set, and Content stays null.
 */
package com.app.bean.works;

public class CommentRequest {
    //作品ID
    private  int WorksID ;
    //评论内容
    private  String Content ;

    public int getWorksID() {
        return WorksID;
    }

    public void setWorksID(int WorksID) {
        this.WorksID = WorksID;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }
}
