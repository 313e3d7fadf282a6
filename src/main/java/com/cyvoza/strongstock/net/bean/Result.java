package com.cyvoza.strongstock.net.bean;

/**
 * Reply of the watchlist and other write calls; a local operation answers with its own code.
 */
public class Result extends com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Result {

    public Result() {
    }

    public Result(int code) {
        this.code = code;
    }
}
