/*
 * Carries one request's URL and encoded parameters into the request and receives the response text
 * afterwards; each field stays null until its setter runs.
 */
package com.renvenix.britannia.farmerapp.networking;

/**
 * URL, encoded body and answer of one HttpOperation request.
 */
public class HttpObject {

    private String url;
    private String combineParams;
    private String responseString;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCombineParams() {
        return combineParams;
    }

    public void setCombineParams(String combineParams) {
        this.combineParams = combineParams;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }
}
