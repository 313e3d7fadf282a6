// Stand-in for MPAndroidChart (not served by any registry): an axis' line, grid and label settings (with the fork's border labels) and its limit lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private boolean drawZeroLine;
    private float axisLineWidth = 1f;
    private int axisLineColor = Color.GRAY;
    private float gridLineWidth = 1f;
    private int gridColor = Color.GRAY;
    private float[] gridDash;
    private boolean drawBorderLable;
    private String borderLableFormat;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public void setAxisLineWidth(float width) {
        // The width is kept as given, whereas the library converts axis and grid line widths from
        // dp to pixels.
        axisLineWidth = width;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength, phase};
    }

    /** The fork's labels at the axis' two ends. */
    public void setDrawBorderLable(boolean enabled) {
        drawBorderLable = enabled;
    }

    public void setBorderLableFormat(String format) {
        borderLableFormat = format;
    }

    public void addLimitLine(LimitLine l) {
        limitLines.add(l);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }
}
