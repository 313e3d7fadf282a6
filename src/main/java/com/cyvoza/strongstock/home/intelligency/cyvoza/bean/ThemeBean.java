/*
 * Serializable record of five public strings, with updatedAt kept as an unparsed string.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;

public class ThemeBean implements Serializable {
    public String updatedAt;
    public String eCode;
    public String name;
    public String effect;
    public String desc;
}
