/*
 * Works group that adds only a Name string to whatever BaseModle declares.
 */
package com.app.bean.main.works;

import com.app.bean.BaseModle;

/**
 * 作品分组
 */
public class WorksGroup extends BaseModle{
    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
