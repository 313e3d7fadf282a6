// Stand-in for MPAndroidChart (not served by any registry): the x axis' position and label settings.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM, BOTH_SIDED }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private int labelsToSkip;
    private boolean avoidFirstLastClipping;
    private XAxisValueFormatter valueFormatter;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /**
     * Stored as given in this stub, while MPAndroidChart clamps a negative count to zero.
     */
    public void setLabelsToSkip(int count) {
        labelsToSkip = count;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

    public void setValueFormatter(XAxisValueFormatter f) {
        valueFormatter = f;
    }
}
