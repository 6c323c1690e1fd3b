// Stand-in written for this project for the MPAndroidChart 2.x API: settings of a value axis beside the bars.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.LargeValueFormatter;

public class YAxis extends ComponentBase {

    private LargeValueFormatter valueFormatter;
    private float spaceTop = 10f;
    private float axisMinValue = 0f;

    public LargeValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(LargeValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Accepted for the callers; this stand-in draws no grid lines. */
    public void setDrawGridLines(boolean enabled) {
    }

    /** Room left above the highest bar, in percent of the value range. */
    public float getSpaceTop() {
        return spaceTop;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }
}
