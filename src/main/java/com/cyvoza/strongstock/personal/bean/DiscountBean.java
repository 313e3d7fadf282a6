package com.cyvoza.strongstock.personal.bean;

import java.io.Serializable;

/**
 * A coupon: discount is the amount as text, useStatus 0 while it can still be used.
 */
public class DiscountBean implements Serializable {
    String _id;
    String discount;
    int useStatus;

    public String get_id() {
        return _id;
    }

    public String getDiscount() {
        return discount;
    }

    public int getUseStatus() {
        return useStatus;
    }
}
