/*
 * Callback that receives a progress value together with its maximum.
 */
package com.alneto.adf.ui;

/**
 * @title: 进度监听器
 */
public interface OnProgressBarListener {
	public void onProgressChange(int max, int progress);
}
