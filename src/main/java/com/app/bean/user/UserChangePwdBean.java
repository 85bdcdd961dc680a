/*
 * Holds a new Password and an OPassword; default Gson writes the keys exactly as "Password" and
 * "OPassword".
 */
package com.app.bean.user;

public class UserChangePwdBean {
    private String Password;
    private String OPassword;

    public String getOPassword() {
        return OPassword;
    }

    public void setOPassword(String OPassword) {
        this.OPassword = OPassword;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
