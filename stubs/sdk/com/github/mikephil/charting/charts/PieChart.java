// Stand-in for MPAndroidChart (not served by any registry): a pie chart view, drawn as plain slices.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends PieRadarChartBase<PieData> {
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private boolean drawHoleEnabled = true;
    private int holeColor;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawSliceText = true;
    private int centerTextColor;
    private float centerTextSize = 12f;
    private boolean drawSlicesUnderHole;
    private boolean usePercentValues;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setDrawSlicesUnderHole(boolean enabled) {
        drawSlicesUnderHole = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    private float total(PieDataSet set) {
        float sum = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) sum += Math.abs(set.getEntryForIndex(i).getVal());
        return sum;
    }

    /** The slice under the point; slices run clockwise from the top. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = mData == null ? null : mData.getDataSetByIndex(0);
        RectF c = circle();
        if (set == null || total(set) == 0f || Math.hypot(x - c.centerX(), y - c.centerY()) > c.width() / 2f) return null;
        double angle = angleOf(x, y);
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            start += Math.abs(set.getEntryForIndex(i).getVal()) / total(set) * 360f;
            if (angle < start) return new Highlight(set.getEntryForIndex(i).getXIndex(), 0);
        }
        return null;
    }

    /**
     * Each entry maps to the circle's centre, so a marker shows there; MPAndroidChart places it
     * over its slice.
     */
    @Override
    protected float[] pointOf(Entry e) {
        RectF c = circle();
        return new float[]{c.centerX(), c.centerY()};
    }

    /**
     * Only filled slices are drawn: the hole, transparent circle, centre text, slice labels and
     * percent setting stored above go unused, whereas MPAndroidChart draws and applies them.
     */
    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSetByIndex(0);
        if (set == null || total(set) == 0f) return;
        paint.setStyle(Paint.Style.FILL);
        float start = -90f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getVal()) / total(set) * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(circle(), start, sweep, true, paint);
            start += sweep;
        }
    }
}
