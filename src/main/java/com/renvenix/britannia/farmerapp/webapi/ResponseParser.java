/*
 * Parses one JSON API response envelope. It reads Status.SC and Status.SM and accepts the response
 * only when SC is 1 and the Data array is non-empty, or when the caller asked for JSON_FULL. The
 * requested slice is stored as text in datajson according to the type constant passed in. As side
 * effects it saves Token and ServerDate through PreferenceHelper, updates Constant.server_Date and
 * GlobalUtils' system type, and records Version and ConfigDays. Callers check isError, then use
 * the getter that matches the type they passed, since each typed getter returns a default for any
 * other type.
 */
package com.renvenix.britannia.farmerapp.webapi;

import android.util.Log;

import com.renvenix.britannia.farmerapp.global.Constant;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * These constants pick which slice of the response setData keeps and which getter will return
     * it.
     */
    public static final int JSON_ARARY = 1;
    public static final int JSON_STRING = 2;
    public static final int JSON_BOOLEAN = 3;
    public static final int JSON_INT = 4;
    public static final int JSON_OBJECT = 5;
    public static final int JSON_FULL = 6;
    private final String TAG = "ResponseParser";
    public String version;
    public int days;
    /**
     * This is the sentinel for days when ConfigDays is missing or not an integer.
     */
    public static final int ERROR_DAYS = 100;
    /**
     * This stays -1 when parsing fails before Status.SC is read.
     */
    private int errorCode = -1;
    private String errorMessage = "";
    private boolean error;
    private boolean dataError;
    private String datajson = "";
    private int datajsonType = -1;
    private String token;
    private String datakey = ApiKey.strData;

    public ResponseParser(String datastr, int datajsonType) {
        this.version = "0.0";
        this.days = ERROR_DAYS;
        this.error = false;
        this.dataError = false;
        try {
            this.version = "0.0";
            this.days = ERROR_DAYS;
            JSONObject jo = new JSONObject(datastr);
            // A missing Status object or SC field throws here and lands in the outer catch, which
            // marks the response as an error.
            JSONObject jStatus = jo.getJSONObject("Status");
            this.errorCode = jStatus.getInt("SC");
            this.errorMessage = jStatus.getString("SM");

            this.datajsonType = datajsonType;
            Log.i(TAG, "JSON: " + datastr);
            // With SC 0 the error flag is set and datajson stays "".
            if (this.errorCode == 1) {
                this.setError(false);
                // getJSONArray throws if Data is absent or not an array, even for JSON_FULL. That
                // jump to the outer catch also skips the Token, ServerDate and SystemType updates
                // below.
                JSONArray jaData = jo.getJSONArray(datakey);
                // Because && binds tighter than ||, this reads as (non-empty array) or JSON_FULL.
                // For example, Data [] with JSON_ARARY is an error, but Data [] with JSON_FULL is
                // kept.
                if (jaData != null && jaData.length() > 0 || this.datajsonType == ResponseParser.JSON_FULL) {
                    setData(this.datajsonType, jo);
                } else {
                    this.setError(true);
                }
            } else {
                this.setError(true);
            }

            // These updates run for both success and error statuses, because they come after the
            // SC check rather than inside it.
            try {
                if (!jo.isNull("Token")) {
                    PreferenceHelper.putString("Token", jo.optString("Token", Constant.BLANK_GUID));
                }
            } catch (Exception e) {
            }
            if (!jo.isNull("ServerDate")) {
                String serverDate = jo.optString("ServerDate", "");
                PreferenceHelper.putString("PREF_SERVER_DATE", serverDate);
                Constant.server_Date = serverDate;
            }
            if (!jo.isNull("SystemType")) {
                int systemType = jo.optInt("SystemType", 0);
                GlobalUtils.getInstance().setSystemType(systemType);
            }

            try {
                this.version = jo.optString(ApiKey.strVersion, "0.0");
            } catch (Exception e) {
                this.version = "0.0";
            }
            try {
                // optString gives "" when ConfigDays is absent, and parseInt("") throws, so days
                // falls back to 100. A value of "7" gives 7.
                this.days = Integer.parseInt(jo.optString("ConfigDays"));
            } catch (NumberFormatException e) {
                this.days = ERROR_DAYS;
            } catch (Exception e) {
                this.days = ERROR_DAYS;
            }

        } catch (Exception exx) {
            this.setError(true);
            // This keeps whatever SC was read before the failure, or -1 if none was.
            this.setErrorCode(errorCode);
            this.setErrorMessage("Exception:" + exx.getMessage());
            Log.e(TAG, "Exception:" + exx.getMessage());
            exx.printStackTrace();
            this.days = ERROR_DAYS;
            this.version = "0.0";
        }
    }

    /**
     * The return value is always "". The result lives in datajson, and any exception here sets
     * both error and dataError.
     */
    private String setData(int datajsonType, JSONObject jo) {
        try {
            switch (datajsonType) {
                case JSON_FULL:
                    if (jo != null) {
                        setDataError(false);
                        // JSON_FULL keeps the whole envelope, Status included, as text.
                        datajson = jo.toString();
                    } else {
                        setDataError(true);
                    }
                    break;
                case JSON_ARARY:
                    if (jo.getJSONArray(datakey) != null) {
                        setDataError(false);
                        datajson = jo.getJSONArray(datakey).toString();
                    } else {
                        setDataError(true);
                    }
                    break;
                case JSON_STRING:
                    if (jo.getString(datakey) != null) {
                        setDataError(false);
                        // This keeps the first element of the Data array as text. For example,
                        // Data ["ok"] gives "ok".
                        datajson = jo.getJSONArray(datakey).getString(0);
                    } else {
                        setDataError(true);
                    }
                    break;
                case JSON_OBJECT:
                    if (jo.getJSONArray(datakey).getString(0) != null) {
                        setDataError(false);
                        // If the first Data element is not a JSON object, getJSONObject throws and
                        // the catch marks the response as an error.
                        datajson = jo.getJSONArray(datakey).getJSONObject(0).toString();
                    } else {
                        setDataError(true);
                    }
                    break;
                case JSON_BOOLEAN:
                    // The value is stored as text. getDataBoolean later yields true only for
                    // "true" in any letter case, so any other text reads as false.
                    datajson = jo.getJSONArray(datakey).getString(0) + "";
                    break;
                case JSON_INT:
                    // Data [5] is stored as "5".
                    datajson = jo.getJSONArray(datakey).getInt(0) + "";
                    break;
            }
        } catch (Exception e) {
            this.setError(true);
            this.setDataError(true);
            e.printStackTrace();
        }
        return "";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getDataString() {
        if (datajsonType == ResponseParser.JSON_STRING) {
            return datajson;
        }
        return "";
    }

    public int getDataInt() {
        if (datajsonType == ResponseParser.JSON_INT) {
            // If the type is JSON_INT but setData failed, datajson is still "". parseInt then
            // throws a NumberFormatException to the caller.
            return Integer.parseInt(datajson.trim());
        }
        return -1;
    }

    public boolean getDataBoolean() {
        if (datajsonType == ResponseParser.JSON_BOOLEAN) {
            return Boolean.parseBoolean(datajson.trim());
        }
        return false;
    }

    /**
     * Returns null both on a type mismatch and when datajson does not parse as an array.
     */
    public JSONArray getDataJSONArray() {
        if (datajsonType == ResponseParser.JSON_ARARY) {
            try {
                return new JSONArray(datajson.trim());
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public JSONObject getDataJSONObject() {
        if (datajsonType == ResponseParser.JSON_OBJECT) {
            try {
                return new JSONObject(datajson.trim());
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }


    public boolean isDataError() {
        return dataError;
    }

    public void setDataError(boolean dataError) {
        this.dataError = dataError;
    }

    public int getResponseType() {
        return this.datajsonType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Dispatches on the stored type. For JSON_ARARY or JSON_OBJECT, a null from the getter makes
     * toString throw a NullPointerException. An unset type of -1 returns null.
     */
    public String getData() {
        switch (datajsonType) {
            case JSON_ARARY:
                return this.getDataJSONArray().toString();
            case JSON_STRING:
                return this.getDataString().toString();
            case JSON_BOOLEAN:
                return this.getDataBoolean() + "";
            case JSON_INT:
                return this.getDataInt() + "";
            case JSON_OBJECT:
                return this.getDataJSONObject().toString();
            case JSON_FULL:
                return this.datajson + "";
        }
        return null;
    }
}
