/*
 * Read-only holder of an Alipay order as the backend returned it; with no setters, fields change
 * only when the reply fills them. The underscore names match the map keys that OrderInfoUtil uses
 * for the same seven request fields.
 */
package com.cyvoza.strongstock.payment.bean;

import java.io.Serializable;

/**
 * An order created for Alipay: the request fields the backend signed, the signed parameter string and
 * the order itself.
 */
public class AliPayInfo implements Serializable {
    String app_id;
    String biz_content;
    String charset;
    String method;
    String sign_type;
    String timestamp;
    String version;
    /**
     * params and sign are kept exactly as received; nothing here rebuilds or verifies them.
     */
    String params;
    String sign;
    OrderInfo orderInfo;

    public String getApp_id() {
        return app_id;
    }

    public String getBiz_content() {
        return biz_content;
    }

    public String getCharset() {
        return charset;
    }

    public String getMethod() {
        return method;
    }

    public String getSign_type() {
        return sign_type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return version;
    }

    public String getParams() {
        return params;
    }

    public String getSign() {
        return sign;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public static class OrderInfo implements Serializable {
        /**
         * _id is the only field of the order that this class exposes.
         */
        String _id;

        public String get_id() {
            return _id;
        }
    }
}
