/*
 * Serializable holder of alert-line settings: upper and lower bounds with percentages and a push
 * method, all as strings.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import java.io.Serializable;

/**
 * 警示线设置 详细信息
 */
public class AlertSetInfo implements Serializable {
    public String high;
    public String highPercent;
    public String low;
    public String lowPercent;
    public String pushMethod;
}
