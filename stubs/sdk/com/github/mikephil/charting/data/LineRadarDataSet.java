// Stand-in for MPAndroidChart (not served by any registry): the line and fill settings that line and radar data sets share.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import java.util.List;

public abstract class LineRadarDataSet<T extends Entry> extends DataSet<T> {
    private float lineWidth = 1f;
    private int fillColor;
    private Drawable fillDrawable;
    private boolean drawFilled;

    public LineRadarDataSet(List<T> yVals, String label) {
        super(yVals, label);
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        // Unchecked here, while MPAndroidChart clamps the width to 0.2 to 10 and converts dp to
        // pixels.
        this.lineWidth = lineWidth;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    public void setFillDrawable(Drawable fillDrawable) {
        this.fillDrawable = fillDrawable;
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }
}
