/*
 * Write-only registration payload. Callers fill it through setters, and only Type has a getter, so
 * the object is built to be sent rather than inspected.
 */
package com.app.bean.user;

/**
 * 注册参数：Type 1个人用户，2单位用户
 */
public class UserRegisterRequest {
    private int Type;
    private String Nick;
    private String Mobile;
    /**
     * Code is a String, so a value such as 0123 keeps its leading zero.
     */
    private String Code;
    private String Password;
    //单位全称
    private String Name;
    //联系人
    private String Contact;
    private String Face;
    //授权照片
    private String AuthImg;

    /**
     * This is the only getter in the class. Every other field can be set but not read back through
     * this class.
     */
    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public void setNick(String Nick) {
        this.Nick = Nick;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setContact(String Contact) {
        this.Contact = Contact;
    }

    public void setFace(String Face) {
        this.Face = Face;
    }

    public void setAuthImg(String AuthImg) {
        this.AuthImg = AuthImg;
    }
}
