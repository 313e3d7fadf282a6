/*
 * Three signal values, REFRESH, START and FINISH, with no fields.
 */
package com.cyvoza.strongstock.stockdetail.bean;

public enum RefreshEvent {
    REFRESH,
    START,
    FINISH
}
