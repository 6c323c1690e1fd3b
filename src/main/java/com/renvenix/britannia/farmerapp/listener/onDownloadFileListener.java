/*
 * Callbacks for a file download: completion, success, failure and toggling a dialog's visibility.
 */
package com.renvenix.britannia.farmerapp.listener;

public interface onDownloadFileListener {

    void onDownloadCompleted();

    void onToggleDialog(boolean show);

    void onDownloadFileSuccess();

    void onDownloadFileFailed();
}
