/*
 * Holds one picked attachment: an image source, an optional video source, and two flags that mark
 * the entry as a video or as an add-button entry rather than real media. Both flags default to
 * false, so a plain new instance counts as an image.
 */
package com.app.bean.select;

import java.io.Serializable;

public class BBsThemeAddPic implements Serializable {
    /**
     * Fixed at 1L so that serialized instances still deserialize while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String source_image;
    private String videoSource;
    private boolean isAddButton = false;

    private boolean isVideo = false;

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getSource_image() {
        return source_image;
    }

    public void setSource_image(String source_image) {
        this.source_image = source_image;
    }


    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isAddButton() {
        return isAddButton;
    }

    public void setAddButton(boolean addButton) {
        isAddButton = addButton;
    }
}
