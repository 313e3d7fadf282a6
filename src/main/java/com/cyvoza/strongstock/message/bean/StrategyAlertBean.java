package com.cyvoza.strongstock.message.bean;

import java.io.Serializable;

/**
 * A buy ("in") or sell signal for one of the user's stocks; analystTime is epoch seconds as text.
 */
public class StrategyAlertBean implements Serializable {
    CodeInfo codeInfo;
    String code;
    String price;
    String analystTime;
    String type;

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public String getCode() {
        return code;
    }

    public String getPrice() {
        return price;
    }

    public String getAnalystTime() {
        return analystTime;
    }

    public String getType() {
        return type;
    }

    public static class CodeInfo implements Serializable {
        String name;

        public String getName() {
            return name;
        }
    }
}
