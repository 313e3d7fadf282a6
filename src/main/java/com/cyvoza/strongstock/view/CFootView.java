/*
 * Footer row for a paged list that switches between loading, error, tap-to-load-more, all-loaded
 * and blank states by toggling a progress bar and two text views. The constructors only store the
 * context and inflate nothing, so initView must run before any state setter, or the three view
 * fields are still null. States that use INVISIBLE keep the footer's height, while states that use
 * GONE remove the loading text and progress bar from the layout.
 */
package com.cyvoza.strongstock.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvoza.strongstock.R;

public class CFootView extends RelativeLayout {
    private Context context;
    public TextView mLoadingText;
    public ProgressBar mProgress;
    public TextView mMoreText;

    public CFootView(Context context) {
        super(context);
        this.context = context;
    }

    public CFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CFootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void initView() {
        View rootView = View.inflate(this.context, R.layout.list_refresh_footer, this);
        mProgress = rootView.findViewById(R.id.pull_to_refresh_progress);
        mLoadingText = rootView.findViewById(R.id.pull_to_refresh_text);
        mMoreText = rootView.findViewById(R.id.get_more);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden loading text and progress bar still take up
     * space while the message shows.
     */
    public void setNetError() {
        mLoadingText.setVisibility(INVISIBLE);
        mProgress.setVisibility(INVISIBLE);
        mMoreText.setVisibility(VISIBLE);
        mMoreText.setText(R.string.pullup_networkerror);
    }

    /**
     * The red color, centered gravity and transparent background set here stay in place
     * afterwards, because no other setter resets them.
     */
    public void showErrorMsg(String msg) {
        mLoadingText.setVisibility(INVISIBLE);
        mProgress.setVisibility(INVISIBLE);
        mMoreText.setVisibility(VISIBLE);
        mMoreText.setGravity(Gravity.CENTER);
        mMoreText.setText(msg);
        mMoreText.setTextColor(Color.RED);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setLoading() {
        mLoadingText.setVisibility(VISIBLE);
        mProgress.setVisibility(VISIBLE);
        mLoadingText.setText(R.string.loading_ing);
        mMoreText.setVisibility(INVISIBLE);
    }

    public void setClickLoading() {
        mLoadingText.setVisibility(GONE);
        mProgress.setVisibility(GONE);
        mMoreText.setVisibility(VISIBLE);
        mMoreText.setText(R.string.click_loadmore);
    }

    public void setLoadAllDone() {
        mLoadingText.setVisibility(GONE);
        mProgress.setVisibility(GONE);
        mMoreText.setVisibility(VISIBLE);
        mMoreText.setText(R.string.load_more_all);
    }

    /**
     * All three children become INVISIBLE, so the footer keeps its height but shows nothing.
     */
    public void setLoadDone() {
        mLoadingText.setVisibility(INVISIBLE);
        mProgress.setVisibility(INVISIBLE);
        mMoreText.setVisibility(INVISIBLE);
    }

    public void setLoadDoneClick() {
        mLoadingText.setVisibility(GONE);
        mProgress.setVisibility(GONE);
        mMoreText.setVisibility(VISIBLE);
        // The resource text must be at least 12 characters long, since setSpan rejects an end
        // index past the text length.
        String text = getContext().getString(R.string.no_more_data_and_click);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#4A94D2"));
        // Colors only the characters at indices 8 through 11: the end index 12 is exclusive, and
        // INCLUSIVE_EXCLUSIVE lets text inserted at index 8 take the color.
        spannableStringBuilder.setSpan(blueSpan, 8, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mMoreText.setText(spannableStringBuilder);
    }

}
