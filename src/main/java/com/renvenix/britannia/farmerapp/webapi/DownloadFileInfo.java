/*
 * Holds one download's source URL and the local path to write it to. The no-argument constructor
 * starts both as empty strings, which haseValidData rejects, so DownloadFile skips such an entry.
 */
package com.renvenix.britannia.farmerapp.webapi;

public class DownloadFileInfo {
    String url;
    String filePath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public DownloadFileInfo() {
        this.setFilePath("");
        this.setUrl("");
    }

    public DownloadFileInfo(String _url, String _filePath) {
        this.setUrl(_url);
        this.setFilePath(_filePath);
    }

    /**
     * Returns false when either field is null or empty. For example, a URL set with filePath ""
     * gives false.
     */
    public boolean haseValidData() {
        if (url == null || url.length() == 0 || filePath == null || filePath.length() == 0) {
            return false;
        }
        return true;
    }
}
