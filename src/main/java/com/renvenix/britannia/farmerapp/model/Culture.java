/*
 * Holds one language entry: id, code, display name, description and asset file name, all fixed at
 * construction.
 */
package com.renvenix.britannia.farmerapp.model;

import java.io.Serializable;

/**
 * A language the app offers (table tbl_culture, assets/languages.json). fileName is the asset that
 * holds its words.
 */
public class Culture implements Serializable {

    private static final long serialVersionUID = 3328021286404289529L;
    private int cId;
    private String cCode;
    private String cName;
    private String cDescription;
    private String fileName;

    /**
     * Gives an empty fileName, as used for the English default GlobalUtils builds when no language
     * is chosen.
     */
    public Culture(int cId, String cCode, String cName, String cDescription) {
        this(cId, cCode, cName, cDescription, "");
    }

    public Culture(int cId, String cCode, String cName, String cDescription, String fileName) {
        this.cId = cId;
        this.cCode = cCode;
        this.cName = cName;
        // A null description becomes "", so getcDescription never returns null; the other fields
        // are kept as given and may be null.
        this.cDescription = cDescription == null ? "" : cDescription;
        this.fileName = fileName;
    }

    public int getcId() {
        return cId;
    }

    public String getcCode() {
        return cCode;
    }

    public String getcName() {
        return cName;
    }

    public String getcDescription() {
        return cDescription;
    }

    public String getFileName() {
        return fileName;
    }
}
