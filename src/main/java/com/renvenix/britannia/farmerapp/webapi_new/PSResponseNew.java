/*
 * Carries the result of one web-service call to an OnWSCallbackNew. WSHandlerNew sets the request
 * code and then fills in one of two things: the error flag and message, or the raw response text
 * and the request's JSON type.
 */
package com.renvenix.britannia.farmerapp.webapi_new;

public class PSResponseNew {

    private int requestCode;
    private String error;
    private boolean hasError;
    private String response;
    private int jsonType;


    /**
     * Stays 0 when WSHandlerNew reports that no connection is available, because that path never
     * sets it.
     */
    public int getRequestCode() {
        return requestCode;
    }
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean isHasError() {
        return hasError;
    }
    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public String getErrorMsg() {
        return error;
    }
    public void setErrorMsg(String error) {
        this.error = error;
    }


    public int getJsonType() {
        return jsonType;
    }
    public void setJsonType(int jsonType) {
        this.jsonType = jsonType;
    }

    public String getResponse() {
        return response;
    }
    public void setResponse(String response) {
        this.response = response;
    }


    /**
     * Starts with no error. The other fields keep their Java defaults of 0 and null until they are
     * set.
     */
    public PSResponseNew()
    {
        setHasError(false);
    }
}
