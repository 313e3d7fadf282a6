// Stand-in for MPAndroidChart (not served by any registry): a line's entries and style.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends LineRadarDataSet<Entry> implements ILineDataSet {
    private float circleRadius = 4f;
    private int circleColor;
    private int circleColorHole;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private boolean drawCubic;
    private float cubicIntensity = 0.2f;
    private boolean drawStepped;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(float circleRadius) {
        // Kept as given here, while MPAndroidChart converts the radius from dp to pixels.
        this.circleRadius = circleRadius;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setCircleColorHole(int circleColorHole) {
        this.circleColorHole = circleColorHole;
    }

    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    public void setDrawCircleHole(boolean drawCircleHole) {
        this.drawCircleHole = drawCircleHole;
    }

    public void setDrawCubic(boolean drawCubic) {
        this.drawCubic = drawCubic;
    }

    public void setCubicIntensity(float intensity) {
        // Unchecked here, while MPAndroidChart clamps it to between 0.05 and 1.
        cubicIntensity = intensity;
    }

    public void setDrawStepped(boolean drawStepped) {
        this.drawStepped = drawStepped;
    }
}
