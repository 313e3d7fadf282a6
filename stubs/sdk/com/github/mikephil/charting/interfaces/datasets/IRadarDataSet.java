// Stand-in for MPAndroidChart (not served by any registry): a radar chart's data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IRadarDataSet extends IDataSet<Entry> {
}
