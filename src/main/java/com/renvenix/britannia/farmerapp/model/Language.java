/*
 * Serializable language choice that holds a numeric id, a short name and a full name; deafult()
 * builds an English entry from PSLanguage.ENGLISH.
 */
package com.renvenix.britannia.farmerapp.model;

import com.renvenix.britannia.farmerapp.util.PSLanguage;

import java.io.Serializable;

public class Language implements Serializable {


    private static final long serialVersionUID = 3328021286404289529L;
    public int lId = 0;
    public String lName = "";
    public String lFullName = "";

    public int getlId() {
        return lId;
    }

    public void setlId(int lId) {
        this.lId = lId;
    }

    public Language() {

    }

    public Language(int lId, String lName, String lFullName) {
        this.setlId(lId);
        this.setlName(lName);
        this.setlFullName(lFullName);
    }

    /**
     * The single string goes into lFullName, not lName; lId stays 0 and lName stays empty.
     */
    public Language(String lName) {
        this.lFullName = lName;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public String getlFullName() {
        return lFullName;
    }

    public void setlFullName(String lFullName) {
        this.lFullName = lFullName;
    }


    /**
     * Returns a new instance on each call, with the id, code and name taken from
     * PSLanguage.ENGLISH.
     */
    public static Language deafult() {
        Language language = new Language();

        language.setlId(PSLanguage.ENGLISH.getIntId());
        language.setlName(PSLanguage.ENGLISH.getCode());
        language.setlFullName(PSLanguage.ENGLISH.getName());

        return language;
    }


}
