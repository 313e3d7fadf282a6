/*
 * Wraps a server response. It adds a generic payload to the base Result and turns a failed
 * response's message into a PayloadError constant.
 */
package com.cyvoza.strongstock.bean;

import com.google.gson.annotations.SerializedName;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Result;

import java.io.Serializable;

public class Payload<T> extends Result implements Serializable {
    /**
     * Gson fills this field from the JSON key "payload" or, if that is missing, "data".
     */
    @SerializedName(value = "payload", alternate = {"data"})
    T payload;
    private PayloadError error = null;

    public Payload() {
    }

    public Payload(String msg) {
        super(msg);
    }

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }

    /**
     * Caches the result. When the response is not ok, the message must match a constant's name
     * exactly: "notFound" gives PayloadError.notFound. An unknown or null message makes valueOf
     * throw; the catch leaves error null, so the lookup is tried again on the next call.
     */
    public PayloadError getError() {
        if (error != null)
            return error;
        if (!isOk()) {
            String msg = getMessage();
            try {
                error = PayloadError.valueOf(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return error;
    }
}
