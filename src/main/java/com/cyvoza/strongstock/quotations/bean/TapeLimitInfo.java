/*
 * Serializable bean holding one prediction row: a date string, a float probability and a string
 * sign. Each is exposed through a plain getter and setter pair with no checks, and the float reads
 * 0 until it is set.
 */
package com.cyvoza.strongstock.quotations.bean;

import java.io.Serializable;

/**
 * @file TapeLimitInfo.java
 * @describe 个股大盘信息 大盘栏
 */

public class TapeLimitInfo implements Serializable{
    private String date;
    private float prob_predict;
    private String sign_predict;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getProb_predict() {
        return prob_predict;
    }

    public void setProb_predict(float prob_predict) {
        this.prob_predict = prob_predict;
    }

    public String getSign_predict() {
        return sign_predict;
    }

    public void setSign_predict(String sign_predict) {
        this.sign_predict = sign_predict;
    }
}
