/*
 * A vertical stack of fifteen ItemTicketView rows, built once when inflated from XML, each
 * starting from a bean made with zero arguments. Callers change the beans held in getDataList and
 * then call requestView to repaint, so row i always shows list element i.
 */
package com.cyvoza.strongstock.stockdetail.manage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvoza.strongstock.stockdetail.bean.SellBean;

import java.util.ArrayList;
import java.util.List;

public class TicketView extends LinearLayout {
    List<SellBean> dataList = new ArrayList<>();

    /**
     * Builds no rows; only the AttributeSet constructor calls getView.
     */
    public TicketView(Context context) {
        super(context);
    }

    public TicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getView(context);
    }

    /**
     * Returns the live list itself, so beans changed or replaced here are what requestView paints.
     */
    public List<SellBean>getDataList(){
        return dataList;
    }

    public void getView(Context context) {
        initData();
        for (SellBean view : dataList) {
            addView(new ItemTicketView(context, view), createLayoutParams());
        }
        setOrientation(VERTICAL);
    }

    public LayoutParams createLayoutParams() {
        // Equal weights of 1 give each of the fifteen rows the same height.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1f;
        return layoutParams;
    }

    public void initData() {
        // These fifteen entries fix the row count, since getView adds one child per list entry.
        dataList.add(new SellBean(0L,0f,0L,0f));
        dataList.add(new SellBean(0L,0f,0L,0f));
        dataList.add(new SellBean(0L,0f,0L,0f));
        dataList.add(new SellBean(0L,0f,0L,0f));
        dataList.add(new SellBean(0L,0f,0L,0f));
        dataList.add(new SellBean(0L,0f,0L,0f));
        dataList.add(new SellBean(0L,0f,0L,0f));
        dataList.add(new SellBean(0L,0f,0L,0f));
        dataList.add(new SellBean(0L,0f,0L,0f));
        dataList.add(new SellBean(0L,0f,0L,0f));
        dataList.add(new SellBean(0L,0f,0L,0f));
        dataList.add(new SellBean(0L,0f,0L,0f));
        dataList.add(new SellBean(0L,0f,0L,0f));
        dataList.add(new SellBean(0L,0f,0L,0f));
        dataList.add(new SellBean(0L,0f,0L,0f));
    }

    public void requestView(){
        // Child i reads list index i, so the list must hold at least as many beans as there are
        // children.
        for(int i = 0;i<getChildCount();i++){
            ItemTicketView itemTicketView = (ItemTicketView) getChildAt(i);
            itemTicketView.requestView(dataList.get(i));
        }
    }
}
