package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;

/**
 * Common header of the backend's replies: code 0 means success, message "ok" means the call went through.
 */
public class Result implements Serializable {
    protected int code;
    String message;

    public Result() {
    }

    public Result(String message) {
        this.message = message;
    }

    public boolean isOk() {
        return "ok".equals(message);
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
