package com.cyvoza.strongstock.payment.bean;

import java.io.Serializable;

/**
 * A membership product: productType "month" or "year", amount the price as text.
 */
public class ProductInfo implements Serializable {
    String _id;
    String productType;
    String amount;

    public String get_id() {
        return _id;
    }

    public String getProductType() {
        return productType;
    }

    public String getAmount() {
        return amount;
    }
}
