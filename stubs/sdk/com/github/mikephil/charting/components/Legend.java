// Stand-in for MPAndroidChart (not served by any registry): the legend's settings and custom entries.
package com.github.mikephil.charting.components;

import java.util.List;

public class Legend extends ComponentBase {
    /**
     * Only two of the library's legend positions exist in this stub.
     */
    public enum LegendPosition { ABOVE_CHART_LEFT, LEFT_OF_CHART_INSIDE }

    private LegendPosition position = LegendPosition.ABOVE_CHART_LEFT;
    private float formSize = 8f;
    private List<Integer> customColors;
    private List<String> customLabels;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setCustom(List<Integer> colors, List<String> labels) {
        customColors = colors;
        customLabels = labels;
    }
}
