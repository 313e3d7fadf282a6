/*
 * Holds one new-stock issue record, with every value kept as a String in public fields; each
 * getter and setter pair reads or writes the same field with no checks or conversion. copy()
 * returns a shallow field-by-field duplicate through Object.clone(). NewStockResult.filter stores
 * these copies in date buckets. The fixed serialVersionUID keeps Java serialization streams
 * compatible as long as the field layout stays compatible.
 */
package com.cyvoza.strongstock.net.bean;

import java.io.Serializable;

/**
 * equals and hashCode are not overridden, so any HashSet of these objects compares them by
 * identity, not by their contents.
 */
public class DzhNewStockInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 3128429532536707917L;

    /**
     * Fields are public and also have accessors, so code may change a value through either path.
     */
    public String StockCode; //证券代码
    public String StockName; //证券名称
    public String StockSummary; //发行公司
    public String BuyCode; //申购代码
    public String IssueTotal; //计划发行总量,万股
    public String OnlineTotal; //网上发行数量,万股
    public String BuyLimit; //最高申购量
    public String IssuePrice; //发行价格
    public String FirstClose; //首日收盘价
    /**
     * BuyDate, PubDate and TradeDate are compared as text by String.compareTo in
     * NewStockResult.filter, so their order is date order only if the format sorts as text.
     */
    public String BuyDate; //申购日期
    public String PubDate; //公告日期
    public String PayDate; //缴款日期
    public String TradeDate; //上市日期
    public String IssuePE; //发行市盈率
    public String IndustryPE; //行业市盈率
    public String SuccessRate; //中签率
    public String OfferTotal; //申购上限（万股）
    public String OfferTimes; //倍数
    public String SeriesNum; //序号

    public String IncreaseTotal; //增发总量（万股）


    /**
     * result starts as this, so if cloning ever threw, the caller would get the same instance back
     * and the stack trace would be printed. Because the class declares Cloneable, Object.clone
     * does not throw here.
     */
    public DzhNewStockInfo copy(){
        DzhNewStockInfo result=this;
        try {
            result= (DzhNewStockInfo) (this.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Makes clone public, where Object.clone is protected. It works only because the class
     * implements Cloneable. The copy shares the field Strings, which cannot change, so that
     * sharing is harmless.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Static accessor for the serialization constant; it returns the same value for every
     * instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * The accessors from here to the end map one to one onto the public fields above, and their
     * parameter names differ only in the case of the first letter.
     */
    public String getStockCode() {
        return StockCode;
    }

    public void setStockCode(String stockCode) {
        StockCode = stockCode;
    }

    public String getStockName() {
        return StockName;
    }

    public void setStockName(String stockName) {
        StockName = stockName;
    }

    public String getStockSummary() {
        return StockSummary;
    }

    public void setStockSummary(String stockSummary) {
        StockSummary = stockSummary;
    }

    public String getBuyCode() {
        return BuyCode;
    }

    public void setBuyCode(String buyCode) {
        BuyCode = buyCode;
    }

    public String getIssueTotal() {
        return IssueTotal;
    }

    public void setIssueTotal(String issueTotal) {
        IssueTotal = issueTotal;
    }

    public String getOnlineTotal() {
        return OnlineTotal;
    }

    public void setOnlineTotal(String onlineTotal) {
        OnlineTotal = onlineTotal;
    }

    public String getBuyLimit() {
        return BuyLimit;
    }

    public void setBuyLimit(String buyLimit) {
        BuyLimit = buyLimit;
    }

    public String getIssuePrice() {
        return IssuePrice;
    }

    public void setIssuePrice(String issuePrice) {
        IssuePrice = issuePrice;
    }

    public String getFirstClose() {
        return FirstClose;
    }

    public void setFirstClose(String firstClose) {
        FirstClose = firstClose;
    }

    public String getBuyDate() {
        return BuyDate;
    }

    public void setBuyDate(String buyDate) {
        BuyDate = buyDate;
    }

    public String getPubDate() {
        return PubDate;
    }

    public void setPubDate(String pubDate) {
        PubDate = pubDate;
    }

    public String getPayDate() {
        return PayDate;
    }

    public void setPayDate(String payDate) {
        PayDate = payDate;
    }

    public String getTradeDate() {
        return TradeDate;
    }

    public void setTradeDate(String tradeDate) {
        TradeDate = tradeDate;
    }

    public String getIssuePE() {
        return IssuePE;
    }

    public void setIssuePE(String issuePE) {
        IssuePE = issuePE;
    }

    public String getIndustryPE() {
        return IndustryPE;
    }

    public void setIndustryPE(String industryPE) {
        IndustryPE = industryPE;
    }

    public String getSuccessRate() {
        return SuccessRate;
    }

    public void setSuccessRate(String successRate) {
        SuccessRate = successRate;
    }

    public String getOfferTotal() {
        return OfferTotal;
    }

    public void setOfferTotal(String offerTotal) {
        OfferTotal = offerTotal;
    }

    public String getOfferTimes() {
        return OfferTimes;
    }

    public void setOfferTimes(String offerTimes) {
        OfferTimes = offerTimes;
    }

    public String getSeriesNum() {
        return SeriesNum;
    }

    public void setSeriesNum(String seriesNum) {
        SeriesNum = seriesNum;
    }

    public String getIncreaseTotal() {
        return IncreaseTotal;
    }

    public void setIncreaseTotal(String increaseTotal) {
        IncreaseTotal = increaseTotal;
    }
}
