/*
 * Holds a theme's name, a style colour and a map of colour entries, filled either by the
 * three-argument constructor or by setters. The constructor and setMapColor keep the caller's map,
 * and getMapColor returns that same map, so changes on either side are shared.
 */
package com.android.thinkive.framework.theme;

import java.util.HashMap;

public class ThemeBean {

    private String themeName;
    private String styleColor;
    private HashMap<String,String> mapColor;

    public ThemeBean(){}

    public ThemeBean(String themeName,String styleColor,HashMap<String,String> mapColor){
        this.themeName = themeName;
        this.styleColor = styleColor;
        this.mapColor = mapColor;
    }
    public String getThemeName() {
        return themeName;
    }
    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }
    public String getStyleColor() {
        return styleColor;
    }
    public void setStyleColor(String styleColor) {
        this.styleColor = styleColor;
    }
    public HashMap<String, String> getMapColor() {
        return mapColor;
    }
    public void setMapColor(HashMap<String, String> mapColor) {
        this.mapColor = mapColor;
    }

}
