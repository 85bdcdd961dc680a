/*
 * Write-only publish payload holding text fields, the group number in Type, video and cover
 * addresses, and a picture list, all set through setters with no getters.
 */
package com.app.bean.works;

import java.util.List;

/**
 * 发布作品：Type为分组ID，Video和VideoFace为上传后的地址
 */
public class ReleaseRequest {
    private String Title;
    private String Content;
    private int Type;
    private String Video;
    private String VideoFace;
    private List<String> Pictures;

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public void setVideo(String Video) {
        this.Video = Video;
    }

    public void setVideoFace(String VideoFace) {
        this.VideoFace = VideoFace;
    }

    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * up in this request.
     */
    public void setPictures(List<String> Pictures) {
        this.Pictures = Pictures;
    }
}
