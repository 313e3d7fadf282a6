/*
 * Extends DzhResp with a Data block holding an Id and the announcements as untyped maps from
 * string keys to objects.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DzhAnnouncemtResp extends DzhResp implements Serializable {

    public Data Data;

    public static class Data {
        public int Id;
        public List<Map<String, Object>> RepDataStockAnnouncemt;
    }
}
