/*
 * Serializable aggregate that gathers milk slip rows, a current and a previous ChartData, three
 * CurrentMilkRate values, and income history rows with their month labels. It only stores
 * references: setters replace them, and getters return the same mutable lists and objects. The
 * no-arg constructor fills in empty defaults, while the five-argument constructor sets only what
 * it receives, so which constructor built an instance decides which fields can be null.
 */
package com.renvenix.britannia.farmerapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DashboardDetail implements Serializable {

    private static final long serialVersionUID = 3328021286404289529L;
    private ArrayList<MilkSlipDetail> milkSlipDetailsList;
    private ChartData yCurrentChartData, xPreviousChartData;
    private CurrentMilkRate buffRate, cowRate, mixRate;
    /**
     * Income rows and their month labels are stored as two independent lists; this class does not
     * check that they correspond.
     */
    private ArrayList<IncomeHistoryItem> incomeHistoryDetailList;
    private ArrayList<String> incomeHistoryMonthList;

    public ArrayList<MilkSlipDetail> getMilkSlipDetailsList() {
        return milkSlipDetailsList;
    }

    public void setMilkSlipDetailsList(ArrayList<MilkSlipDetail> milkSlipDetailsList) {
        this.milkSlipDetailsList = milkSlipDetailsList;
    }

    public ArrayList<IncomeHistoryItem> getIncomeHistoryDetailList() {
        return incomeHistoryDetailList;
    }

    public void setIncomeHistoryDetailList(ArrayList<IncomeHistoryItem> incomeHistoryDetailList) {
        this.incomeHistoryDetailList = incomeHistoryDetailList;
    }

    public CurrentMilkRate getMixRate() {
        return mixRate;
    }

    public void setMixRate(CurrentMilkRate mixRate) {
        this.mixRate = mixRate;
    }

    public ArrayList<String> getIncomeHistoryMonthList() {
        return incomeHistoryMonthList;
    }

    public void setIncomeHistoryMonthList(ArrayList<String> incomeHistoryMonthList) {
        this.incomeHistoryMonthList = incomeHistoryMonthList;
    }

    public CurrentMilkRate getBuffRate() {
        return buffRate;
    }

    public void setBuffRate(CurrentMilkRate buffRate) {
        this.buffRate = buffRate;
    }

    public CurrentMilkRate getCowRate() {
        return cowRate;
    }

    public void setCowRate(CurrentMilkRate cowRate) {
        this.cowRate = cowRate;
    }

    public ChartData getyCurrentChartData() {
        return yCurrentChartData;
    }

    public void setyCurrentChartData(ChartData yCurrentChartData) {
        this.yCurrentChartData = yCurrentChartData;
    }

    public ChartData getxPreviousChartData() {
        return xPreviousChartData;
    }

    public void setxPreviousChartData(ChartData xPreviousChartData) {
        this.xPreviousChartData = xPreviousChartData;
    }

    /**
     * Every field except mixRate gets an empty default here, so mixRate stays null until
     * setMixRate is called; the other two rates start as CurrentMilkRate defaults with rate "0".
     */
    public DashboardDetail() {
        setMilkSlipDetailsList(new ArrayList<MilkSlipDetail>());
        setyCurrentChartData(new ChartData());
        setxPreviousChartData(new ChartData());
        setBuffRate(new CurrentMilkRate());
        setCowRate(new CurrentMilkRate());
        setIncomeHistoryMonthList(new ArrayList<String>());
        setIncomeHistoryDetailList(new ArrayList<IncomeHistoryItem>());

    }

    /**
     * Sets only the five given references; mixRate and both income history lists are left null,
     * and null arguments are stored as they are.
     */
    public DashboardDetail(ArrayList<MilkSlipDetail> milkSlipDetailsList, ChartData yCurrentChartData, ChartData xPreviousChartData, CurrentMilkRate buffRate, CurrentMilkRate cowRate) {
        setMilkSlipDetailsList(milkSlipDetailsList);
        setyCurrentChartData(yCurrentChartData);
        setxPreviousChartData(xPreviousChartData);
        setBuffRate(buffRate);
        setCowRate(cowRate);
    }
}
