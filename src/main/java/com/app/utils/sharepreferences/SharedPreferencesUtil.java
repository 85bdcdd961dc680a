/*
 * Keeps the login token, the login flag and the user name, nickname, face and password strings in
 * a private preferences file fetched from the application on every call. String getters share one
 * helper that maps absent keys to an empty string. Setters save with apply, and loginOut removes
 * the session fields in a single edit.
 */
package com.app.utils.sharepreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.ThisAppApplication;

/**
 * 用户登录信息的本地存储
 */
public class SharedPreferencesUtil {
    private static SharedPreferencesUtil mInstance;

    public static synchronized SharedPreferencesUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SharedPreferencesUtil();
        }
        return mInstance;
    }

    private SharedPreferences sp() {
        return ThisAppApplication.getInstance().getSharedPreferences("jxhgs_user", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // An absent key reads as an empty string, never null.
        return sp().getString(key, "");
    }

    private void put(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following get in the same process already sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public String getToken() {
        return get("token");
    }

    public void setToken(String token) {
        put("token", token);
    }

    public boolean getIsLogin() {
        return sp().getBoolean("isLogin", false);
    }

    public void setIsLogin(boolean isLogin) {
        sp().edit().putBoolean("isLogin", isLogin).apply();
    }

    public String getUserName() {
        return get("userName");
    }

    public void setUserName(String userName) {
        put("userName", userName);
    }

    public String getPasswd() {
        return get("passwd");
    }

    public String getUserNick() {
        return get("userNick");
    }

    public void setUserNick(String userNick) {
        put("userNick", userNick);
    }

    public String getUserFace() {
        return get("userFace");
    }

    public void setUserFace(String userFace) {
        put("userFace", userFace);
    }

    /**
     * 退出登录：清除Token、登录状态、昵称和头像（保留用户名）
     */
    public void loginOut() {
        // userName and passwd stay; getIsLogin reads false afterwards because its key is gone.
        sp().edit().remove("token").remove("isLogin").remove("userNick").remove("userFace").apply();
    }
}
