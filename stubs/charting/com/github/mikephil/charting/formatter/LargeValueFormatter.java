// Stand-in written for this project for the MPAndroidChart 2.x API: formats axis values short, e.g. 1500 as "1.5k".
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class LargeValueFormatter {

    private static final String[] SUFFIX = {"", "k", "m", "b", "t"};

    public LargeValueFormatter() {
    }

    public String getFormattedValue(float value) {
        double v = value;
        int i = 0;
        while (Math.abs(v) >= 1000 && i < SUFFIX.length - 1) {
            v /= 1000;
            i++;
        }
        return new DecimalFormat("#.#").format(v) + SUFFIX[i];
    }
}
