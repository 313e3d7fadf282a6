/*
 * Groups lists of EffectBean, ThemeBean and StockBean items in one Serializable holder with no
 * logic.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;
import java.util.List;

public class MainBean implements Serializable {
    public List<EffectBean> topInfos;
    public List<ThemeBean> themes;
    public List<StockBean> stocks;
}
