/*
 * Holds a Face and a Url string for one video; both are null until set.
 */
package com.app.bean.works;

public class WorkVedioBean {
    private String Face;
    private String Url;

    public String getFace() {
        return Face;
    }

    public void setFace(String Face) {
        this.Face = Face;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
