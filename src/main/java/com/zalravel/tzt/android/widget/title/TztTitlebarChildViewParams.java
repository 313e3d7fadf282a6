/*
 * Holds display settings for one title bar child view: a type, text colour, size, content, gravity
 * and line mode, plus width, height, background resource id, margins and padding. The class only
 * stores values and never creates or changes a view, so a caller has to read the getters and apply
 * them itself. Defaults are type 9, white text, size 18, empty text, centred and single line.
 * Every width, height, margin, padding and background id starts at 0.
 */
package com.zalravel.tzt.android.widget.title;

import android.graphics.Color;
import android.view.Gravity;

public class TztTitlebarChildViewParams {
	/**
	 * Defaults to 9; the setter accepts any int without checking it against known types.
	 */
	private int		 _nViewType        = 9;                         //view类型
	private int      _nTextColor       = Color.WHITE;               //文字颜色
	private int      _nTextSize        = 18;                        //文字大小
	/**
	 * Holds a String despite the n prefix; setTextValue stores whatever it is given, including
	 * null.
	 */
	private String   _nTextValue       = "";                        //文字内容
	private int      _nGravity         = Gravity.CENTER;            //Gravity类型
	private boolean  _bSingleLine      = true;                      //是否设置单行或者多行
	

	//UI
	private int      _nViewWidth;                                    //view的宽度
	private int      _nViewHeight;                                   //view的高度
	/**
	 * 0 by default; if passed to View.setBackgroundResource, 0 removes the background.
	 */
	private int      _nViewBackGroundID;                             //view的背景ID
	
	//LayoutParams
	private int      _nLeftMargin;
	private int      _nRightMargin;
	private int      _nTopMargin;
	private int      _nBottomMargin;
	
	//padding
	private int      _nLeftPadding;
	private int      _nRightPadding;
	private int      _nTopPadding;
	private int      _nBottomPadding;
	
	public int getTextColor() {
		return _nTextColor;
	}
	public void setTextColor(int nTextColor) {
		this._nTextColor = nTextColor;
	}
	
	public int getTextSize() {
		return _nTextSize;
	}
	public void setTextSize(int nTextSize) {
		this._nTextSize = nTextSize;
	}
	
	public String getTextValue() {
		return _nTextValue;
	}
	public void setTextValue(String nTextValue) {
		this._nTextValue = nTextValue;
	}
	
	public int getGravity() {
		return _nGravity;
	}
	public void setGravity(int nGravity) {
		this._nGravity = nGravity;
	}
	
	public boolean IsSingleLine() {
		return _bSingleLine;
	}
	public void setSingleLine(boolean bSingleLine) {
		this._bSingleLine = bSingleLine;
	}
	
	public int getViewWidth() {
		return _nViewWidth;
	}

	public void setViewWidth(int nViewWidth) {
		this._nViewWidth = nViewWidth;
	}
	
	/**
	 * Writes both fields through the single setters, width first.
	 */
	public void setViewWidthHeight(int nWidth,int nHeight) {
		setViewWidth(nWidth);
		setViewHeight(nHeight);
	}

	public int getViewHeight() {
		return _nViewHeight;
	}

	public void setViewHeight(int nViewHeight) {
		this._nViewHeight = nViewHeight;
	}

	public int getLeftMargin() {
		return _nLeftMargin;
	}

	public void setLeftMargin(int nLeftMargin) {
		this._nLeftMargin = nLeftMargin;
	}

	public int getRightMargin() {
		return _nRightMargin;
	}

	public void setRightMargin(int nRightMargin) {
		this._nRightMargin = nRightMargin;
	}

	public int getTopMargin() {
		return _nTopMargin;
	}

	public void setTopMargin(int nTopMargin) {
		this._nTopMargin = nTopMargin;
	}

	public int getBottomMargin() {
		return _nBottomMargin;
	}

	public void setBottomMargin(int nBottomMargin) {
		this._nBottomMargin = nBottomMargin;
	}
	
	/**
	 * Argument order is left, top, right, bottom, matching View.setPadding rather than the order
	 * in which the fields are declared.
	 */
	public void setMargin(int nLeft,int nTop,int nRight,int nBottom) {
		setLeftMargin(nLeft);
		setTopMargin(nTop);
		setRightMargin(nRight);
		setBottomMargin(nBottom);
	}

	public int getLeftPadding() {
		return _nLeftPadding;
	}

	public void setLeftPadding(int nLeftPadding) {
		this._nLeftPadding = nLeftPadding;
	}

	public int getRightPadding() {
		return _nRightPadding;
	}

	public void setRightPadding(int nRightPadding) {
		this._nRightPadding = nRightPadding;
	}

	public int getTopPadding() {
		return _nTopPadding;
	}

	public void setTopPadding(int nTopPadding) {
		this._nTopPadding = nTopPadding;
	}

	public int getBottomPadding() {
		return _nBottomPadding;
	}

	public void setBottomPadding(int nBottomPadding) {
		this._nBottomPadding = nBottomPadding;
	}
	
	/**
	 * Same left, top, right, bottom order as setMargin.
	 */
	public void setPadding(int nLeft,int nTop,int nRight,int nBottom) {
		setLeftPadding(nLeft);
		setTopPadding(nTop);
		setRightPadding(nRight);
		setBottomPadding(nBottom);
	}

	public void setViewType(int nViewType) {
		this._nViewType = nViewType;
	}

	public int getViewType() {
		return _nViewType;
	}

	public int getViewBackGroundID() {
		return _nViewBackGroundID;
	}

	/**
	 * Accepts any int; 0 is kept as the no-background value noted at the field.
	 */
	public void setViewBackGroundID(int nViewBackGroundID) {
		this._nViewBackGroundID = nViewBackGroundID;
	}
}
