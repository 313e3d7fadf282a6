/*
 * Holds two parts of a payment response: a PrePaySignInfo, which pairs a RequestInfo with a sign
 * string, and an order object typed as AliPayInfo.OrderInfo. RequestInfo holds five strings: app
 * id, partner id, nonce, prepay id and timestamp. Its accessor names are spelled differently from
 * its field names, for example getNonce_str for nonceStr. Every class here is a Serializable
 * holder with no logic, read and written only through getters and setters.
 */
package com.cyvoza.strongstock.payment.bean;

import java.io.Serializable;

public class WxPayInfo implements Serializable{

    private PrePaySignInfo prePaySignInfo;
    private AliPayInfo.OrderInfo orderInfo;

    public PrePaySignInfo getPrePaySignInfo() {
        return prePaySignInfo;
    }

    public void setPrePaySignInfo(PrePaySignInfo prePaySignInfo) {
        this.prePaySignInfo = prePaySignInfo;
    }

    public AliPayInfo.OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(AliPayInfo.OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to an enclosing WxPayInfo and
     * must be created through one. Serializing it also serializes that outer object.
     */
    public class PrePaySignInfo implements Serializable {
        private RequestInfo requestInfo;
        private String sign;

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public RequestInfo getRequestInfo() {
            return requestInfo;
        }

        public void setRequestInfo(RequestInfo requestInfo) {
            this.requestInfo = requestInfo;
        }
    }

    /**
     * Also a non-static inner class, tied in the same way to an enclosing WxPayInfo instance.
     */
    public class RequestInfo implements Serializable {
        private String appId;
        private String partnerId;
        private String nonceStr;
        private String prepayId;
        private String timeStamp;

        public String getAppid() {
            return appId;
        }

        public void setAppid(String appid) {
            this.appId = appid;
        }

        public String getPartnerid() {
            return partnerId;
        }

        public void setPartnerid(String partnerid) {
            this.partnerId = partnerid;
        }

        public String getNonce_str() {
            return nonceStr;
        }

        public void setNonce_str(String nonce_str) {
            this.nonceStr = nonce_str;
        }

        public String getPrepayid() {
            return prepayId;
        }

        public void setPrepayid(String prepayid) {
            this.prepayId = prepayid;
        }

        public String getTimestamp() {
            return timeStamp;
        }

        public void setTimestamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }
    }
}
