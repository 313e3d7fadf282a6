package com.cyvoza.strongstock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The spinner shown while a page loads: setLoadingAnim shows it, clearLoadingAnim hides it.
 */
public class CustomLoadding extends ProgressBar {

    public CustomLoadding(Context context) {
        super(context);
    }

    public CustomLoadding(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingAnim() {
        setIndeterminate(true);
        setVisibility(View.VISIBLE);
    }

    public void clearLoadingAnim() {
        setVisibility(View.GONE);
    }
}
