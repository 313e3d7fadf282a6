/*
 * Event that carries an int chart type code. The constants give the codes 0 to 19, and the
 * constructor stores whatever value the sender passes without checking it against them.
 */
package com.cyvoza.strongstock.stockdetail.event;

public class ChartEvent {
    public static final int MIN = 0;
    public static final int SELL = 1;
    public static final int TICK = 2;
    public static final int KLINE = 3;
    public static final int L2STAT = 4;
    /**
     * The field is public as well as exposed through getType, so a receiver can read or change it
     * directly.
     */
    public int type;
    public static final int MACD = 5;
    public static final int KDJ = 6;
    public static final int RSI = 7;
    public static final int BOLL = 8;
    public static final int BIAS = 9;
    public static final int CCI = 10;
    public static final int DAY = 11;
    public static final int ARROW_MACD = 12;
    public static final int ARROW_KDJ = 13;
    public static final int ARROW_RSI = 14;
    public static final int ARROW_BOLL = 15;
    public static final int ARROW_Zinjin = 16;
    public static final int MIN_FLASH = 17;
    public static final int ARROW_WEEK = 18;
    public static final int ARROW_MONTH = 19;

    public ChartEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
