/*
 * A TextView that paints two rounded-rectangle layers behind its text: a background color, and a
 * foreground color laid over it that starts out transparent. Each setter updates both layers or
 * one of them and invalidates the view; onDraw fits both layers to the view's current size before
 * the text is drawn.
 */
package com.android.thinkive.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.android.thinkive.framework.util.ScreenUtil;

/**
 * 描述: 带圆角背景的TextView, 前景色叠在背景上(按下效果).
 */
public class RoundedCornerTextView extends TextView {

    private GradientDrawable mBgDrawable = new GradientDrawable();
    private GradientDrawable mFgDrawable = new GradientDrawable();

    public RoundedCornerTextView(Context context) {
        super(context);
        mFgDrawable.setColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are set on every draw, so the layers follow any change in size without a separate
        // size callback.
        mBgDrawable.setBounds(0, 0, getWidth(), getHeight());
        mBgDrawable.draw(canvas);
        mFgDrawable.setBounds(0, 0, getWidth(), getHeight());
        mFgDrawable.draw(canvas);
        // Called last so the text is painted above both color layers.
        super.onDraw(canvas);
    }

    public void setCornerRadius(int radius) {
        // The radius is taken in dp: 4 at density 3.0 gives 12 px, applied to both layers so their
        // outlines match.
        float px = ScreenUtil.dpToPx(getContext(), radius);
        mBgDrawable.setCornerRadius(px);
        mFgDrawable.setCornerRadius(px);
        invalidate();
    }

    public void setRoundedCornerBgColor(int color) {
        mBgDrawable.setColor(color);
        invalidate();
    }

    public void setRoundedCornerFgColor(int color) {
        mFgDrawable.setColor(color);
        invalidate();
    }
}
