/*
 * Parses the text of a web-service reply in three steps. First it reads Status.SC and Status.SM as
 * the result code and message. Next, on success, it copies the part of the reply chosen by the
 * caller's JSON type into datajson. Last, it stores Token and ServerDate and reads Version and
 * ConfigDays into public fields. All of this happens in the constructor, so the getters only read
 * results. Each typed getter reparses datajson, but only when the stored type matches; otherwise
 * it returns a default.
 */
package com.renvenix.britannia.farmerapp.webapi_new;

import android.util.Log;

import com.renvenix.britannia.farmerapp.global.Constant;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class parses the response-String for further operation
 */
public class ResponseParserNew {
    private final String TAG = "ResponseParser";

    /**
     * These constants give the expected shape of the Data payload. JSON_FULL keeps the whole reply
     * object instead of Data, and the other types read from the Data array.
     */
    public static final int JSON_ARARY     = 1;
    public static final int JSON_STRING    = 2;
    public static final int JSON_BOOLEAN   = 3;
    public static final int JSON_INT       = 4;
    public static final int JSON_OBJECT    = 5;
    public static final int JSON_FULL      = 6;

    /**
     * Fallback value for days, used when ConfigDays is missing or not an integer and whenever
     * parsing throws.
     */
    public static final int ERROR_DAYS     = 100;


    /**
     * Holds -1 until Status.SC is read, and keeps that value if the text is not JSON or has no
     * Status.
     */
    private int errorCode               = -1;
    private String errorMessage         = "";
    /**
     * The extracted payload is kept as text, and each typed getter parses it again on demand.
     */
    private String datajson             = "";
    private int datajsonType            = -1;
    
    private boolean error             = false;
    private boolean dataError         = false;
    private String datakey = "Data";
    public ResponseParserNew(String response, int datajsonType)
    {
        try {

            // Defaults are set before parsing so that version and days hold known values even if
            // parsing throws.
            this.version    = "0.0";
            days       = ERROR_DAYS;;
            JSONObject obj = new JSONObject(response) ;
            // Status.SC is the result code (1 = success) and Status.SM its message; "Data" is
            // read as an array below, only on success.
            JSONObject jStatus = obj.getJSONObject("Status");
            this.errorCode = jStatus.getInt("SC");
            this.errorMessage = jStatus.getString("SM");
            // This is assigned only after Status has been read. If Status is missing, datajsonType
            // stays -1 and every typed getter returns its default.
            this.datajsonType  = datajsonType;

            Log.i(TAG, "JSON: "+response);

            // Success needs SC == 1 and a non-empty Data array. JSON_FULL also accepts an empty
            // array. getJSONArray throws when Data is absent or is not an array, so that case
            // reaches the outer catch for every type.
            if (errorCode==1) {
                setError(false);
                JSONArray array = obj.getJSONArray(datakey);
                if ((array != null && array.length() > 0) || this.datajsonType == JSON_FULL)
                    setData(this.datajsonType, obj);
                else
                    setError(true);
            }
            else
                {
                setError(true);
            }

            // Runs whether SC reported success or failure, as long as parsing got this far, so
            // server metadata is saved even from error replies.
            if (true)
            {
                try {
                    // The token goes to preferences only when the key is present and not JSON
                    // null. Otherwise the stored token is left as it was.
                    if (!obj.isNull("Token"))
                        PreferenceHelper.putString("Token", obj.optString("Token", Constant.BLANK_GUID));
                } catch (Exception e) {

                }
                 // ServerDate is written both to preferences and to the static
                 // Constant.server_Date.
                 if (!obj.isNull("ServerDate"))
                {
                    String sd = obj.optString("ServerDate", "");
                    PreferenceHelper.putString("PREF_SERVER_DATE", sd);
                    Constant.server_Date = sd;
                }
               try {
                   this.version = obj.optString("Version", "0.0");
               }catch (Exception e)
               {
                   this.version = "0.0";
               }
                try {
                    // optString returns "" for a missing ConfigDays, so parseInt throws and days
                    // becomes ERROR_DAYS. For example, "30" gives 30 and "abc" gives 100.
                    this.days = Integer.parseInt(obj.optString("ConfigDays"));
                }catch (NumberFormatException e)
                {
                    this.days = ERROR_DAYS;
                }
                catch (Exception e)
                {
                    this.days = ERROR_DAYS;
                }
            }

        }
        catch (Exception e)
        {
            // Any parsing exception marks the reply as an error with an "Exception:" message.
            // errorCode keeps whatever SC was read before the exception, or -1.
            setError(true);
            setErrorCode(errorCode);
            setErrorMessage("Exception:" + e.getMessage());
            Log.e(TAG, "Exception:"+e.getMessage());
            e.printStackTrace();
            this.version    = "0.0";
            this.days       = ERROR_DAYS;;
        }
    }

    /**
     * The constructor sets both of these public fields and never leaves them unset.
     */
    public int days;
    public String version;

