/*
 * A small titled tab item that inflates either the default item_tab_info layout or a caller-given
 * one into itself, then writes the title into its tv_title view.
 */
package com.cyvoza.strongstock.stockdetail.manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoza.strongstock.R;

public class ItemTabInfo extends LinearLayout {
    private String mTitle;
    private TextView tv_title;

    /**
     * Leaves the title unset, because only the two title constructors call getView.
     */
    public ItemTabInfo(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_tab_info, this);
    }

    /**
     * The given layout must contain a TextView with id tv_title for getView to set the title.
     */
    public ItemTabInfo(Context context, int layoutId, String title) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this);
        mTitle = title;
        getView();
    }

    public ItemTabInfo(Context context, String title) {
        this(context);
        mTitle = title;
        getView();
    }

    public void getView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(mTitle);
    }
}
