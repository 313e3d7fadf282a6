// Stand-in for MPAndroidChart (not served by any registry): a radar web's values.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet extends LineRadarDataSet<Entry> implements IRadarDataSet {
    public RadarDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
