/*
 * Holds one new-share issue as public String fields covering codes, prices, P/E values, dates,
 * quantities and rates, each held as text so callers parse numbers themselves. Only the code,
 * name, issue price and the two P/E values have accessors; the rest are read as public fields.
 * copy relies on the public clone override to give a field-by-field duplicate.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import java.io.Serializable;

/**
 * 新股信息
 */
public class DzhNewStockInfo implements Serializable, Cloneable {
    /**
     * Fixed so that serialized instances stay readable as long as this value is unchanged;
     * changing it makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 3128429532536707917L;

    public String StockCode;    //新股代码
    public String StockName;    //新股名称
    public String StockSummary; //新股摘要
    public String IssuePrice;   //新股价格
    public String IssuePE;      //发行市盈率
    public String IndustryPE;   //行业平均市盈率
    public String PubDate;      //刊登摘要日期
    public String OfferTotal;   //网上发行数量（万股）
    public String OnlineTotal;  //网上可配售数量（万股）
    public String IssueTotal;   //发行总数（万股）
    public String TradeDate;    //上市日期
    public String BuyCode;      //申购代码
    public String BuyDate;      //申购日期
    public String BuyLimit;     //申购上限数量（股）
    public String PayDate;      //缴款日期
    public String OfferTimes;   //网上发行倍数
    public String SuccessRate;  //网上中签率（%）
    public String FirstClose;   //首次收盘价
    public String IncreaseTotal;//首次收盘日更 （%）
    public String SeriesNum;    //战略配售股数


    /**
     * Returns a shallow copy that shares the same String objects, and since String is immutable,
     * setting a field on the copy leaves the original unchanged. If clone threw, the catch prints
     * the trace and returns this same instance, so changes would then reach the original.
     */
    public DzhNewStockInfo copy() {
        DzhNewStockInfo info = null;
        try {
            info = (DzhNewStockInfo) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            info = this;
        }
        return info;
    }

    public String getStockCode() {
        return StockCode;
    }

    public void setStockCode(String stockCode) {
        StockCode = stockCode;
    }

    public String getIssuePrice() {
        return IssuePrice;
    }

    public void setIssuePrice(String issuePrice) {
        IssuePrice = issuePrice;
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

    public String getStockName() {
        return StockName;
    }

    public void setStockName(String stockName) {
        StockName = stockName;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
