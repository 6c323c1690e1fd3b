/*
 * Maps a server image path to a local file in a FarmerProfileImages folder under the app's files
 * directory, and to a full URL prefixed by GlobalUtils' upload image URL. The constructor fixes
 * the file name, base directory and URL once; getFilePath, getDirectoryPath and isImageExist then
 * only read them.
 */
package com.renvenix.britannia.farmerapp.model;

import android.content.Context;

import com.renvenix.britannia.farmerapp.global.GlobalUtils;

import java.io.File;
import java.io.Serializable;

public class FarmerImageInfo implements Serializable  {

    private final String EXT = ".jpg";
    private static final long serialVersionUID = 3328021286404289529L;
    private String fileName;
    private String serverImagePath;
    private String fileUrl;
    private String basePath;
    private String directoryName = "FarmerProfileImages";


    public FarmerImageInfo(String serverPath, Context context) {
        this.serverImagePath = serverPath;
        basePath = context.getFilesDir().getPath();
        try {
            // Keeps the text after the last "/": for example "img/p/42.jpg" gives "42.jpg", and a
            // path with no slash is kept whole because lastIndexOf returns -1. A null path throws
            // here and falls back to the current time in milliseconds plus ".jpg".
            setFileName(serverPath.substring(serverPath.lastIndexOf("/") + 1));
        } catch (Exception e) {
            setFileName(System.currentTimeMillis() + EXT);
        }
        setFileUrl(this.serverImagePath);
    }

    public String getFilePath() {
        return basePath + "/" + directoryName + "/" + fileName;
    }

    public String getDirectoryPath() {
        return basePath + "/" + directoryName + "/";
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    private FarmerImageInfo setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    private FarmerImageInfo setFileUrl(String fileUrl) {
        // A null or empty path yields an empty URL instead of the bare upload prefix.
        if (fileUrl == null || fileUrl.length() == 0) {
            this.fileUrl = "";
        } else {
            this.fileUrl = GlobalUtils.getInstance().getUploadImageUrl() + fileUrl;
        }
        return this;
    }

    /**
     * Any exception while checking is treated as the file not existing.
     */
    public boolean isImageExist() {
        try {
            File imageFile = new File(getFilePath());
            return imageFile.exists();
        } catch (Exception e) {
        }
        return false;
    }

    public String getEXT() {
        return EXT;
    }
}
