/*
 * Three advert kinds; default Gson maps them by name, not by ordinal.
 */
package com.app.bean.ad;

public enum AppAdvertEnum {
    None, Web, Works
}
