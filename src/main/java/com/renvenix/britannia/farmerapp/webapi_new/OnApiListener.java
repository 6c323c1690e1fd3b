package com.renvenix.britannia.farmerapp.webapi_new;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This interface hands the api response to the caller
 */

public interface OnApiListener {

    /**
     * Receives the parsed response; a JSONException may propagate to the caller.
     */
    void onSucess(JSONObject jsonObject) throws JSONException;

    void onError();
}
