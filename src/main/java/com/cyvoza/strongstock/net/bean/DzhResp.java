/*
 * Shared header of responses: error code, result count and Qid, inherited by subclasses.
 */
package com.cyvoza.strongstock.net.bean;

import java.io.Serializable;

public class DzhResp implements Serializable {

    public int Err;//错误代码：0=无错，正数是有错误代码，负数是自定义的错误
    public int Counter;//返回结果期数
    public String Qid;
}
