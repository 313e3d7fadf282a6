/*
 * Wraps one device token string in an object so it can be sent as a single field.
 */
package com.cyvoza.strongstock.bean;

public class DeviceToken {
    String deviceToken;
    public DeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
