/*
 * Shows two news-flash entries, each as an HH:mm release time above a bracketed title followed by
 * its summary, and reports taps on them. The constructors only store the context. A caller must
 * call initView to inflate the layout and bind click handling before initData or any tap can reach
 * the listener. Every clickable child goes to the single onClick, which forwards to the
 * OnHomeFlashItemClick given through setOnHomeFlashItemClick.
 */
package com.cyvoza.strongstock.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoza.comm.util.StringUtils;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.bean.NewsFlashInfo;

import java.util.List;

public class HomeFlashView extends LinearLayout implements View.OnClickListener {
    private View rootView;
    private TextView tv_time1, tv_content1, tv_time2, tv_content2;
    private Context mContext;
    private ImageView iv_tactics;
    private LinearLayout ll_time1, ll_time2;
    private OnHomeFlashItemClick onHomeFlashItemClick;

    public HomeFlashView(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public HomeFlashView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public HomeFlashView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * The tactics icon, both time rows and both content texts share this view as their listener,
     * so a tap on any of them is handled the same way.
     */
    private void bindListener() {
        iv_tactics.setOnClickListener(this);
        ll_time1.setOnClickListener(this);
        ll_time2.setOnClickListener(this);
        tv_content1.setOnClickListener(this);
        tv_content2.setOnClickListener(this);
    }

    /**
     * Inflates into this view itself, so the layout's children become children of this
     * LinearLayout. It must run once before initData, which writes into the views found here.
     */
    public void initView() {
        rootView = View.inflate(mContext, R.layout.home_flash_layout, this);

        iv_tactics = rootView.findViewById(R.id.iv_tactics);
        tv_time1 = rootView.findViewById(R.id.tv_time1);
        tv_time2 = rootView.findViewById(R.id.tv_time2);
        tv_content1 = rootView.findViewById(R.id.tv_content1);
        tv_content2 = rootView.findViewById(R.id.tv_content2);
        ll_time1 = rootView.findViewById(R.id.ll_time1);
        ll_time2 = rootView.findViewById(R.id.ll_time2);
        bindListener();
    }

    /**
     * Needs at least two entries: only indexes 0 and 1 are shown, and List.get throws if the list
     * is shorter. Each release date string is parsed as a long, which throws NumberFormatException
     * if it is not numeric, then formatted with the pattern HH:mm.
     */
    public void initData(List<NewsFlashInfo> infos) {
        tv_time1.setText(StringUtils.Companion.getTransforTime(Long.parseLong(infos.get(0).getreleaseDate()), "HH:mm"));
        tv_content1.setText("【" + infos.get(0).getTitle() + "】" + infos.get(0).getsummary());
        tv_time2.setText(StringUtils.Companion.getTransforTime(Long.parseLong(infos.get(1).getreleaseDate()), "HH:mm"));
        tv_content2.setText("【" + infos.get(1).getTitle() + "】" + infos.get(1).getsummary());
    }

    @Override
    public void onClick(View v) {
        // The tapped view is not passed on, and a tap with no listener set is dropped.
        if (onHomeFlashItemClick != null) {
            onHomeFlashItemClick.onFlashClick();
        }
    }

    public void setOnHomeFlashItemClick(OnHomeFlashItemClick onHomeFlashItemClick) {
        this.onHomeFlashItemClick = onHomeFlashItemClick;
    }

    public interface OnHomeFlashItemClick {
        void onFlashClick();
    }
}
