/*
 * Response envelope whose Data carries an Id and the list of new-stock records.
 */
package com.cyvoza.strongstock.net.bean;

import java.util.List;

public class DzhNewStockResp extends DzhResp {
    public Data Data;

    public static class Data {
        public int Id;
        public List<DzhNewStockInfo> RepDataNewStockInfo;
    }
}
