/*
 * Response shape with a counter, a query id and an error code; its Data holds an id and a list of
 * loosely typed key-value rows.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.util.List;
import java.util.Map;

public class DzhStkDataResp {

    public int Counter;
    public Data Data;
    public String Qid;
    public int Err;

    public static class Data {
        public int Id;
        public List<Map<String, Object>> RepDataStkData;

    }


}
