/*
 * Runs a batch of file downloads on an AsyncTask background thread and reports each outcome
 * through onDownloadFileListener. onPreExecute asks the listener to show its dialog.
 * doInBackground walks fileList and calls downloadFile for every valid entry. Each result goes
 * through publishProgress to a success or failure callback. onPostExecute then hides the dialog
 * and signals completion. Connections use HttpsURLConnection with MyHostNameVerifier limiting
 * which hosts are accepted.
 */
package com.renvenix.britannia.farmerapp.webapi;

import android.os.AsyncTask;
import android.util.Log;

import com.renvenix.britannia.farmerapp.dialog.CustomProgressDialog;
import com.renvenix.britannia.farmerapp.listener.onDownloadFileListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * Downloads each listed file in order, writing it to "temp" plus the file name in the same folder
 * before moving it over the target. The listener hears success or failure per file, then one
 * completion call, all on the UI thread.
 */
public class DownloadFile extends AsyncTask<String, Boolean, Boolean> {

    /**
     * Entries that fail haseValidData are skipped with no callback at all, so the per-file
     * callback count can be lower than the list size.
     */
    public ArrayList<DownloadFileInfo> fileList;
    CustomProgressDialog dialog;
    private onDownloadFileListener listener;
    /**
     * The read buffer is 1,048,576 bytes and is allocated anew on each downloadFile call.
     */
    private int MEGABYTE = 1024 * 1024;
    /**
     * This field is overwritten for every entry, so after the loop it holds the temp path of the
     * last valid entry.
     */
    String tempFilePath = "";

    public DownloadFile(ArrayList<DownloadFileInfo> fileList, onDownloadFileListener listener) {
        this.fileList = fileList;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Listener exceptions are swallowed here, so a failing dialog toggle does not stop
            // doInBackground from running.
            listener.onToggleDialog(true);
        } catch (Exception e) {

        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The result stays false only if an exception escapes the inner try. For example, a target
        // path such as "a.txt" has no parent, so getParentFile returns null, the
        // NullPointerException is caught below, and the remaining entries get no callback.
        boolean isDownloaded = false;
        try {
            if (fileList != null && !fileList.isEmpty()) {
                for (DownloadFileInfo dinf : fileList) {
                    if (dinf.haseValidData()) {
                        String fileUrl = dinf.getUrl();
                        String targetFileName = dinf.getFilePath();
                        File file = new File(targetFileName);
                        // For the target "/sdcard/app/img.png" this gives
                        // "/sdcard/app/tempimg.png".
                        tempFilePath = file.getParentFile().getPath() + "/temp" + file.getName();
                        File dir = file.getParentFile();
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File tempFile = new File(dir, "temp" + file.getName());
                        // Any leftover temp file from an earlier run is removed, and createNewFile
                        // then starts an empty one.
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        try {
                            tempFile.createNewFile();
                            if (downloadFile(fileUrl, tempFile)) {
                                // The existing target is removed only after a successful download,
                                // so a failed download leaves the old file in place.
                                if (file.exists()) {
                                    file.delete();
                                }
                                file.createNewFile();
                                tempFile.renameTo(file);
                                tempFile.delete();
                                // This fires once per file. onProgressUpdate then runs on the UI
                                // thread with that single value.
                                publishProgress(true);
                            } else {
                                publishProgress(false);
                            }
                        } catch (IOException e) {
                            // The file's failure callback fires and the loop moves on.
                            e.printStackTrace();
                            publishProgress(false);
                        }
                    }
                }
            }
            // This is set even when individual files failed. Per-file outcomes are reported only
            // through the progress callbacks.
            isDownloaded = true;
        } catch (Exception e) {
            isDownloaded = false;
        }
        return isDownloaded;
    }

    @Override
    protected void onProgressUpdate(Boolean... downloaded) {
        if (downloaded[0]) {
            listener.onDownloadFileSuccess();
        } else {
            listener.onDownloadFileFailed();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The dialog is hidden before onDownloadCompleted is called, so the completion handler
        // runs with the dialog already closed.
        listener.onToggleDialog(false);
        listener.onDownloadCompleted();
    }

    public class NullHostNameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }

    }

    // Downloading file
    public boolean downloadFile(String fileUrl, File file) {
        // Returns true only when the whole response body has been copied to the file. Every
        // exception is printed and turns into false.
        boolean isDownload = false;
        try {
            HttpsURLConnection myConnection;

            myConnection = (HttpsURLConnection) new URL(fileUrl).openConnection();

            SSLContext sc = null;
            try {
                // If getInstance or init throws, sc stays null. The getSocketFactory call below
                // then throws a NullPointerException, which the final catch turns into false.
                sc = SSLContext.getInstance("SSL");
                // Passing null key and trust managers makes the context use the platform's default
                // ones.
                sc.init(null, null, new SecureRandom());
            } catch (Exception e) {

                Log.e("SSLException== ", e.getMessage() + "");
            }
            myConnection.setSSLSocketFactory(sc.getSocketFactory());
            // Only hosts on MyHostNameVerifier's list whose certificate also matches will connect.
            myConnection.setHostnameVerifier(new MyHostNameVerifier());
            myConnection.connect();
            InputStream input = myConnection.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            myConnection.getContentLength();
            // download the file
            byte[] buffer = new byte[MEGABYTE];
            int count;
            // read returns -1 at end of stream, which ends the loop. Each pass writes at most one
            // buffer's worth, in the order it was read.
            while ((count = input.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            input.close();
            isDownload = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDownload;
    }

}
