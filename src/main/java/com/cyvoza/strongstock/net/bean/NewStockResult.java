/*
 * Sorts new-stock records for one view by their dates. filter checks BuyDate, TradeDate and
 * PubDate separately, so one stock can be added to todayStocks and to several calendar days in the
 * same call. filter writes into the result argument, not this, and compares against its strToday
 * parameter rather than the field. tradeList, wweekends, calendarKeys and strLastday are only held
 * here, and filter does not touch them.
 */
package com.cyvoza.strongstock.net.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class NewStockResult implements Serializable {
    /**
     * Maps a date string to the set of stock copies that have some event on that date.
     */
    public final HashMap<String, HashSet<DzhNewStockInfo>> calendarMap = new HashMap<>(10);
    public final ArrayList<DzhNewStockInfo> tradeList = new ArrayList<>(50);//交易
    /**
     * Holds the original instances, not copies; a stock whose two dates both equal today is stored
     * once, because the set compares by identity.
     */
    public final HashSet<DzhNewStockInfo> todayStocks = new HashSet<>();
    public final HashSet<String> wweekends = new HashSet<>(4);
    public final ArrayList<String> calendarKeys = new ArrayList<>(14);//去掉周末
    public final String strToday;
    public final String strLastday;

    public NewStockResult(final String strToday, final String strLastday) {
        this.strToday = strToday;
        this.strLastday = strLastday;
    }


    // 今天的申购/上市/公告放入 todayStocks，今后的按日期归入 calendarMap
    public void filter(NewStockResult result, final DzhNewStockInfo stock, final String strToday) {
        // A null or empty date skips both branches. A date equal to strToday goes to todayStocks;
        // a date sorting later as text goes into calendarMap; an earlier date is dropped.
        final String BuyDate = stock.BuyDate;
        if (BuyDate != null && BuyDate.equals(strToday)) {
            result.todayStocks.add(stock);
        } else
            if (!TextUtils.isEmpty(BuyDate) && BuyDate.compareTo(strToday) >= 0) {
            HashSet<DzhNewStockInfo> set = result.calendarMap.get(BuyDate);
            if (set != null) {
                // Each date gets its own copy, and copies are compared by identity. Filtering the
                // same stock twice therefore leaves two entries under each of its future dates.
                set.add(stock.copy());
            }else {
                set = new HashSet<>();
                set.add(stock.copy());
                result.calendarMap.put(BuyDate, set);
            }
        }
        // Uses the same rule for TradeDate, whatever happened with BuyDate.
        final String TradeDate = stock.TradeDate;
        if (TradeDate != null && TradeDate.equals(strToday)) {
        result.todayStocks.add(stock);
    } else
        if (!TextUtils.isEmpty(TradeDate) && TradeDate.compareTo(strToday) >= 0) {
            HashSet<DzhNewStockInfo> set = result.calendarMap.get(TradeDate);
            if (set != null) {
                set.add(stock.copy());
            }else {
                set = new HashSet<>();
                set.add(stock.copy());
                result.calendarMap.put(TradeDate, set);
            }
        }
        // Uses the same rule again for PubDate.
        final String PubDate = stock.PubDate;
        if (PubDate != null && PubDate.equals(strToday)) {
        result.todayStocks.add(stock);
    } else  if (!TextUtils.isEmpty(PubDate) && PubDate.compareTo(strToday) >= 0) {
            HashSet<DzhNewStockInfo> set = result.calendarMap.get(PubDate);
            if (set != null) {
                set.add(stock.copy());
            }else {
                set = new HashSet<>();
                set.add(stock.copy());
                result.calendarMap.put(PubDate, set);
            }
        }

    }
}
