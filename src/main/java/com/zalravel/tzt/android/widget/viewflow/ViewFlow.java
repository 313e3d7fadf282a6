/*
 * Flipper that shows one adapter page at a time, turns pages on horizontal flings and keeps a
 * CircleFlowIndicator in step with the shown page.
 */
package com.zalravel.tzt.android.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * 启动画面的翻页视图：每次显示适配器的一页，左右滑动翻页，翻页时通知指示器
 */
public class ViewFlow extends ViewFlipper {
	private CircleFlowIndicator m_pIndicator;
	private final GestureDetector m_pGesture;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_pGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes onTouchEvent return true, so this view receives
				// the rest of the gesture and can see the fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A leftward fling (negative x velocity) moves forward and a rightward one moves
				// back, stopping at the ends instead of wrapping around.
				if (velocityX < 0 && getDisplayedChild() < getChildCount() - 1)
					showNext();
				else if (velocityX > 0 && getDisplayedChild() > 0)
					showPrevious();
				return true;
			}
		});
	}

	public void setAdapter(ViewAdapter adapter, int nPos) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		setDisplayedChild(nPos);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		m_pIndicator = indicator;
		m_pIndicator.setCurrent(getDisplayedChild(), getChildCount());
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		// showNext, showPrevious and setAdapter all end up here, so the indicator follows both
		// flings and reloads.
		super.setDisplayedChild(whichChild);
		if (m_pIndicator != null)
			m_pIndicator.setCurrent(getDisplayedChild(), getChildCount());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return m_pGesture.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
