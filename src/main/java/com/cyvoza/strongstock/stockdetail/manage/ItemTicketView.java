/*
 * Renders one row of a tick-by-tick list: a time, a price and a volume from a SellBean, inflated
 * from the same item_list_sell layout that ItemSellView uses. requestView repaints the row and can
 * be called again with a new bean. Beans for which isValid is false show "-" in all three cells,
 * coloured gray_9e.
 */
package com.cyvoza.strongstock.stockdetail.manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.stockdetail.bean.SellBean;
import com.cyvoza.util.StockUtil;

public class ItemTicketView extends LinearLayout {
    /**
     * These are null until getView runs, and requestView relies on it having been called.
     */
    TextView tv_name, tv_chengjiaojia, tv_chengjiaoliang;

    public ItemTicketView(Context context) {
        super(context);
    }

    public ItemTicketView(Context context, SellBean itemData) {
        this(context);
        getView(context, itemData);
    }

    public void getView(Context context, SellBean itemData) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_sell, this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_chengjiaojia = (TextView) view.findViewById(R.id.tv_chengjiaojia);
        tv_chengjiaoliang = (TextView) view.findViewById(R.id.tv_chengjiaoliang);
        requestView(itemData);
    }

    public void requestView(SellBean itemData) {
        setName(itemData);
        setChengJiaoJia(itemData);
        // A direction of 0 gives green volume text, and any other value gives red.
        setChengJiaoLiang(itemData, itemData.getMaiMaiFangXiang() == 0 ? getResources().getColor(R.color.colorPrimaryGreen): getResources().getColor(R.color.colorPrimaryRed));
    }

    public void setName(SellBean itemData) {
        // Valid rows always colour the time green, whatever the direction.
        if (itemData.isValid()) {
            StockUtil.INSTANCE.setShiJianText(tv_name,itemData.getShiJian());
            tv_name.setTextColor( getResources().getColor(R.color.colorPrimaryGreen));
        } else {
            tv_name.setText("-");
            tv_name.setTextColor(tv_chengjiaojia.getResources().getColor(R.color.gray_9e));
        }
    }

    public void setChengJiaoJia(SellBean itemData) {
        if (itemData.isValid()) {
            // Price formatting and colouring are delegated to StockUtil, which receives getZuoShou
            // alongside the price.
            StockUtil.INSTANCE.setChenJiaoJiaText(tv_chengjiaojia,itemData.getChengJiaoJia(),itemData.getZuoShou());
        } else {
            tv_chengjiaojia.setText("-");
            tv_chengjiaojia.setTextColor(tv_chengjiaojia.getResources().getColor(R.color.gray_9e));
        }
    }

    public void setChengJiaoLiang(SellBean itemData, int textColor) {
        if (itemData.isValid()) {
            // Unlike ItemSellView, every valid row here takes the direction colour, not just one
            // special row.
            tv_chengjiaoliang.setTextColor(textColor);
            StockUtil.INSTANCE.setChengJiaoLiangTextEx(tv_chengjiaoliang,itemData.getChengJiaoLiang());
        } else {
            tv_chengjiaoliang.setText("-");
            tv_chengjiaoliang.setTextColor(tv_chengjiaoliang.getResources().getColor(R.color.gray_9e));
        }
    }

}
