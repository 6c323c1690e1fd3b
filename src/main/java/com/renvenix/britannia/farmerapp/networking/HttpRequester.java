/*
 * Enum of two request names, each carrying a string identical to its constant name, returned by
 * getFileName.
 */
package com.renvenix.britannia.farmerapp.networking;

public enum HttpRequester {
    GetStaticRegionalWords("GetStaticRegionalWords"),
    GetLanguage("GetLanguage"),;

    private String fileName;

    HttpRequester(String value) {
        fileName = value;
    }

    public String getFileName() {
        return fileName;
    }
}
