// Stand-in written for this project for the MPAndroidChart 2.x API: settings of the label axis under the bars.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {

    public enum XAxisPosition {
        TOP,
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** Accepted for the callers; this stand-in draws no grid lines. */
    public void setDrawGridLines(boolean enabled) {
    }
}
