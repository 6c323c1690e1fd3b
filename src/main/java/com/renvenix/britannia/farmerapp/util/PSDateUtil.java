package com.renvenix.britannia.farmerapp.util;

import com.renvenix.britannia.farmerapp.global.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Patterns use English month names, because screens look the month name up as a
 * language key. Nothing here throws: a failed parse gives "" or null.
 */
public class PSDateUtil {

    /**
     * Format of the ServerDate the old API sends.
     */
    public static final String SERVER_DATE_FORMAT = "MM-dd-yyyy";
    private static PSDateUtil mInstance;

    private PSDateUtil() {
    }

    public static PSDateUtil getInstance() {
        if (mInstance == null) {
            mInstance = new PSDateUtil();
        }
        return mInstance;
    }

    public String getFormatedDateFromString(String date, String fromPattern, String toPattern) {
        Date parsed = convertStringToDate(date, fromPattern);
        return parsed == null ? "" : convertDateToString(parsed, toPattern);
    }

    public Date convertStringToDate(String date, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setLenient(false);
            return format.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    public String convertDateToString(Date date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The date last sent by the server (ResponseParser stores it), or today when none was sent:
     * the new API sends none.
     */
    public Date getServerDate() {
        String serverDate = Constant.server_Date;
        if (serverDate == null || serverDate.length() == 0) {
            try {
                serverDate = PreferenceHelper.getString("PREF_SERVER_DATE", "");
            } catch (Exception e) {
                serverDate = "";
            }
        }
        Date date = convertStringToDate(serverDate, SERVER_DATE_FORMAT);
        return date == null ? new Date() : date;
    }
}
