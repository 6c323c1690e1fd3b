/*
 * Serializable pair of an iCode string and a milk rate kept as text; DashboardDetail holds several
 * of these as its rate fields.
 */
package com.renvenix.britannia.farmerapp.model;

import java.io.Serializable;

public class CurrentMilkRate implements Serializable {

    private static final long serialVersionUID = 3328021286404289529L;

    String iCode = "";
    String milkRate = "";
    public static String emptyValue = "0.0";
    private static CurrentMilkRate emptyCurrentMilkRate = new CurrentMilkRate();

    /**
     * The default rate is the text "0"; empty() hands back a new instance built here, so each
     * caller gets its own mutable copy.
     */
    public CurrentMilkRate() {
        this.setiCode("");
        this.setMilkRate("0");
    }

    public CurrentMilkRate(String iCode, String milkRate) {
        this.setiCode(iCode);
        this.setMilkRate(milkRate);
    }

    public String getiCode() {
        return iCode;
    }

    public void setiCode(String iCode) {
        this.iCode = iCode;
    }

    public String getMilkRate() {
        return milkRate;
    }

    public void setMilkRate(String milkRate) {
        this.milkRate = milkRate;
    }


    public static CurrentMilkRate empty() {
        return new CurrentMilkRate();
    }
}
