/*
 * Password-reset payload of mobile, code and password strings. It has setters only, so it is
 * filled for sending and cannot be read back through this class.
 */
package com.app.bean.user;

/**
 * 重置密码
 */
public class UserResetBean {
    private String Mobile;
    private String Code;
    private String Password;

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }
}
