/*
 * Image pages for ViewFlow: every getView call builds a new ImageView sized to the body rectangle,
 * with the back colour behind the image.
 */
package com.zalravel.tzt.android.widget.viewflow;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;

/**
 * 启动画面各页：每项为图片资源名（或资源ID），图片按页面区域大小显示
 */
public class ViewAdapter extends BaseAdapter {
	private final Context m_pContext;
	private final Object[] m_pViews;
	private final Rect m_pBodyRect;
	private final boolean m_bFitXY;
	private final int m_nBackColor;

	public ViewAdapter(Context context, Object[] views, Rect bodyRect, boolean bFitXY, int nBackColor, int nPos,
			String tag) {
		m_pContext = context;
		m_pViews = views;
		m_pBodyRect = bodyRect;
		m_bFitXY = bFitXY;
		m_nBackColor = nBackColor;
	}

	@Override
	public int getCount() {
		// A null array counts as zero pages.
		return m_pViews == null ? 0 : m_pViews.length;
	}

	@Override
	public Object getItem(int position) {
		return m_pViews[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = new ImageView(m_pContext);
		Object item = m_pViews[position];
		// An Integer item is used directly as a resource ID; any other item is converted with
		// String.valueOf and resolved by TztDealSystemView.getDrawabelID.
		view.setImageResource(item instanceof Integer ? (Integer) item
				: TztDealSystemView.getDrawabelID(m_pContext, String.valueOf(item)));
		// FIT_XY stretches the image to the rectangle; CENTER_CROP fills it keeping the aspect
		// ratio and cuts off what overflows.
		view.setScaleType(m_bFitXY ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
		view.setBackgroundColor(m_nBackColor);
		view.setLayoutParams(new ViewGroup.LayoutParams(m_pBodyRect.width(), m_pBodyRect.height()));
		return view;
	}
}
