/*
 * A vertical stack of eleven ItemSellView rows: five "卖" rows, a "成交" row, then five "买" rows,
 * built once when inflated from XML. Callers update the beans in the list from getDataList, then
 * call requestView to repaint, and row i always shows list element i.
 */
package com.cyvoza.strongstock.stockdetail.manage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvoza.strongstock.stockdetail.bean.SellBean;

import java.util.ArrayList;
import java.util.List;

public class SellView extends LinearLayout {
    List<SellBean> dataList = new ArrayList<>();

    /**
     * Builds no rows; only the AttributeSet constructor calls getView.
     */
    public SellView(Context context) {
        super(context);
    }

    public SellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getView(context);
    }

    /**
     * Returns the live field rather than a copy, so edits made through it are what requestView
     * paints.
     */
    public List<SellBean>getDataList(){
        return dataList;
    }

    public void getView(Context context) {
        initData();
        for (SellBean view : dataList) {
            addView(new ItemSellView(context, view), createLayoutParams());
        }
        setOrientation(VERTICAL);
    }

    public LayoutParams createLayoutParams() {
        // Every row has weight 1, so the eleven rows split the height equally.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1f;
        return layoutParams;
    }

    public void initData() {
        dataList.add(new SellBean("卖5",0,0,0));
        dataList.add(new SellBean("卖4",0,0,0));
        dataList.add(new SellBean("卖3",0,0,0));
        dataList.add(new SellBean("卖2",0,0,0));
        dataList.add(new SellBean("卖1",0,0,0));
        dataList.add(new SellBean("成交",0,0,0));
        dataList.add(new SellBean("买1",0,0,0));
        dataList.add(new SellBean("买2",0,0,0));
        dataList.add(new SellBean("买3",0,0,0));
        dataList.add(new SellBean("买4",0,0,0));
        dataList.add(new SellBean("买5",0,0,0));
    }

    public void requestView(){
        // Child i is paired with list index i; for example, child 5 is the "成交" row. The list must
        // hold at least as many beans as there are children.
        for(int i = 0;i<getChildCount();i++){
            ItemSellView itemSellView = (ItemSellView) getChildAt(i);
            itemSellView.requestView(dataList.get(i));
        }
    }
}
