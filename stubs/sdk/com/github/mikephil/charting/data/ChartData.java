// Stand-in for MPAndroidChart (not served by any registry): x labels and data sets, with the figures charts and callers read.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChartData<T extends IDataSet<? extends Entry>> {
    private List<String> xVals;
    private List<T> dataSets;

    public ChartData() {
        this(new ArrayList<String>(), new ArrayList<T>());
    }

    public ChartData(List<String> xVals) {
        this(xVals, new ArrayList<T>());
    }

    public ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public ChartData(List<String> xVals, T dataSet) {
        this(xVals, new ArrayList<>(Collections.singletonList(dataSet)));
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return getDataSets().size();
    }

    public T getDataSetByIndex(int index) {
        List<T> sets = getDataSets();
        return index >= 0 && index < sets.size() ? sets.get(index) : null;
    }

    /** The number of entries in all data sets. */
    public int getYValCount() {
        int count = 0;
        for (T set : getDataSets()) count += set.getEntryCount();
        return count;
    }

    /**
     * Worked out on each call here, while MPAndroidChart caches the range when the data is built
     * or when notifyDataChanged runs.
     */
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T set : getDataSets()) if (set.getEntryCount() > 0) min = Math.min(min, set.getYMin());
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T set : getDataSets()) if (set.getEntryCount() > 0) max = Math.max(max, set.getYMax());
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    public Entry getEntryForHighlight(Highlight h) {
        T set = getDataSetByIndex(h.getDataSetIndex());
        // MPAndroidChart's data sets look the index up by binary search and fall back to the entry
        // at the closest x index instead of null.
        return set == null ? null : set.getEntryForXIndex(h.getXIndex());
    }

    public void setValueFormatter(ValueFormatter f) {
        for (T set : getDataSets()) ((DataSet<?>) set).setValueFormatter(f);
    }

    public void setDrawValues(boolean enabled) {
        for (T set : getDataSets()) ((DataSet<?>) set).setDrawValues(enabled);
    }

    public void setValueTextSize(float size) {
        for (T set : getDataSets()) ((DataSet<?>) set).setValueTextSize(size);
    }

    public void setValueTypeface(Typeface tf) {
        for (T set : getDataSets()) ((DataSet<?>) set).setValueTypeface(tf);
    }

    public void setValueTextColor(int color) {
        for (T set : getDataSets()) ((DataSet<?>) set).setValueTextColor(color);
    }

    public void setHighlightEnabled(boolean enabled) {
        for (T set : getDataSets()) ((DataSet<?>) set).setHighlightEnabled(enabled);
    }
}
