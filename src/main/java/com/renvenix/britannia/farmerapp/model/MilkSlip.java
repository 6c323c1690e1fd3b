/*
 * Serializable record of one milk slip entry, with date, shift, serial number, quantity, fat, SNF,
 * rate and amount all kept as strings. A parallel set of O-prefixed fields holds a second copy of
 * the same measures, alongside old and new entry times, and four int fields hold an increase value
 * for each measure. The type field takes one of the three MILKSLIP_ constants. Fields are public
 * and also have getters and setters, and empty() returns a new instance filled with zeros.
 */
package com.renvenix.britannia.farmerapp.model;

import java.io.Serializable;

public class MilkSlip implements Serializable {

    private static final long serialVersionUID = 3328021286404289529L;
    /**
     * Values for the type field; setType accepts any int and does not check it against these
     * three.
     */
    public final static int MILKSLIP_NORMAL = 1;
    public final static int MILKSLIP_EDITED = 2;
    public final static int MILKSLIP_AUTO = 3;

    /**
     * mid is not touched by empty() and keeps its empty default.
     */
    public String mid = "";
    public String Date = "";
    public String Shift = "";
    public String SrNo = "";
    public String ICode = "";
    public String Qty = "";
    public String Fat = "";
    public String SNF = "";
    public String Rate = "";
    public String Amount = "";
    public String OldEntryTime = "";
    public String milkSlipTypeName = "";
    public String milkSlipDisplayDate = "";
    /**
     * OQty, OFat, OSnf, ORate and OAmount mirror Qty, Fat, SNF, Rate and Amount one to one, and
     * each has its own getter and setter.
     */
    public String OQty = "";
    public String OFat = "";
    public String OSnf = "";
    public String ORate = "";
    public String OAmount = "";
    public String NewEntryTime = "";
    public String SId = "";
    /**
     * New instances start as MILKSLIP_NORMAL, which is 1.
     */
    public int type = MILKSLIP_NORMAL;
    /**
     * The four increase fields default to 1; they are plain ints, and no range is enforced here.
     */
    public int QtyIncrease = 1;
    public int FatIncrease = 1;
    public int SnfIncrease = 1;
    public int AmountIncrease = 1;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public int getSnfIncrease() {
        return SnfIncrease;
    }

    public void setSnfIncrease(int snfIncrease) {
        SnfIncrease = snfIncrease;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getShift() {
        return Shift;
    }

    public void setShift(String shift) {
        Shift = shift;
    }

    public String getSrNo() {
        return SrNo;
    }

    public void setSrNo(String srNo) {
        SrNo = srNo;
    }

    public String getICode() {
        return ICode;
    }

    public void setICode(String iCode) {
        ICode = iCode;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public String getFat() {
        return Fat;
    }

    public void setFat(String fat) {
        Fat = fat;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String rate) {
        Rate = rate;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getOldEntryTime() {
        return OldEntryTime;
    }

    public void setOldEntryTime(String oldEntryTime) {
        OldEntryTime = oldEntryTime;
    }

    public String getMilkSlipTypeName() {
        return milkSlipTypeName;
    }

    public void setMilkSlipTypeName(String milkSlipTypeName) {
        this.milkSlipTypeName = milkSlipTypeName;
    }

    public String getMilkSlipDisplayDate() {
        return milkSlipDisplayDate;
    }

    public void setMilkSlipDisplayDate(String milkSlipDisplayDate) {
        this.milkSlipDisplayDate = milkSlipDisplayDate;
    }

    public String getOQty() {
        return OQty;
    }

    public void setOQty(String oQty) {
        OQty = oQty;
    }

    public String getOFat() {
        return OFat;
    }

    public void setOFat(String oFat) {
        OFat = oFat;
    }

    public String getORate() {
        return ORate;
    }

    public void setORate(String oRate) {
        ORate = oRate;
    }

    public String getNewEntryTime() {
        return NewEntryTime;
    }

    public void setNewEntryTime(String newEntryTime) {
        NewEntryTime = newEntryTime;
    }

    public String getOAmount() {
        return OAmount;
    }

    public void setOAmount(String oAmount) {
        OAmount = oAmount;
    }

    public String getSId() {
        return SId;
    }

    public void setSId(String sId) {
        SId = sId;
    }

    /**
     * Returns the raw int, so callers compare it with MILKSLIP_NORMAL, MILKSLIP_EDITED or
     * MILKSLIP_AUTO rather than with literal numbers.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getQtyIncrease() {
        return QtyIncrease;
    }

    public void setQtyIncrease(int qtyIncrease) {
        QtyIncrease = qtyIncrease;
    }

    public int getFatIncrease() {
        return FatIncrease;
    }

    public void setFatIncrease(int fatIncrease) {
        FatIncrease = fatIncrease;
    }


    public int getAmountIncrease() {
        return AmountIncrease;
    }

    public void setAmountIncrease(int amountIncrease) {
        AmountIncrease = amountIncrease;
    }

    public String getSNF() {
        return SNF;
    }

    public void setSNF(String SNF) {
        this.SNF = SNF;
    }

    public String getOSnf() {
        return OSnf;
    }

    public void setOSnf(String OSnf) {
        this.OSnf = OSnf;
    }

    /**
     * Each call returns a new instance. Numeric fields get the text "0", and date, shift, code and
     * label fields get empty text; NewEntryTime and SId are also set to "0" rather than empty,
     * while OldEntryTime is empty.
     */
    public static MilkSlip empty() {
        MilkSlip empty = new MilkSlip();
        empty.setDate("");
        empty.setShift("");
        empty.setSrNo("0");
        empty.setICode("");
        empty.setQty("0");
        empty.setFat("0");
        empty.setSNF("0");
        empty.setRate("0");
        empty.setAmount("0");

        empty.setOldEntryTime("");
        empty.setMilkSlipTypeName("");
        empty.setMilkSlipDisplayDate("");

        empty.setOQty("0");
        empty.setOFat("0");
        empty.setOSnf("0");
        empty.setORate("0");
        empty.setOAmount("0");
        empty.setNewEntryTime("0");
        empty.setSId("0");
        empty.setType(MILKSLIP_NORMAL);

        // Only AmountIncrease is reset, to 0; QtyIncrease, FatIncrease and SnfIncrease keep their
        // default of 1, so an empty slip reports 1, 1, 1 and 0.
        empty.setAmountIncrease(0);

        return empty;
    }

}
