// Stand-in for MPAndroidChart (not served by any registry): one candle (high, low, open, close); its value is the middle.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float high;
    private final float low;
    private final float open;
    private final float close;
    private Object data;

    public CandleEntry(int xIndex, float high, float low, float open, float close) {
        super((high + low) / 2f, xIndex);
        this.high = high;
        this.low = low;
        this.open = open;
        this.close = close;
    }

    public CandleEntry(int xIndex, float high, float low, float open, float close, Object data) {
        this(xIndex, high, low, open, close);
        this.data = data;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public float getClose() {
        return close;
    }
}
