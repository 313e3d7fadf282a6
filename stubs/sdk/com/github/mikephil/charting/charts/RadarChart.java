// Stand-in for MPAndroidChart (not served by any registry): a radar chart view, drawn as a plain web of its values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

public class RadarChart extends PieRadarChartBase<RadarData> {
    private final YAxis yAxis = new YAxis();
    private float webLineWidth = 2.5f;
    private float webLineWidthInner = 1.5f;
    private int webColor;
    private int webColorInner;
    private int webAlpha = 150;

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    public void setWebLineWidth(float width) {
        webLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        webLineWidthInner = width;
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public void setWebColorInner(int color) {
        webColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        webAlpha = alpha;
    }

    private int count() {
        return Math.max(1, mData.getXValCount());
    }

    /** The axis nearest the point; axis 0 points up and the others follow clockwise. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getDataSetCount() == 0) return null;
        int xIndex = (int) Math.round(angleOf(x, y) / (360.0 / count())) % count();
        return new Highlight(xIndex, 0);
    }

    /**
     * The radius scales against the data's largest value; MPAndroidChart scales against the y axis
     * range instead.
     */
    @Override
    protected float[] pointOf(Entry e) {
        RectF c = circle();
        float max = Math.max(mData.getYMax(), 1e-6f);
        float r = c.width() / 2f * e.getVal() / max;
        double a = Math.toRadians(e.getXIndex() * 360.0 / count() - 90);
        return new float[]{(float) (c.centerX() + r * Math.cos(a)), (float) (c.centerY() + r * Math.sin(a))};
    }

    /**
     * Each data set is drawn only as an outline; the web settings above go unused, whereas
     * MPAndroidChart also draws the web.
     */
    @Override
    protected void drawData(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        for (IRadarDataSet set : mData.getDataSets()) {
            paint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                float[] a = pointOf(set.getEntryForIndex(i));
                float[] b = pointOf(set.getEntryForIndex((i + 1) % set.getEntryCount()));
                canvas.drawLine(a[0], a[1], b[0], b[1], paint);
            }
        }
    }
}
