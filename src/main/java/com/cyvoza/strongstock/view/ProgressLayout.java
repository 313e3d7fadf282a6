package com.cyvoza.strongstock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a page's content and shows, in its place, a spinner while the page loads or a message when
 * there is nothing to show.
 */
public class ProgressLayout extends FrameLayout {
    private ProgressBar progressBar;
    private TextView errorText;

    public ProgressLayout(Context context) {
        super(context);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressBar = new ProgressBar(getContext());
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorText = new TextView(getContext());
        errorText.setGravity(Gravity.CENTER);
        addView(errorText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showContent();
    }

    public void showProgress() {
        show(progressBar);
    }

    public void showContent() {
        show(null);
    }

    public void showErrorText(String text) {
        errorText.setText(text);
        show(errorText);
    }

    /**
     * The same message; the kind (SearchActivity passes 1 for "nothing found") is kept by callers.
     */
    public void showErrorText(String text, int kind) {
        showErrorText(text);
    }

    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean own = child == progressBar || child == errorText;
            child.setVisibility((own ? child == state : state == null) ? VISIBLE : GONE);
        }
    }
}
