/*
 * Holds a Nick and a Face string; with default Gson, a field left null is omitted from the JSON.
 */
package com.app.bean.user;

public class UserChangeInfo {
    private String Nick;
    private String Face;

    public String getNick() {
        return Nick;
    }

    public void setNick(String nick) {
        Nick = nick;
    }

    public String getFace() {
        return Face;
    }

    public void setFace(String face) {
        Face = face;
    }
}
