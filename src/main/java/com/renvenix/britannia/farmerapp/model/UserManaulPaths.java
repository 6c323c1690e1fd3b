/*
 * Builds local file paths and holds download URLs for a Gujarati and an English manual. The
 * setters return this so they can be chained, and the constructor reads the external storage root
 * once; getGujaratiFilePath and getEnglishFilePath join that root, the directory name and each
 * file name.
 */
package com.renvenix.britannia.farmerapp.model;

import android.os.Environment;

import java.io.Serializable;

public class UserManaulPaths implements Serializable {

    private static final long serialVersionUID = 3328021286404289529L;

    private String directoryName;


    private String gujaratiFileName;
    private String englishFileName;

    private String gujaratiFileUrl;
    private String englishFileUrl;

    private String basePath;

    public UserManaulPaths setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    /**
     * Adds a slash on both sides of the directory name, so with root /sdcard and directory docs
     * this gives /sdcard/docs/; setDirectoryName must be called first or the text null ends up in
     * the path.
     */
    public String getDirectoryPath() {
        return basePath + "/" + directoryName + "/";
    }

    public UserManaulPaths() {
        // Read only here, and basePath has no setter, so every path from this object uses the root
        // seen at construction.
        basePath = Environment.getExternalStorageDirectory().getPath();
    }

    public String getGujaratiFileName() {
        return gujaratiFileName;
    }

    public String getEnglishFileName() {
        return englishFileName;
    }

    public String getGujaratiFileUrl() {
        return gujaratiFileUrl;
    }

    public String getEnglishFileUrl() {
        return englishFileUrl;
    }

    public UserManaulPaths setGujaratiFileName(String gujaratiFileName) {
        this.gujaratiFileName = gujaratiFileName;
        return this;
    }

    /**
     * File names are appended as given, so directory docs and file a.pdf give /sdcard/docs/a.pdf
     * under that root.
     */
    public String getGujaratiFilePath() {
        return getDirectoryPath() + getGujaratiFileName();
    }

    public String getEnglishFilePath() {
        return getDirectoryPath() + getEnglishFileName();
    }

    public UserManaulPaths setEnglishFileName(String englishFileName) {
        this.englishFileName = englishFileName;
        return this;
    }

    public UserManaulPaths setGujaratiFileUrl(String gujaratiFileUrl) {
        this.gujaratiFileUrl = gujaratiFileUrl;
        return this;
    }

    public UserManaulPaths setEnglishFileUrl(String englishFileUrl) {
        this.englishFileUrl = englishFileUrl;
        return this;
    }
}
