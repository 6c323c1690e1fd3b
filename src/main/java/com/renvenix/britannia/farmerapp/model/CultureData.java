/*
 * Holds one translated text as four strings fixed at construction: the culture's id and code, the
 * word key and its value.
 */
package com.renvenix.britannia.farmerapp.model;

import java.io.Serializable;

/**
 * One word of a language (table tbl_culture_text): key and its text in that culture.
 */
public class CultureData implements Serializable {

    private static final long serialVersionUID = 3328021286404289529L;
    /**
     * Unlike Culture's int id, the id here is held as a String.
     */
    private String cId;
    private String cCode;
    private String cKey;
    private String cValue;

    public CultureData(String cId, String cCode, String cKey, String cValue) {
        this.cId = cId;
        this.cCode = cCode;
        this.cKey = cKey;
        this.cValue = cValue;
    }

    public String getcId() {
        return cId;
    }

    public String getcCode() {
        return cCode;
    }

    public String getcKey() {
        return cKey;
    }

    public String getcValue() {
        return cValue;
    }
}
