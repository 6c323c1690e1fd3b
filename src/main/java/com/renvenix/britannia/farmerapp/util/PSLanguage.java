/*
 * Fixed culture table with one English entry. Each entry holds a numeric id, a text code and a
 * display name; getId returns the id as a decimal string ("1") and getIntId returns it as an int.
 */
package com.renvenix.britannia.farmerapp.util;

/**
 * The app's default culture (assets/languages.json). The id is the CultureId.
 */
public enum PSLanguage {
    ENGLISH(1, "en", "English");

    private final int id;
    private final String code;
    private final String name;

    PSLanguage(int id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public String getId() {
        return "" + id;
    }

    public int getIntId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
