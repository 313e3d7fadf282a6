/*
 * Wraps one PopupWindow, built by whichever constructor is called, and shows it either at fixed
 * coordinates or as a drop-down under an anchor view; close dismisses it. Each show method
 * displays the window first, then turns on focus and outside touches, and calls update so those
 * flags take effect on the window that is already showing.
 */
package com.alneto.adf.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * @title: 浮窗菜单
 */
public class FloatMenu {
	private View parentView = null;
	private PopupWindow menuPanel = null;
	
	public FloatMenu(int width, int height) {
		menuPanel = new PopupWindow(width, height);
	}

	public FloatMenu(View contentView) {
		menuPanel = new PopupWindow(contentView);
	}
	
	public FloatMenu(View contentView, int width, int height) {
		menuPanel = new PopupWindow(contentView, width, height);
	}
	
	public FloatMenu(View contentView, int width, int height, boolean focusable) {
		menuPanel = new PopupWindow(contentView, width, height, focusable);
	}
	
	/**
	 * 
	 * Title:setBackgroundDrawable
	 * Description:设置背景
	 * @param background
	 *@return void
	 */
	public void setBackgroundDrawable(Drawable background) {
		this.menuPanel.setBackgroundDrawable(background);
	}
	
	/**
	 * 
	 * Title:surfacedByLocation
	 * Description:浮窗完全由坐标来确定显示位置
	 * @param parentViewObj
	 * @param gravity
	 * @param x
	 * @param y
	 *@return void
	 */
	public void surfacedByLocation(View parentViewObj, int gravity, int x, int y) {
		this.menuPanel.showAtLocation(parentViewObj, gravity, x, y);
		this.menuPanel.setFocusable(true);
		this.menuPanel.setOutsideTouchable(true);
		this.menuPanel.update();
	}
	
	/**
	 * 
	 * Title:surfacedByDropDown
	 * Description:浮窗需要依靠父窗体来进行显示位置的确定
	 * @param parentViewObj
	 *@return void
	 */
	public void surfacedByDropDown(View parentViewObj) {
		// Places the window 0 pixels across and 10 pixels down from the anchor's bottom-left
		// corner.
		this.menuPanel.showAsDropDown(parentViewObj, 0, 10);
		this.menuPanel.setFocusable(true);
		this.menuPanel.setOutsideTouchable(true);
		this.menuPanel.update();
	}
	
	/**
	 * 
	 * Title:close
	 * Description: 关闭浮窗
	 *@return void
	 */
	public void close() {
		this.menuPanel.dismiss();
	}
}
