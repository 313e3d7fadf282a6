/*
 * Extends StockResp with a nested Data structure whose RepDataToken array carries token entries.
 * getToken returns the first entry's token when Err is 0, and an empty string for any other Err.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

public class StockToken extends StockResp {
    Data Data;

    public static final class Data {
        int Id;
        RepDataToken[] RepDataToken;

        public static final class RepDataToken {
            String appid;
            String token;
            long create_time;
            long duration;
            int result;
        }
    }

    public String getToken() {
        if (Err == 0) {
            return Data.RepDataToken[0].token;
        }
        return "";
    }
}