    /**
     * Copies the part of obj chosen by datajsonType into datajson and always returns an empty
     * string. Every type except JSON_ARARY and JSON_FULL reads element 0 of Data. For example,
     * Data [42] with JSON_INT stores "42".
     */
    private String setData(int datajsonType, JSONObject obj) {
        try {
            switch (datajsonType){
                case JSON_ARARY:
                {
                    if (obj.getJSONArray(datakey) != null)
                    {
                        setDataError(false);
                        this.datajson = obj.getJSONArray(datakey).toString();
                    }
                    else
                        setDataError(true);
                }
                break;

                case JSON_FULL:
                {
                    if (obj != null)
                    {
                        setDataError(false);
                        // JSON_FULL stores the entire reply, Status included, and not just Data.
                        this.datajson = obj.toString();
                    }
                    else
                        setDataError(true);
                }
                break;
                case JSON_STRING:
                {
                    if (obj.getString(datakey) != null)
                    {
                        setDataError(false);
                        this.datajson = obj.getJSONArray(datakey).getString(0);
                    }
                    else
                        setDataError(true);
                }
                break;
                case JSON_BOOLEAN:
                {
                    this.datajson = "" + obj.getJSONArray(datakey).getString(0);
                }
                break;
                case JSON_INT:
                {
                    this.datajson = "" + obj.getJSONArray(datakey).getInt(0);
                }
                break;

                case JSON_OBJECT:
                {
                    if (obj.getJSONArray(datakey).getString(0) != null)
                    {
                        setDataError(false);
                        this.datajson = obj.getJSONArray(datakey).getJSONObject(0).toString();
                    }
                    else
                        setDataError(true);
                }
                break;
            }
        }
        catch (Exception e)
        {
            // An extraction failure sets both error and dataError, for example when element 0 is
            // not an object for JSON_OBJECT. Because every assignment is the last step of its
            // case, datajson keeps its previous text.
            setError(true);
            setDataError(true);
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
    public void setErrorMessage(String errorMsg) {
        this.errorMessage = errorMsg;
    }

    /**
     * Returns datajson only for JSON_STRING; every other type gives an empty string.
     */
    public String getDataString() {
        String x = "";
        switch (this.datajsonType){
            case JSON_STRING:
                x = this.datajson;
                break;
            case JSON_INT:
            case JSON_BOOLEAN:
            case JSON_ARARY:
            break;
        }

        return x;
    }

    /**
     * Returns -1 for any type except JSON_INT. With JSON_INT, an empty datajson after a failed
     * extraction makes parseInt throw NumberFormatException.
     */
    public int getDataInt() {
        int x = -1;
        switch (this.datajsonType){
            case JSON_INT:
                x = Integer.parseInt(this.datajson.trim());
                break;
            case JSON_ARARY:
            case JSON_BOOLEAN:
            case JSON_STRING:
                break;
        }

        return x;
    }

    /**
     * parseBoolean is true only for "true" in any letter case, so any other text, including an
     * empty datajson, gives false.
     */
    public boolean getDataBoolean() {
        boolean x = false;
        switch (this.datajsonType){
            case JSON_BOOLEAN:
                x = Boolean.parseBoolean(this.datajson.trim());
            break;
            case JSON_INT:
            case JSON_ARARY:
            case JSON_STRING:
            break;
        }
        return x;
    }

    /**
     * Reparses datajson for JSON_ARARY only. A parse failure or any other type gives null.
     */
    public JSONArray getDataJSONArray() {
        JSONArray x = null;
        switch (this.datajsonType){
            case JSON_ARARY:
                try {
                    x = new JSONArray(this.datajson.trim());
                }catch (Exception e)
                {
                  x = null;
                }
            break;
            case JSON_INT:
            case JSON_BOOLEAN:
            case JSON_STRING:
            break;
        }

        return x;
    }

    /**
     * Reparses datajson for JSON_OBJECT only. A parse failure or any other type gives null.
     */
    public JSONObject getDataJSONObject() {
        JSONObject x = null;
        switch (this.datajsonType){
            case JSON_OBJECT:
                try {
                    x = new JSONObject(this.datajson.trim());
                }catch (Exception e)
                {
                    x = null;
                }
                break;
            case JSON_INT:
            case JSON_BOOLEAN:
            case JSON_STRING:
            case JSON_ARARY:
                break;
        }


        return x;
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


    /**
     * Returns the JSON type passed to the constructor, or -1 if parsing failed before Status was
     * read.
     */
    public int getResponseType() {
        return datajsonType;
    }

    // Token Method
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Gives a text form of the payload for the stored type. JSON_FULL returns the stored text
     * directly, while the other types go through their typed getters, so JSON_INT yields "42" for
     * Data [42]. A type not listed, such as -1, gives null.
     */
    public String getData()
    {
        String data  = null;
        switch (this.datajsonType){
            case JSON_FULL:
                data = "" + this.datajson;
                break;
            case JSON_ARARY:
                data = "" + getDataJSONArray().toString();
                break;
            case JSON_BOOLEAN:
                data = "" + getDataBoolean();
                break;
            case JSON_INT:
                data = "" + getDataInt();
                break;
            case JSON_OBJECT:
                data = "" + getDataJSONObject().toString();
                break;
            case JSON_STRING:
                data = "" + getDataString().toString();
                break;
        }

        return data;
    }


}
