// Stand-in for MPAndroidChart (not served by any registry): a chart's content area and its zoom and pan matrix.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {
    private final RectF contentRect = new RectF();
    private final Matrix touch = new Matrix();
    private float minScaleX = 1f;
    private float maxScaleX = Float.MAX_VALUE;

    public RectF getContentRect() {
        return contentRect;
    }

    public Matrix getMatrixTouch() {
        return touch;
    }

    public void setContent(float left, float top, float right, float bottom) {
        contentRect.set(left, top, right, bottom);
        refresh(new Matrix(touch), null, false);
    }

    public void setMinMaxScaleX(float min, float max) {
        minScaleX = min;
        maxScaleX = max;
        refresh(new Matrix(touch), null, false);
    }

    /** The current matrix moved by -pts[0] across and by the distance of pts[1] below the content's top. */
    public Matrix translate(float[] pts) {
        Matrix m = new Matrix(touch);
        m.postTranslate(-pts[0], -(pts[1] - contentRect.top));
        return m;
    }

    /** The current matrix with its scale set to the given values about the point (x, y). */
    public Matrix setZoom(float scaleX, float scaleY, float x, float y) {
        Matrix m = new Matrix(touch);
        m.setScale(scaleX, scaleY, x, y);
        return m;
    }

    /** Takes the matrix, keeping the x scale within its limits and the content over the whole area. */
    public void refresh(Matrix m, View chart, boolean invalidate) {
        float[] v = new float[9];
        m.getValues(v);
        float sx = Math.min(Math.max(v[Matrix.MSCALE_X], minScaleX), maxScaleX);
        float left = contentRect.left;
        float right = contentRect.right;
        float tx = v[Matrix.MTRANS_X];
        float maxTx = left - sx * left;
        float minTx = right - sx * right;
        tx = sx <= 1f ? minTx : Math.min(Math.max(tx, minTx), maxTx);
        v[Matrix.MSCALE_X] = sx;
        v[Matrix.MTRANS_X] = tx;
        v[Matrix.MSCALE_Y] = 1f;
        v[Matrix.MTRANS_Y] = 0f;
        touch.setValues(v);
        if (invalidate && chart != null) chart.invalidate();
    }
}
