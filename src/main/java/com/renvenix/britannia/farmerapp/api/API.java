/*
 * Default request description: an empty URL, a header hook that does nothing, and a new empty JSON
 * body on each call.
 */
package com.renvenix.britannia.farmerapp.api;

import org.json.JSONObject;

public class API {
    public String getUrl(){
        return "";
    }

    public void getHeader(){

    }

    public JSONObject getBody(){
        return new JSONObject();
    }
}
