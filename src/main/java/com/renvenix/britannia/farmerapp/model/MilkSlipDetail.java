/*
 * Serializable day row that holds a date, a display date string, an iCode, and morning and evening
 * quantities and amounts, all as text. Two flags mark whether each session has a quantity. The
 * flags change only through their setters and are never derived from the quantity strings. empty()
 * builds a zeroed row from the shared static emptyValue.
 */
package com.renvenix.britannia.farmerapp.model;

import java.io.Serializable;

public class MilkSlipDetail implements Serializable {

    private static final long serialVersionUID = 3328021286404289529L;

    private String date = "";
    private String dateStr = "";
    private String iCode = "";
    private String morningQty = "";
    private String eveningQty = "";
    private String morningAmt = "";
    private String eveningAmt = "";
    /**
     * Public and static, so it is shared by every instance and can be written from anywhere; it
     * starts as "0.00", but empty() overwrites it.
     */
    public static String emptyValue = "0.00";
    /**
     * Both flags default to false, and neither constructor sets them.
     */
    private boolean hasMQty;
    private boolean hasEQty;


    public MilkSlipDetail() {
    }

    /**
     * Stores the seven strings as passed, null included; hasMQty and hasEQty stay false until they
     * are set.
     */
    public MilkSlipDetail(String date, String dateStr, String iCode, String morningQty, String eveningQty, String morningAmt, String eveningAmt) {
        this.setDate(date);
        this.setDateStr(dateStr);
        this.setICode(iCode);
        this.setMorningQty(morningQty);
        this.setEveningQty(eveningQty);
        this.setMorningAmt(morningAmt);
        this.setEveningAmt(eveningAmt);
    }

    public boolean isHasEQty() {
        return hasEQty;
    }

    public void setHasEQty(boolean hasEQty) {
        this.hasEQty = hasEQty;
    }

    public boolean isHasMQty() {
        return hasMQty;
    }

    public void setHasMQty(boolean hasMQty) {
        this.hasMQty = hasMQty;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getICode() {
        return iCode;
    }

    public void setICode(String iCode) {
        this.iCode = iCode;
    }

    public String getMorningQty() {
        return morningQty;
    }

    public void setMorningQty(String morningQty) {
        this.morningQty = morningQty;
    }

    public String getEveningQty() {
        return eveningQty;
    }

    public void setEveningQty(String eveningQty) {
        this.eveningQty = eveningQty;
    }

    public String getMorningAmt() {
        return morningAmt;
    }

    public void setMorningAmt(String morningAmt) {
        this.morningAmt = morningAmt;
    }

    public String getEveningAmt() {
        return eveningAmt;
    }

    public void setEveningAmt(String eveningAmt) {
        this.eveningAmt = eveningAmt;
    }

    /**
     * Returns a new empty instance on every call, so callers never share one.
     */
    public static MilkSlipDetail empty() {
        MilkSlipDetail emptyMilkSlipDetail = new MilkSlipDetail();
        // Assigns the static field before using it, so after the first call emptyValue reads
        // "00.00" everywhere, and all four quantities and amounts of the new row are "00.00".
        emptyValue = "00.00";
        emptyMilkSlipDetail.setDate("");
        emptyMilkSlipDetail.setDateStr("");
        emptyMilkSlipDetail.setICode("");
        emptyMilkSlipDetail.setMorningQty(emptyValue);
        emptyMilkSlipDetail.setEveningQty(emptyValue);
        emptyMilkSlipDetail.setMorningAmt(emptyValue);
        emptyMilkSlipDetail.setEveningAmt(emptyValue);
        emptyMilkSlipDetail.setHasEQty(false);
        emptyMilkSlipDetail.setHasMQty(false);
        return emptyMilkSlipDetail;
    }
}
