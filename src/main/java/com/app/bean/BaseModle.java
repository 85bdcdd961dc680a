/*
 * Base for server entities that carry an int ID; Serializable, so subclasses can be written out.
 */
package com.app.bean;

import java.io.Serializable;

/**
 * 实体基类：服务器返回的ID（可缓存到磁盘）
 */
public class BaseModle implements Serializable {
    private int ID;

    public int getID() {
        return ID;
    }
}
