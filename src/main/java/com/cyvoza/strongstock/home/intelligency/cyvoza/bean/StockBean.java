/*
 * Serializable record of four public strings (eCode, name, effect and desc) with no logic.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;

public class StockBean implements Serializable {
    public String eCode;
    public String name;
    public String effect;
    public String desc;
}
