/*
 * Uncaught-exception handler that renders each crash's stack trace to a string, saves it as a
 * timestamped text file in a local log folder when a path was given, and then hands the crash to
 * the handler that was the default when this object was built, so normal crash handling still
 * follows.
 */
package com.renvenix.britannia.farmerapp.networking;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Calendar;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultUEH;

    private String localPath;

    private String url;

    public CustomExceptionHandler(String localPath, String url) {
        this.localPath = localPath;
        this.url = url;
        // Read when the object is built, so it chains to whatever handler was the default at that
        // moment.
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void uncaughtException(Thread t, Throwable e) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        String stacktrace = result.toString();
        printWriter.close();

        if (localPath != null) {
            writeToFile(stacktrace);
        }
        defaultUEH.uncaughtException(t, e);
    }

    private void writeToFile(String stacktrace) {
        try {

            // Spaces are removed and _Log is appended, so a path My App becomes the folder
            // MyApp_Log; mkdir makes only that last folder, and if its parent is absent the write
            // below fails and the exception is just printed.
            File file = new File(localPath.replace(" ", "") + "_Log");
            if (!file.exists()) {
                file.mkdir();
            }

            // Clear the log folder once it holds more than 10 files
            if (file.isDirectory() && file.listFiles().length > 10) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    try {
                        files[i].delete();
                    } catch (Exception e) {
                    }
                }
            }

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());

            // Fields are not zero-padded, HOUR is the 12-hour value from 0 to 11 and MONTH is
            // zero-based, hence the +1; a crash at 45 seconds, 7 minutes past 3 PM gives a name
            // starting 45-7-3-PM_.
            String time = cal.get(Calendar.SECOND) + "-" + cal.get(Calendar.MINUTE) + "-" + cal.get(Calendar.HOUR) + "-" + (cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM") + "_" + cal.get(Calendar.DATE) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + (cal.get(Calendar.YEAR)) + ".txt";

            File tempFile = new File(file, time);
            // A second crash within the same second gets the same name, and FileWriter replaces
            // that file's contents.
            FileWriter fw = new FileWriter(tempFile);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(stacktrace);
            bw.flush();
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
