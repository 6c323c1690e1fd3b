/*
 * Mutable holder for one web request: the URL, a parameter map, a header map, a request code, a
 * JSON type number and a default-parameter flag. The constructor sets only reqUrl, so the maps
 * stay null, the numbers 0 and the flag false until a setter runs. Setters store the maps by
 * reference, so later changes the caller makes to a map show through.
 */
package com.renvenix.britannia.farmerapp.webapi;

import java.util.Map;

/**
 * One request for WSHandler. reqUrl starts as the API name; WSHandler prefixes the base URL.
 */
public class PSRequest {

    private String reqUrl;
    private boolean addDefaultParam;
    private int requestCode;
    private int jsonType;
    /**
     * Null until setParam runs; PSRequestNew turns null into an empty JSON object.
     */
    private Map<String, String> param;
    private Map<String, String> header;

    public PSRequest(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public boolean isAddDefaultParam() {
        return addDefaultParam;
    }

    public void setAddDefaultParam(boolean addDefaultParam) {
        this.addDefaultParam = addDefaultParam;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getJsonType() {
        return jsonType;
    }

    public void setJsonType(int jsonType) {
        this.jsonType = jsonType;
    }

    public Map<String, String> getParam() {
        return param;
    }

    public void setParam(Map<String, String> param) {
        this.param = param;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }
}
