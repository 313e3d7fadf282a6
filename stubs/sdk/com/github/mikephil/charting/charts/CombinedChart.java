// Stand-in for MPAndroidChart (not served by any registry): a chart view over line, bar and candle data together.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BarLineChartBase<CombinedData> {
    public enum DrawOrder { BUBBLE, CANDLE, LINE, SCATTER }

    private DrawOrder[] drawOrder;

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawOrder(DrawOrder[] order) {
        drawOrder = order;
    }

    public CandleData getCandleData() {
        return mData == null ? null : mData.getCandleData();
    }
}
