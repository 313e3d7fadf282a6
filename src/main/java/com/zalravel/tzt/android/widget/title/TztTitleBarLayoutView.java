/*
 * Horizontal title bar with two buttons, a centre title and a progress bar, whose children a
 * subclass creates in onInitView when show() is called. Each child's look is kept in a params
 * object. Passing one to a setter stores it and, if the view already exists, copies its
 * background, text, colour, size, gravity and single-line flag onto the view. Button clicks go to
 * that side's listener according to the side's stored type, and progress changes are posted to the
 * main thread so any thread may request them.
 */
package com.zalravel.tzt.android.widget.title;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 标题栏：左按钮、标题、进度条、右按钮。子类在onInitView中建立这些视图，show()时调用；
 * 各视图的类型、背景、文字保存在TztTitlebarChildViewParams中，由set*ViewParam应用到视图。
 */
public abstract class TztTitleBarLayoutView extends LinearLayout {
	protected Button m_vTitleLeftView;
	protected Button m_vTitleRightView;
	protected TextView m_vTitleCenterView;
	protected ProgressBar m_vProgressBar;
	protected TztTitleBarLeftViewClickListener _pTitleBarLeftViewClickListener;
	protected TztTitleBarRightViewClickListener _pTitleBarRightViewClickListener;
	/**
	 * Each side starts with its own params object, so the getters and setLeftViewType work before
	 * any params are set.
	 */
	private TztTitlebarChildViewParams m_pLeftViewParams = new TztTitlebarChildViewParams();
	private TztTitlebarChildViewParams m_pRightViewParams = new TztTitlebarChildViewParams();
	private TztTitlebarChildViewParams m_pTitleViewParam = new TztTitlebarChildViewParams();
	/**
	 * Bound to the main looper, so posted progress changes run on the UI thread whichever thread
	 * posts them.
	 */
	private final Handler m_pUiHandler = new Handler(Looper.getMainLooper());

	/**
	 * 按钮点击：按当前类型分发，10转上一页，11返回，其他为点击
	 */
	protected View.OnClickListener mViewClkLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views are matched by identity against the two button fields, and nothing happens
			// while that side's listener is null. The type is read at click time, so a type set
			// later by setLeftViewType or setRightViewType applies from the next click without
			// re-applying params.
			if (v == m_vTitleLeftView && _pTitleBarLeftViewClickListener != null) {
				int nType = m_pLeftViewParams.getViewType();
				if (nType == 10)
					_pTitleBarLeftViewClickListener.onViewBackPage(v, nType);
				else if (nType == 11)
					_pTitleBarLeftViewClickListener.onViewReturnBack(v, nType);
				else
					_pTitleBarLeftViewClickListener.onViewClick(v, nType);
			} else if (v == m_vTitleRightView && _pTitleBarRightViewClickListener != null) {
				int nType = m_pRightViewParams.getViewType();
				if (nType == 10)
					_pTitleBarRightViewClickListener.onViewBackPage(v, nType);
				else if (nType == 11)
					_pTitleBarRightViewClickListener.onViewReturnBack(v, nType);
				else
					_pTitleBarRightViewClickListener.onViewClick(v, nType);
			}
		}
	};

	public TztTitleBarLayoutView(Context context) {
		this(context, null);
	}

	public TztTitleBarLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Children are laid out left to right.
		setOrientation(HORIZONTAL);
	}

	/** 建立标题栏的子视图 */
	protected abstract void onInitView(Context context);

	public void show() {
		// The child views stay null until this runs; before then the setters only store params and
		// progress changes are dropped.
		onInitView(getContext());
	}

	public void setLeftViewType(int nViewType) {
		m_pLeftViewParams.setViewType(nViewType);
	}

	public void setRightViewType(int nViewType) {
		m_pRightViewParams.setViewType(nViewType);
	}

	/**
	 * Returns the stored object itself; text or colour edits reach the view only when the object
	 * goes back through the matching setter, as set10061TitleParam does.
	 */
	public TztTitlebarChildViewParams getLeftViewParams() {
		return m_pLeftViewParams;
	}

	public TztTitlebarChildViewParams getRightViewParams() {
		return m_pRightViewParams;
	}

	public TztTitlebarChildViewParams getTitleViewParam() {
		return m_pTitleViewParam;
	}

	public void setLeftViewParam(TztTitlebarChildViewParams params) {
		m_pLeftViewParams = params;
		applyParams(m_vTitleLeftView, params, true);
	}

	public void setRightViewParam(TztTitlebarChildViewParams params) {
		m_pRightViewParams = params;
		applyParams(m_vTitleRightView, params, true);
	}

	public void setTitleViewParam(TztTitlebarChildViewParams params) {
		m_pTitleViewParam = params;
		applyParams(m_vTitleCenterView, params, false);
	}

	private void applyParams(TextView view, TztTitlebarChildViewParams params, boolean bBackGround) {
		if (view == null)
			return;
		// Only the buttons get a background resource; the title passes false and keeps its own.
		if (bBackGround)
			view.setBackgroundResource(params.getViewBackGroundID());
		view.setText(params.getTextValue());
		view.setTextColor(params.getTextColor());
		// Read as scaled pixels, so the size follows the system font scale.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.getTextSize());
		view.setGravity(params.getGravity());
		view.setSingleLine(params.IsSingleLine());
	}

	/**
	 * 10061页面的标题参数：左右按钮的类型和标题
	 */
	public void set10061TitleParam(Activity pActivity, final int FisrtState, String FirstAction,
			String FirstDataValue, final String TitleName, final int SecondState,
			String SecondAction, String SecondDataValue) {
		// Runs on the UI thread because the setters touch views. Setting a type alone redraws
		// nothing; re-applying the same params objects refreshes the views, and the new types
		// decide later clicks.
		pActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getTitleViewParam().setTextValue(TitleName);
				setTitleViewParam(getTitleViewParam());
				setLeftViewType(FisrtState);
				setLeftViewParam(getLeftViewParams());
				setRightViewType(SecondState);
				setRightViewParam(getRightViewParams());
			}
		});
	}

	/** 可在任意线程调用 */
	public void startProgressBar() {
		setProgressVisibility(View.VISIBLE);
	}

	public void stopProgressBar() {
		setProgressVisibility(View.INVISIBLE);
	}

	private void setProgressVisibility(final int visibility) {
		// Posts run in order, so start followed by stop ends invisible; INVISIBLE keeps the bar's
		// space in the layout.
		m_pUiHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked when the post runs, not when it is made.
				if (m_vProgressBar != null)
					m_vProgressBar.setVisibility(visibility);
			}
		});
	}

	public void setTztTitleBarLeftViewClickListener(TztTitleBarLeftViewClickListener listener) {
		_pTitleBarLeftViewClickListener = listener;
	}

	public TztTitleBarLeftViewClickListener getTztTitleBarLeftViewClickListener() {
		return _pTitleBarLeftViewClickListener;
	}

	public void setTztTitleBarRightViewClickListener(TztTitleBarRightViewClickListener listener) {
		_pTitleBarRightViewClickListener = listener;
	}

	public TztTitleBarRightViewClickListener getTztTitleBarRightViewClickListener() {
		return _pTitleBarRightViewClickListener;
	}
}
