package com.renvenix.britannia.farmerapp.webapi_new;

import com.renvenix.britannia.farmerapp.webapi.PSRequest;

import org.json.JSONObject;

/**
 * The request WSHandlerNew posts: a PSRequest whose params travel as one JSON object.
 */
public class PSRequestNew extends PSRequest {

    public PSRequestNew(String reqUrl) {
        super(reqUrl);
    }

    public JSONObject getJsonObject() {
        return getParam() == null ? new JSONObject() : new JSONObject(getParam());
    }
}
