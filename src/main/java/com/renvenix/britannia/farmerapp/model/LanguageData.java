/*
 * Serializable pair of key and value strings, both empty by default; the constructor takes the key
 * first and then the value, which is the reverse of the field declaration order.
 */
package com.renvenix.britannia.farmerapp.model;

import java.io.Serializable;

public class LanguageData implements Serializable {
    private static final long serialVersionUID = 3328021286404289529L;
    public String values = "";
    public String lKey = "";

    public LanguageData() {

    }

    public LanguageData(String lKey, String values) {
        this.setlKey(lKey);
        this.setValues(values);
    }

    public String getlKey() {
        return lKey;
    }

    public void setlKey(String lKey) {
        this.lKey = lKey;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

}
