/*
 * Built with setters and sent whole: the user plus one Data per watchlist code, each with its pin
 * flag and position.
 */
package com.cyvoza.strongstock.optional.bean;

import java.util.List;

/**
 * Request body with the new order and top flags of a user's watchlist.
 */
public class StickBean {
    String userId;
    List<Data> data;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        String code;
        /**
         * isTop and codeSort are plain ints, and no range or duplicate check is made here.
         */
        int isTop;
        int codeSort;

        public void setCode(String code) {
            this.code = code;
        }

        public void setIsTop(int isTop) {
            this.isTop = isTop;
        }

        public void setCodeSort(int codeSort) {
            this.codeSort = codeSort;
        }
    }
}
