/*
 * Draws a centred row of circles, one per page, filled for the current page and outlined for the
 * rest.
 */
package com.zalravel.tzt.android.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 翻页位置指示：每页一个圆点，当前页实心
 */
public class CircleFlowIndicator extends View {
	private final float m_fRadius;
	private final Paint m_pPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int m_nCurrent;
	private int m_nCount;

	public CircleFlowIndicator(Context context, float density) {
		super(context);
		m_fRadius = 3 * density;
		m_pPaint.setColor(Color.WHITE);
	}

	public void setCurrent(int nCurrent, int nCount) {
		m_nCurrent = nCurrent;
		m_nCount = nCount;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float gap = m_fRadius * 4;
		// x is the first centre, placed so the row is centred: density 2 gives radius 6 and gap
		// 24, and width 200 with 3 pages gives centres 76, 100 and 124. A count of 0 draws
		// nothing.
		float x = (getWidth() - gap * (m_nCount - 1)) / 2;
		for (int i = 0; i < m_nCount; i++) {
			m_pPaint.setStyle(i == m_nCurrent ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x + i * gap, getHeight() / 2f, m_fRadius, m_pPaint);
		}
	}
}
