/*
 * Read-only update data made of a version string, a URL and remark text, with getters only.
 */
package com.app.bean.update;

/**
 * 版本更新信息
 */
public class AppUpdateBean {
    private String Version;
    private String Url;
    private String Remark;

    public String getVersion() {
        return Version;
    }

    public String getUrl() {
        return Url;
    }

    public String getRemark() {
        return Remark;
    }
}
