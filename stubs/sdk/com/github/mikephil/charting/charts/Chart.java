// Stand-in for MPAndroidChart (not served by any registry): a chart view that keeps its data, settings, highlight and listeners and reports touches.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    /** The fork's zoom anchor. */
    public enum ScaleMode { right }

    protected T mData;
    private String description = "";
    private String noDataText = "";
    private String noDataTextDescription = "";
    private int noDataTextDescriptionColor = Color.GRAY;
    private boolean touchEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean dragDecelerationEnabled = true;
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private OnChartValueSelectedListener selectionListener;
    protected OnChartGestureListener gestureListener;
    protected Highlight[] highlighted;
    private MarkerView markerView;
    private float minOffset = 15f;
    private float[] customOffsets;
    protected ChartGesture lastGesture = ChartGesture.NONE;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2f);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                lastGesture = ChartGesture.SINGLE_TAP;
                if (gestureListener != null) gestureListener.onChartSingleTapped(Chart.this, e);
                if (highlightPerTapEnabled) {
                    Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
                    boolean same = h != null && highlighted != null && h.getXIndex() == highlighted[0].getXIndex()
                            && h.getDataSetIndex() == highlighted[0].getDataSetIndex();
                    highlightValue(same ? null : h, true);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                lastGesture = ChartGesture.DOUBLE_TAP;
                if (gestureListener != null) gestureListener.onChartDoubleTapped(Chart.this, e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                lastGesture = ChartGesture.LONG_PRESS;
                if (gestureListener != null) gestureListener.onChartLongPressed(Chart.this, e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastGesture = ChartGesture.FLING;
                if (gestureListener != null) gestureListener.onChartFling(Chart.this, e1, e2, velocityX, velocityY);
                return true;
            }
        });
    }

    public T getData() {
        return mData;
    }

    /** Takes new data and clears the highlight. */
    public void setData(T data) {
        mData = data;
        highlighted = null;
        notifyDataSetChanged();
        invalidate();
    }

    /**
     * The body is empty here, so setting data recomputes no value ranges, axes or offsets, whereas
     * in the library this step recalculates the chart's bounds and layout from the data.
     */
    public void notifyDataSetChanged() {
    }

    public String getXValue(int index) {
        if (mData == null || index < 0 || index >= mData.getXValCount()) return null;
        return mData.getXVals().get(index);
    }

    public float getYMin() {
        return mData.getYMin();
    }

    public float getYMax() {
        return mData.getYMax();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setNoDataTextDescriptionColor(int color) {
        noDataTextDescriptionColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        dragDecelerationEnabled = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public RectF getContentRect() {
        return viewPortHandler.getContentRect();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        gestureListener = l;
    }

    public void setMarkerView(MarkerView v) {
        markerView = v;
    }

    /** The highlight at a touch point, or null where there is none. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    public void highlightValue(Highlight h) {
        highlightValue(h, false);
    }

    /**
     * Shows the highlight (null, or one without an entry, clears it) and, when asked, tells the
     * value-selected listener.
     */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null || mData == null ? null : mData.getEntryForHighlight(h);
        highlighted = e == null ? null : new Highlight[]{h};
        if (callListener && selectionListener != null) {
            if (e == null) selectionListener.onNothingSelected();
            else selectionListener.onValueSelected(e, h.getDataSetIndex(), h);
        }
        invalidate();
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        customOffsets = new float[]{left, top, right, bottom};
        calculateOffsets();
    }

    public void setMinOffset(float minOffset) {
        this.minOffset = minOffset;
        calculateOffsets();
    }

    /** Works out the content area from the view's size and the offsets. */
    public void calculateOffsets() {
        // Only the minimum or custom offsets shape the content area here, whereas the library also
        // makes room for the legend and the axis labels when no custom offsets are set.
        float[] o = customOffsets != null ? customOffsets : new float[]{minOffset, minOffset, minOffset, minOffset};
        viewPortHandler.setContent(o[0], o[1], Math.max(o[0], getWidth() - o[2]), Math.max(o[1], getHeight() - o[3]));
    }

    /** No animation is run; the chart is drawn at once. */
    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateOffsets();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled) return super.onTouchEvent(ev);
        gestures.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastGesture = ChartGesture.NONE;
                if (gestureListener != null) gestureListener.onChartGestureStart(this, ev, lastGesture);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gestureListener != null) gestureListener.onChartGestureEnd(this, ev, lastGesture);
                break;
            default:
                break;
        }
        onTouchMove(ev);
        return true;
    }

    /** Drag and zoom handling of the chart types that have them. */
    protected void onTouchMove(MotionEvent ev) {
    }

    /** Plain drawing of the data; the marker is drawn over the highlighted entry. */
    protected abstract void drawData(Canvas canvas);

    /** Where the highlighted entry is drawn. */
    protected abstract float[] pointOf(Entry e);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data this stub draws nothing, whereas the library draws the no-data text and its
        // description in the view.
        if (mData == null) return;
        drawData(canvas);
        if (markerView == null || highlighted == null) return;
        Entry e = mData.getEntryForHighlight(highlighted[0]);
        if (e == null) return;
        float[] p = pointOf(e);
        markerView.refreshContent(e, highlighted[0]);
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        markerView.measure(spec, spec);
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        canvas.save();
        canvas.translate(p[0] + markerView.getXOffset(p[0]), p[1] + markerView.getYOffset(p[1]));
        markerView.draw(canvas);
        canvas.restore();
    }
}
