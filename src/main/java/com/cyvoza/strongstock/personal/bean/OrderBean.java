/*
 * Holds one order record as parsed by Gson, which OrderAdapter reads to fill a row. Several fields
 * take their JSON key from @SerializedName, so their names differ from the wire format, and the
 * date getters and setters use yet another naming.
 */
package com.cyvoza.strongstock.personal.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderBean implements Serializable {
    private String productAmount;
    /**
     * The JSON key "amount" fills payment, the amount actually paid, while productAmount and
     * conponAmount use their own field names as keys.
     */
    @SerializedName("amount")
    private String payment;
    @SerializedName("vipStartTime")
    private String vipStartDate;
    @SerializedName("vipEndTime")
    private String vipEndDate;
    @SerializedName("type")
    private String mode;
    private String conponAmount;
    private ProductInfo productInfo;

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    /**
     * Returns the raw vipStartTime string, which OrderAdapter parses as epoch seconds.
     */
    public String getStartDate() {
        return vipStartDate;
    }

    public void setStartDate(String startDate) {
        this.vipStartDate = startDate;
    }

    public String getEndDate() {
        return vipEndDate;
    }

    public void setEndDate(String endDate) {
        this.vipEndDate = endDate;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getConponAmount() {
        return conponAmount;
    }

    public void setConponAmount(String conponAmount) {
        this.conponAmount = conponAmount;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    /**
     * Nested product details; only productPeriod is mapped, and OrderAdapter compares it with "30"
     * to pick the plan label.
     */
    public class ProductInfo{

        private String productPeriod;

        public String getProductPeriod() {
            return productPeriod;
        }

        public void setProductPeriod(String productPeriod) {
            this.productPeriod = productPeriod;
        }
    }

}
