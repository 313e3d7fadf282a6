// Stand-in for MPAndroidChart (not served by any registry): a horizontal line at a value, with its label and style.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends ComponentBase {
    public enum LimitLabelPosition { LEFT_CENTER }

    private final float limit;
    private String label = "";
    private float lineWidth = 2f;
    private int lineColor = Color.RED;
    private float[] dash;
    private LimitLabelPosition labelPosition;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public LimitLine(float limit, String label) {
        this(limit);
        this.label = label;
    }

    public void setLineWidth(float width) {
        // The width is kept as given, whereas the library clamps it to between 0.2 and 12 and
        // converts it from dp to pixels.
        lineWidth = width;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new float[]{lineLength, spaceLength, phase};
    }

    public void setLabelPosition(LimitLabelPosition pos) {
        labelPosition = pos;
    }
}
