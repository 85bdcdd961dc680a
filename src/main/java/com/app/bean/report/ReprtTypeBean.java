/*
 * Report type entry that adds only a Name string to BaseModle.
 */
package com.app.bean.report;

import com.app.bean.BaseModle;

public class ReprtTypeBean extends BaseModle {
    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
