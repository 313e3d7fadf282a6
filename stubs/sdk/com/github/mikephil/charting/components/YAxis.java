// Stand-in for MPAndroidChart (not served by any registry): a y axis' range and label settings, with the fork's multiple and colour members.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT }

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private boolean customMin;
    private boolean customMax;
    private float axisMinimum;
    private float axisMaximum;
    private float spaceTop = 10f;
    private float spaceBottom = 10f;
    private boolean showOnlyMinMax;
    private int labelCount = 6;
    private boolean forceLabels;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private YAxisValueFormatter valueFormatter;
    private boolean showMultiple;
    private int multipleValue;
    private int[] textColors;

    public void setAxisMinValue(float min) {
        customMin = true;
        axisMinimum = min;
    }

    public void setAxisMaxValue(float max) {
        customMax = true;
        axisMaximum = max;
    }

    public void resetAxisMaxValue() {
        customMax = false;
    }

    public float getAxisMinValue() {
        return axisMinimum;
    }

    /** The maximum that was set, or the one last worked out from the chart's data. */
    public float getAxisMaxValue() {
        return axisMaximum;
    }

    /** Called by the chart with its data's range; a set minimum or maximum stays. */
    public void calculate(float dataMin, float dataMax) {
        float range = Math.abs(dataMax - dataMin);
        if (!customMin) axisMinimum = dataMin - range / 100f * spaceBottom;
        if (!customMax) axisMaximum = dataMax + range / 100f * spaceTop;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    public void setShowOnlyMinMax(boolean enabled) {
        showOnlyMinMax = enabled;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setValueFormatter(YAxisValueFormatter f) {
        valueFormatter = f;
    }

    public void setShowMultiple(boolean enabled) {
        showMultiple = enabled;
    }

    public void setMultipleValue(int value) {
        multipleValue = value;
    }

    public void setTextColors(int[] colors) {
        textColors = colors;
    }
}
