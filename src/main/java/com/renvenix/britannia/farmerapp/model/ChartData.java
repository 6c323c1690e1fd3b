/*
 * Serializable holder that pairs a list of MilkTrends entries with a legend string for one chart;
 * DashboardDetail keeps two of these.
 */
package com.renvenix.britannia.farmerapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ChartData implements Serializable {

    private static final long serialVersionUID = 3328021286404289529L;
    private ArrayList<MilkTrends> milkTrendses;
    private String legend;


    public ArrayList<MilkTrends> getMilkTrendses() {
        return milkTrendses;
    }

    public void setMilkTrendses(ArrayList<MilkTrends> milkTrendses) {
        this.milkTrendses = milkTrendses;
    }

    public String getLegend() {
        return legend;
    }

    public void setLegend(String legend) {
        this.legend = legend;
    }

    /**
     * Starts with an empty list and an empty legend, so a fresh instance can be read without null
     * checks; the other constructor stores its arguments as given, null included.
     */
    public ChartData() {
        setMilkTrendses(new ArrayList<>());
        setLegend("");
    }

    public ChartData(ArrayList<MilkTrends> milkTrendses, String legend) {
        setMilkTrendses(milkTrendses);
        setLegend(legend);
    }
}
