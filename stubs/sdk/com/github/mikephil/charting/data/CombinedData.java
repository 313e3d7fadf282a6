// Stand-in for MPAndroidChart (not served by any registry): line, bar and candle data over one set of x labels.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private LineData lineData;
    private BarData barData;
    private CandleData candleData;

    public CombinedData() {
        super();
    }

    public CombinedData(List<String> xVals) {
        super(xVals);
    }

    public void setData(LineData data) {
        lineData = data;
    }

    public void setData(BarData data) {
        barData = data;
    }

    public void setData(CandleData data) {
        candleData = data;
    }

    public CandleData getCandleData() {
        return candleData;
    }

    /** The line sets, then the bar sets, then the candle sets. */
    @Override
    public List<IDataSet<? extends Entry>> getDataSets() {
        List<IDataSet<? extends Entry>> sets = new ArrayList<>();
        for (ChartData<?> d : new ChartData<?>[]{lineData, barData, candleData}) {
            if (d != null) sets.addAll(d.getDataSets());
        }
        return sets;
    }
}
