// Stand-in for MPAndroidChart (not served by any registry): the touch gestures a chart reports.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

import com.github.mikephil.charting.charts.Chart;

public interface OnChartGestureListener {
    /**
     * Each method here takes the chart first, while MPAndroidChart's listener receives only the
     * events and figures.
     */
    void onChartGestureStart(Chart chart, MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartGestureEnd(Chart chart, MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartLongPressed(Chart chart, MotionEvent me);

    void onChartDoubleTapped(Chart chart, MotionEvent me);

    void onChartSingleTapped(Chart chart, MotionEvent me);

    void onChartFling(Chart chart, MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    void onChartScale(Chart chart, MotionEvent me, float scaleX, float scaleY);

    void onChartTranslate(Chart chart, MotionEvent me, float dX, float dY);
}
