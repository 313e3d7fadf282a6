/*
 * Serializable base holding public Counter, Qid and Err fields, extended by StockToken.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;

public class StockResp implements Serializable {
    public int Counter;
    public String Qid;
    public int Err;
}
