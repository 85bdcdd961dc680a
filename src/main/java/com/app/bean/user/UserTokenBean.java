/*
 * Read-only wrapper around a single token string, exposed only through getToken.
 */
package com.app.bean.user;

/**
 * 登录返回的Token
 */
public class UserTokenBean {
    private String Token;

    public String getToken() {
        return Token;
    }
}
