/*
 * User entry that inherits the ID from BaseModle and adds nick and face strings, readable through
 * getters only.
 */
package com.app.bean.user;

import com.app.bean.BaseModle;

/**
 * 用户信息
 */
public class UserInfoBean extends BaseModle {
    private String Nick;
    private String Face;

    public String getNick() {
        return Nick;
    }

    public String getFace() {
        return Face;
    }
}
