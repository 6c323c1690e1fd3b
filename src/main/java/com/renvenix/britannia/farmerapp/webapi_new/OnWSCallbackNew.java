package com.renvenix.britannia.farmerapp.webapi_new;

/**
 * This interface hands the api response to the caller
 */
public interface OnWSCallbackNew {

    /**
     * Called for both success and failure; check isHasError() before reading.
     */
    void onCallBack(PSResponseNew psResponse);
}
