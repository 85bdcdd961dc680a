/*
 * Read-only advert data whose Type is an ordinal, so reordering AppAdvertEnum changes which target
 * a stored value selects.
 */
package com.app.bean.ad;

/**
 * 启动页广告
 */
public class AppAdvertBean {
    //广告图片
    private String Banner;
    //跳转类型，AppAdvertEnum的序号
    private int Type;
    //跳转参数
    private String Param;

    public String getBanner() {
        return Banner;
    }

    public int getType() {
        return Type;
    }

    public String getParam() {
        return Param;
    }
}
