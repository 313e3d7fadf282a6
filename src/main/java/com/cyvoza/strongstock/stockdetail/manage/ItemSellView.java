/*
 * Renders one row of an order-book style list: a label, a price and a volume, all taken from a
 * SellBean. The two-argument constructor inflates the item_list_sell layout into this view, binds
 * the three TextViews, then paints them through requestView. requestView can be called again later
 * to repaint the same row with a new bean. Volume colour depends on getMaiMaiFangXiang, and the
 * "成交" row gets its own label styling and a divider background.
 */
package com.cyvoza.strongstock.stockdetail.manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoza.strongstock.App;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.stockdetail.bean.SellBean;
import com.cyvoza.util.StockUtil;

public class ItemSellView extends LinearLayout {
    /**
     * These are null until getView runs, so requestView and the setters need the two-argument
     * constructor, or an explicit getView call, first.
     */
    TextView tv_name, tv_chengjiaojia, tv_chengjiaoliang;

    public ItemSellView(Context context) {
        super(context);
    }

    public ItemSellView(Context context, SellBean itemData) {
        this(context);
        getView(context, itemData);
    }

    public void getView(Context context, SellBean itemData) {
        // With this as root and attach set to true, inflate returns this view itself, so the
        // lookups below search only this row's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_sell, this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_chengjiaojia = (TextView) view.findViewById(R.id.tv_chengjiaojia);
        tv_chengjiaoliang = (TextView) view.findViewById(R.id.tv_chengjiaoliang);
        requestView(itemData);
    }

    public void requestView(SellBean itemData) {
        setName(itemData);
        setChengJiaoJia(itemData);
        // A direction of 0 picks green and any other value picks red; for example, 1 gives red.
        setChengJiaoLiang(itemData, itemData.getMaiMaiFangXiang() == 0 ? App.Companion.getInstance().getResources().getColor(R.color.colorPrimaryGreen) : App.Companion.getInstance().getResources().getColor(R.color.colorPrimaryRed));
    }

    public void setName(SellBean itemData) {
        // Beans with any type other than 0 leave the label text and colour untouched.
        if (itemData.getType() == 0) {
            if (itemData.getSell().equals("成交")) {
                tv_name.setTextColor(App.Companion.getInstance().getResources().getColor(R.color.black_3d));
                tv_name.setTextSize(12);
                setBackgroundResource(R.drawable.divider_top_bottom);
            } else {
                tv_name.setTextColor(App.Companion.getInstance().getResources().getColor(R.color.colorTextGrey));
            }
            tv_name.setText(itemData.getSell());
        }
    }

    public void setChengJiaoJia(SellBean itemData) {
        if (itemData.isValid()) {
            StockUtil.INSTANCE.setChenJiaoJiaText(tv_chengjiaojia, itemData.getChengJiaoJia(), itemData.getZuoShou());
        } else {
            tv_chengjiaojia.setText("-");
            tv_chengjiaojia.setTextColor(tv_chengjiaojia.getResources().getColor(R.color.colorTextGrey));
        }
    }

    public void setChengJiaoLiang(SellBean itemData, int textColor) {
        if (itemData.isValid()) {
            // Only the "成交" row receives the direction colour; other valid rows keep whatever
            // volume colour they already had.
            if (itemData.getSell().equals("成交")) {
                tv_chengjiaoliang.setTextColor(textColor);
                StockUtil.INSTANCE.setChengJiaoLiangTextEx(tv_chengjiaoliang, itemData.getChengJiaoLiang());
            } else {
                StockUtil.INSTANCE.setChengJiaoLiangTextEx(tv_chengjiaoliang, itemData.getChengJiaoLiang());
            }
        } else {
            tv_chengjiaoliang.setText("-");
            tv_chengjiaoliang.setTextColor(tv_chengjiaoliang.getResources().getColor(R.color.colorTextGrey));
        }
    }

}
