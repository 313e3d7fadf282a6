/*
 * Right-button callbacks; the title bar's click handler calls exactly one per click, chosen by the
 * right button's type.
 */
package com.zalravel.tzt.android.widget.title;

import android.view.View;

/**
 * 标题栏右边按钮点击监听：类型10转上一页，11返回，其他为点击
 */
public interface TztTitleBarRightViewClickListener {
	void onViewReturnBack(View v, int nViewType);

	void onViewClick(View v, int nViewType);

	void onViewBackPage(View v, int nViewType);
}
