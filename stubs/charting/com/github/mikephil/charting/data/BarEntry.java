// Stand-in written for this project for the MPAndroidChart 2.x API: one bar, a value at an x label index.
package com.github.mikephil.charting.data;

public class BarEntry {

    private float val;
    private int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public void setVal(float val) {
        this.val = val;
    }

    public int getXIndex() {
        return xIndex;
    }

    public void setXIndex(int xIndex) {
        this.xIndex = xIndex;
    }

    @Override
    public String toString() {
        return "BarEntry, xIndex: " + xIndex + " val: " + val;
    }
}
