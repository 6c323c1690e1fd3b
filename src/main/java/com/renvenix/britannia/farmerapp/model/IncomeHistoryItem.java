/*
 * Holds one named income row with one value per month, stored as plain Objects; getTotal averages
 * the numeric entries and returns a String on every path, even though its declared type is Object.
 */
package com.renvenix.britannia.farmerapp.model;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class IncomeHistoryItem{

    private String itemName;
    /**
     * Starts as an empty list so addMonthValue works right away; setMonthValues replaces the list,
     * and a null list makes both adding and getTotal throw.
     */
    private ArrayList<Object> monthValues= new ArrayList<>();

    public ArrayList<Object> getMonthValues() {
        return monthValues;
    }

    public void setMonthValues(ArrayList<Object> monthValues) {
        this.monthValues = monthValues;
    }

    public void addMonthValue(Object monthValue) {
        this.monthValues.add(monthValue);
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }


    // Average of the Integer or Double month values, formatted with two decimals
    public Object getTotal() {
        // The divisor counts every element, including ones that are neither Integer nor Double, so
        // [4, "-"] averages to "2.00".
        int count = monthValues.size();

        int intValue = 0;
        double doubleValue = 0.0f;

        for (int i = 0; i < monthValues.size(); i++) {
            Object object = monthValues.get(i);
            if (object instanceof Integer) {
                intValue = intValue + (Integer) object;
            }
            if (object instanceof Double) {
                doubleValue = doubleValue + (Double) object;
            }
        }

        // Both sums together are averaged. For example, [3, 2.5] gives 5.5 / 2, formatted as
        // "2.75". "#.00" drops the leading zero, so 0.5 shows as ".50".
        if (intValue > doubleValue) {
            double avgValue = (intValue + doubleValue) / count;
            DecimalFormat df = new DecimalFormat("#.00");
            return df.format(avgValue);
        } else if (doubleValue > 0.0) {
            double avgValue = (intValue + doubleValue) / count;
            DecimalFormat df = new DecimalFormat("#.00");
            return df.format(avgValue);
        }

        // Reached when neither branch applies, for example an empty list, which returns "0.0"
        // without dividing by a zero count.
        return "" + doubleValue;
    }
}
