/*
 * An ImageView that paints a GradientDrawable across its whole area and then draws the image on
 * top of it. The setters configure that drawable's radius, color and alpha, with the radius taken
 * in dp. On each draw, the padding is enlarged so the image stays clear of the rounded corners.
 */
package com.android.thinkive.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.thinkive.framework.util.ScreenUtil;

/**
 * 描述: 带圆角边框的ImageView
 */
public class RoundedCornerImageView extends ImageView {

	private GradientDrawable mCornerDrawable = new GradientDrawable();

	private int mCornerRadius = 0;			// 圆角半径（像素）

	public RoundedCornerImageView(Context context) {
		super(context);
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int bottom = getPaddingBottom();
		int right = getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		// Each padding side is raised to at least the radius. For example, a radius of 8px with a
		// left padding of 2 gives a left padding of 8.
		if (bottom < mCornerRadius) {
			bottom = mCornerRadius;
		}
		if (left < mCornerRadius) {
			left = mCornerRadius;
		}
		if (right < mCornerRadius) {
			right = mCornerRadius;
		}
		if (top < mCornerRadius) {
			top = mCornerRadius;
		}
		setPadding(left, top, right, bottom);
		// Clearing the view's own background stops its rectangular fill from showing past the
		// rounded corners.
		if (mCornerRadius > 0) {
			setBackgroundColor(Color.TRANSPARENT);
		}

		// The drawable fills the full view, ignoring padding, so it forms the frame around the
		// padded image.
		mCornerDrawable.setBounds(0, 0, getWidth(), getHeight());
		mCornerDrawable.draw(canvas);

		super.onDraw(canvas);
	}

	/**
	 * 设置边框的圆角大小
	 */
	public void setCornerRadius(int radius) {
		// The pixel value is kept, because onDraw compares it against padding, which is also in
		// pixels.
		mCornerRadius = (int) ScreenUtil.dpToPx(getContext(), radius);
		mCornerDrawable.setCornerRadius(mCornerRadius);
	}


	/**
	 * 设置边框的背景色
	 */
	public void setRoundedCornerBgColor(int color) {
		mCornerDrawable.setColor(color);
	}


	/**
	 * 设置边框的透明度
	 */
	public void setRoundedCornerBgAlpha(int alpha) {
		mCornerDrawable.setAlpha(alpha);
	}

}
