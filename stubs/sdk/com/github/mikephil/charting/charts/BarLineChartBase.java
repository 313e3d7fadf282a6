// Stand-in for MPAndroidChart (not served by any registry): an x-indexed chart with two y axes, zoom and pan, the fork's bound charts, drawn as plain lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoomEnabled = true;
    private boolean drawGridBackground = true;
    private boolean autoScaleMinMaxEnabled;
    private boolean drawBorders;
    private boolean drawHighlightLable;
    private ScaleMode scaleMode;
    private final Chart<?>[] binders = new Chart<?>[7];
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private MotionEvent current;
    private float lastX;
    private float downX;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                if (!scaleXEnabled) return false;
                // Only x zooms, because the y factor stays 1 whatever scaleYEnabled or
                // setPinchZoom say, while the library's pinch can scale y as well.
                float f = d.getScaleFactor();
                zoom(f, 1f, scaleMode == ScaleMode.right ? getContentRect().right : d.getFocusX(), getContentRect().top);
                lastGesture = ChartGesture.X_ZOOM;
                if (gestureListener != null) gestureListener.onChartScale(BarLineChartBase.this, current, f, 1f);
                return true;
            }
        });
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Works the axes' ranges out from the data, where none is set. */
    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        axisLeft.calculate(mData.getYMin(), mData.getYMax());
        axisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /**
     * Stored only: a double tap never zooms here, unlike the library, where it zooms in about the
     * tapped point.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    /**
     * Stored only: no grid background is painted here, unlike the library, which fills the content
     * area behind the data.
     */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /**
     * Stored only: the y axes keep the range of all the data, unlike the library, which refits
     * them to the visible entries on each draw.
     */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMaxEnabled = enabled;
    }

    /**
     * Stored only: no border is drawn here, unlike the library, which strokes one round the
     * content area.
     */
    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDrawHighlightLable(boolean enabled) {
        drawHighlightLable = enabled;
    }

    public void setScaleMode(ScaleMode mode) {
        scaleMode = mode;
    }

    public void setBinderChar(Chart<?> chart) {
        binders[0] = chart;
    }

    public void setSubBinderChart(Chart<?> chart) {
        binders[1] = chart;
    }

    public void setThirdBinderChart(Chart<?> chart) {
        binders[2] = chart;
    }

    public void setFouthBinderChart(Chart<?> chart) {
        binders[3] = chart;
    }

    public void setFivthBinderChart(Chart<?> chart) {
        binders[4] = chart;
    }

    public void setSixthBinderChart(Chart<?> chart) {
        binders[5] = chart;
    }

    public void setSeventhBinderChart(Chart<?> chart) {
        binders[6] = chart;
    }

    /** Zooms by the given factors about the point (x, y), within the x-scale limits. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        Matrix m = new Matrix(viewPortHandler.getMatrixTouch());
        m.postScale(scaleX, scaleY, x, y);
        viewPortHandler.refresh(m, this, true);
    }

    private int xCount() {
        return Math.max(1, mData.getXValCount());
    }

    /** The highlight of the first data set with an entry at the touched x index. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        // Unlike the library, which picks, among the sets at this index, the one whose value lies
        // nearest the touched y, this stub takes the first set that has an entry.
        if (mData == null || mData.getXValCount() == 0) return null;
        RectF c = getContentRect();
        Matrix inv = new Matrix();
        viewPortHandler.getMatrixTouch().invert(inv);
        float[] p = {x, y};
        inv.mapPoints(p);
        int xIndex = (int) Math.floor((p[0] - c.left) / Math.max(1f, c.width()) * xCount());
        xIndex = Math.min(Math.max(xIndex, 0), mData.getXValCount() - 1);
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            if (sets.get(i).isHighlightEnabled() && sets.get(i).getEntryForXIndex(xIndex) != null) return new Highlight(xIndex, i);
        }
        return null;
    }

    @Override
    protected float[] pointOf(Entry e) {
        RectF c = getContentRect();
        float min = axisLeft.getAxisMinValue();
        float range = axisLeft.getAxisMaxValue() - min;
        float[] p = {c.left + (e.getXIndex() + 0.5f) / xCount() * c.width(),
                range == 0 ? c.centerY() : c.bottom - (e.getVal() - min) / range * c.height()};
        viewPortHandler.getMatrixTouch().mapPoints(p);
        return p;
    }

    @Override
    protected void onTouchMove(MotionEvent ev) {
        current = ev;
        if (pinchZoom || scaleXEnabled) scaleDetector.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1
                && Math.abs(ev.getX() - downX) > touchSlop) {
            float dx = ev.getX() - lastX;
            float[] v = new float[9];
            viewPortHandler.getMatrixTouch().getValues(v);
            if (dragEnabled && v[Matrix.MSCALE_X] > 1f) {
                Matrix m = new Matrix(viewPortHandler.getMatrixTouch());
                m.postTranslate(dx, 0f);
                viewPortHandler.refresh(m, this, true);
                lastGesture = ChartGesture.DRAG;
                if (gestureListener != null) gestureListener.onChartTranslate(this, ev, dx, 0f);
            } else if (highlighted != null) {
                highlightValue(getHighlightByTouchPoint(ev.getX(), ev.getY()), true);
            }
            lastX = ev.getX();
        }
    }

    /** Each data set as a polyline of its values, and a vertical line at the highlight. */
    @Override
    protected void drawData(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            // a candle set draws in its candle colours (its own colour list may be empty)
            if (!(set instanceof CandleDataSet) && ((DataSet<?>) set).getColors().isEmpty()) continue;     // per-entry colours, none given
            paint.setColor(set instanceof CandleDataSet ? ((CandleDataSet) set).getIncreasingColor() : set.getColor());
            float[] prev = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float[] p = pointOf(set.getEntryForIndex(i));
                if (prev != null) canvas.drawLine(prev[0], prev[1], p[0], p[1], paint);
                prev = p;
            }
        }
        if (highlighted != null) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(highlighted[0].getDataSetIndex());
            Entry e = mData.getEntryForHighlight(highlighted[0]);
            if (e == null) return;
            paint.setColor(((DataSet<?>) set).getHighLightColor());
            float x = pointOf(e)[0];
            canvas.drawLine(x, getContentRect().top, x, getContentRect().bottom, paint);
        }
    }
}
