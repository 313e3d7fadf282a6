// Stand-in for MPAndroidChart (not served by any registry): what pie and radar chart views share, a circle round the content's centre.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class PieRadarChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private boolean rotationEnabled = true;

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    protected RectF circle() {
        RectF c = getContentRect();
        float r = Math.min(c.width(), c.height()) / 2f;
        return new RectF(c.centerX() - r, c.centerY() - r, c.centerX() + r, c.centerY() + r);
    }

    /** The angle of a point seen from the centre, 0 at the top and growing clockwise. */
    protected double angleOf(float x, float y) {
        RectF c = circle();
        return (Math.toDegrees(Math.atan2(y - c.centerY(), x - c.centerX())) + 450) % 360;
    }
}
